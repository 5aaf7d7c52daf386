/*
 * Measures itself with a huge AT_MOST height, so it lays out every row instead of scrolling inside
 * an outer scroll view.
 */
package com.cyvara;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动条里的 GridView：高度撑开，显示全部格子
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The limit is shifted right by 2 because a MeasureSpec keeps its mode in the top two
		// bits, so its size must fit in the remaining 30 bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
