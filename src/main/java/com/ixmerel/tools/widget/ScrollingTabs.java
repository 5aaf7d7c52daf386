/*
 * Keeps a row of tabs in step with a ViewPager. Once a pager with an adapter and a TabAdapter are
 * both set, in either order, buildTabs makes one tab per page. Clicking a tab changes the page. A
 * page change calls select, which tells the adapter which tab lost and gained selection and
 * scrolls the tab toward the center.
 */
package com.ixmerel.tools.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 跟 ViewPager 联动的横向标签条：一页一个标签，点标签翻页，翻页时选中对应标签并滚到可见
 */
public class ScrollingTabs extends HorizontalScrollView {

    public interface PageSelectedListener {
        void onPageSelected(int position);
    }

    public interface TabAdapter {
        View getView(int position);

        void onTabSelected(int position, ViewGroup tabContainer);

        void onTabUnSelected(int position, ViewGroup tabContainer);

        /** 标签之间的分隔，null 为不要 */
        View getSeparator();
    }

    private final LinearLayout tabContainer;
    private ViewPager viewPager;
    private TabAdapter tabAdapter;
    private PageSelectedListener pageSelectedListener;
    /**
     * Page of the highlighted tab, or -1 when none is highlighted; reset on every rebuild.
     */
    private int selected = -1;

    public ScrollingTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        // WRAP_CONTENT width lets the row grow wider than this view, which is what makes it
        // scroll.
        addView(tabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setPageSelectedListener(PageSelectedListener listener) {
        pageSelectedListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Replaces any page change listener already on the pager. Tabs are built now from the
        // pager's adapter, so that adapter must be set first.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The tab state is updated before the outside listener hears of the change.
                select(position);
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageSelected(position);
                }
            }
        });
        buildTabs();
    }

    public void setTabAdapter(TabAdapter adapter) {
        tabAdapter = adapter;
        buildTabs();
    }

    private void buildTabs() {
        tabContainer.removeAllViews();
        selected = -1;
        // If a piece is missing, the row stays empty until the next setter call.
        if (viewPager == null || tabAdapter == null || viewPager.getAdapter() == null) {
            return;
        }
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            // Separators go only between tabs; for example, three pages give tab, separator, tab,
            // separator, tab.
            View separator = i > 0 ? tabAdapter.getSeparator() : null;
            if (separator != null) {
                tabContainer.addView(separator);
            }
            // A final copy is needed because the click listener captures it.
            final int position = i;
            View tab = tabAdapter.getView(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabContainer.addView(tab);
            // Every new tab starts unselected; the current page is selected after the loop.
            tabAdapter.onTabUnSelected(i, tabContainer);
        }
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        // Positions outside the container are ignored.
        if (tabAdapter == null || position < 0 || position >= tabContainer.getChildCount()) {
            return;
        }
        // The previous tab is unselected only when it differs, so selecting the same page again
        // just calls onTabSelected once more.
        if (selected >= 0 && selected < tabContainer.getChildCount() && selected != position) {
            tabAdapter.onTabUnSelected(selected, tabContainer);
        }
        selected = position;
        tabAdapter.onTabSelected(position, tabContainer);
        final View tab = tabContainer.getChildAt(position);
        // Posted so layout has run and getLeft and getWidth hold real values.
        post(new Runnable() {
            @Override
            public void run() {
                // For example, a 100 px tab at left 500 in a 300 px view scrolls to 500 − (300 −
                // 100)/2 = 400. smoothScrollTo clamps values outside the scroll range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }
}
