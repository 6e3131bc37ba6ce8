/* Stand-in for com.viewpagerindicator.CustomTabPageIndicator of the ViewPagerIndicator library,
 * which no registry serves: a horizontally scrolling row with one tab per page of a ViewPager,
 * showing the page title and, when the adapter is an IconPagerAdapter, the page icon. The tab of
 * the current page is selected; tapping a tab moves the pager to its page. */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CustomTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private int selectedIndex;
    /** Colour of the selected tab's text and icon; null keeps the tab's own colours. */
    private Integer selectedColour;
    /** Colour of the other tabs' text and icon; null keeps the tab's own colours. */
    private Integer normalColour;

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View tab) {
            int index = tabLayout.indexOfChild(tab);
            if (viewPager != null && index >= 0) {
                // The pager's onPageSelected then selects the tab.
                viewPager.setCurrentItem(index);
            }
        }
    };

    public CustomTabPageIndicator(Context context) {
        this(context, null);
    }

    public CustomTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
        }
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            int iconResId = adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(i) : 0;
            if (iconResId != 0) {
                Drawable icon = ContextCompat.getDrawable(getContext(), iconResId);
                if (icon != null) {
                    tab.setCompoundDrawablesWithIntrinsicBounds(icon.mutate(), null, null, null);
                }
            }
            tab.setFocusable(true);
            tab.setOnClickListener(tabClickListener);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setCurrentItem(Math.min(viewPager.getCurrentItem(), Math.max(0, adapter.getCount() - 1)));
        requestLayout();
    }

    /**
     * Colours the tabs: the selected tab in the primary colour and the others in the text colour.
     * Each is a colour string such as "#RRGGBB"; a null or unreadable one is ignored.
     */
    public void setColours(String primaryColour, String textColour) {
        Integer primary = parseColour(primaryColour);
        Integer text = parseColour(textColour);
        if (primary != null) {
            selectedColour = primary;
        }
        if (text != null) {
            normalColour = text;
        }
        applyState();
    }

    private static Integer parseColour(String colour) {
        if (colour == null) {
            return null;
        }
        try {
            return Color.parseColor(colour);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Selects the tab of the given page and scrolls it into view. */
    public void setCurrentItem(int item) {
        selectedIndex = item;
        applyState();
        final View selected = tabLayout.getChildAt(item);
        if (selected != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
    }

    private void applyState() {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == selectedIndex;
            tab.setSelected(selected);
            Integer colour = selected ? selectedColour : normalColour;
            if (colour == null) {
                continue;
            }
            tab.setTextColor(colour);
            for (Drawable icon : tab.getCompoundDrawables()) {
                if (icon != null) {
                    icon.setColorFilter(colour, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
