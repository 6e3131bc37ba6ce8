/* Stand-in for com.viewpagerindicator.IconPagerAdapter of the ViewPagerIndicator library, which no
 * registry serves: implemented by a pager adapter to give each page an icon, which
 * CustomTabPageIndicator shows on the page's tab (0 means no icon). */
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);
}
