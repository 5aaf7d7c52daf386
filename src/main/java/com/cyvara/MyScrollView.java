/*
 * Notifies its listener whenever a scroll change leaves the bottom edge of the first child in
 * view.
 */
package com.cyvara;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚到底时通知监听
 */
public class MyScrollView extends ScrollView {
	private OnScrollListener listener;

	public interface OnScrollListener {
		void onScroll(MyScrollView view);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener l) {
		listener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The bottom counts as reached when the offset plus the visible height covers the child's
		// measured height, for example t=700, height=800, child=1500. The listener fires on every
		// further scroll event at the bottom, not just once.
		if (listener != null && getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			listener.onScroll(this);
		}
	}
}
