/*
 * Extends ListView with pull-down refresh through a header and load-more through a footer, both
 * driven from onTouchEvent. The header's height is the pulled distance; letting go past
 * pullDistance starts a refresh that holds the header open until stopRefresh. An upward drag at
 * the last row or a footer tap goes through startLoadMore, which stays blocked until stopLoadMore,
 * stopErrorRefresh or setNotMoreData clears loading.
 */
package com.ixmerel.tools.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点底部）加载更多的 ListView
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView headerText, footerText;
    private final LinearLayout footer;
    /**
     * Threshold in pixels, 60dp, so 120 at density 2.0; it is also the height the header holds
     * while refreshing.
     */
    private final int pullDistance;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true, pullLoadEnable = true, enableScroll = true;
    private boolean refreshing, loading, noMore, footerAdded;
    /**
     * lastY is -1 between gestures; pulledUp adds up upward finger travel while the last row is
     * visible.
     */
    private float lastY = -1, pulledUp;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        // Height 0 hides the header. setHeaderHeight later casts these params to
        // LinearLayout.LayoutParams, which works because the parent is a LinearLayout.
        header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
        footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setPullLoadEnable(true);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, just before the first adapter is set; later setAdapter calls
        // skip it.
        if (!footerAdded) {
            addFooterView(footer, null, false);
            footerAdded = true;
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    /**
     * 打开时底部恢复为“加载更多”
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Either value clears noMore, so a list that ran out of data can load again after this
        // call.
        noMore = false;
        footerText.setText("加载更多");
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * 关掉后不再响应下拉和上拉
     */
    public void setEnableScroll(boolean enable) {
        enableScroll = enable;
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        if (!noMore) {
            footerText.setText("加载更多");
        }
    }

    public void stopErrorRefresh() {
        loading = false;
        stopRefresh();
    }

    public void setNotMoreData() {
        loading = false;
        noMore = true;
        footerText.setText("没有更多了");
    }

    /**
     * 在底部显示一条状态文字
     */
    public void setDataError(String text) {
        footerText.setText(text);
        footerText.setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
                // lastY is updated before the enableScroll check so that re-enabling in the middle
                // of a gesture does not cause a jump.
                lastY = ev.getRawY();
                if (!enableScroll) {
                    break;
                }
                int height = headerText.getLayoutParams().height;
                // The header branch runs whenever the header is showing, so dragging up first
                // shrinks it back to 0. Example: with the header at 0, a 50px drag down gives
                // height 25 because of the halving.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    setHeaderHeight((int) Math.max(0, height + dy / 2));
                    headerText.setText(headerText.getLayoutParams().height > pullDistance ? "松开刷新" : "下拉刷新");
                } else if (dy < 0 && getLastVisiblePosition() == getCount() - 1) {
                    pulledUp -= dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // CANCEL is handled like UP, so a cancelled gesture past the threshold still
                // refreshes. Example at density 2: a header of 150 is over 120, so it snaps to 120
                // and onRefresh runs.
                if (!refreshing && headerText.getLayoutParams().height > pullDistance) {
                    refreshing = true;
                    setHeaderHeight(pullDistance);
                    headerText.setText("正在刷新...");
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                // Example at density 2: three upward moves of 50px at the last row give pulledUp
                // 150, which is over 120.
                if (pulledUp > pullDistance) {
                    startLoadMore();
                }
                pulledUp = 0;
                break;
        }
        // The event always reaches ListView, so the list keeps scrolling normally while the header
        // grows.
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        // The loading flag stops a tap and a pull-up from starting two loads at once.
        if (pullLoadEnable && !loading && !noMore && listener != null) {
            loading = true;
            footerText.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        lp.height = height;
        headerText.setLayoutParams(lp);
    }
}
