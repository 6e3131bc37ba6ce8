/* Stand-in for com.futuremind.recyclerviewfastscroll.SectionTitleProvider of the recyclerview
 * fast scroll library, which no registry serves: implemented by an adapter to name the section of
 * a position, which FastScroller shows in its bubble. */
package com.futuremind.recyclerviewfastscroll;

public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
