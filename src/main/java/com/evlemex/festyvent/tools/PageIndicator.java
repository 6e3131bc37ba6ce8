/*
 * Contract for a view-pager page indicator that listens to page changes itself, binds to a
 * ViewPager, optionally at a start position, and can forward those events.
 */
package com.evlemex.festyvent.tools;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener{
void setViewPager(ViewPager view);
void setViewPager(ViewPager view, int initialPosition);
void setCurrentItem(int item);
void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
void notifyDataSetChanged();
@Override
void onPageScrollStateChanged(int state);
}
