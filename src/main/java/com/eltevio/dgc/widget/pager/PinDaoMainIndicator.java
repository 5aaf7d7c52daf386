/*
 * Channel-page navigation bar that moves a ViewPager to one of three pages when its buttons are
 * clicked. After inflation, initViews looks up the button containers and the selection background
 * image, then registers click listeners. setViewPager must be called before the first click, and
 * getIndicatorChoseBg hands the background image to other code.
 */
package com.eltevio.dgc.widget.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import selnotia.jgzp.R;

/**
 * 频道主页的导航条 home 0 section 1 friend 2
 */
public class PinDaoMainIndicator extends RelativeLayout implements View.OnClickListener {

	private LinearLayout homeBtnLL, newPostBtnLL, friendBtnLL, postBtnLL;
	private ViewPager viewPager;
	private final static int HOME = 0;
	private final static int SECTION = 1;
	private final static int FRIEND = 2;

	private ImageView indicatorChoseBg;

	public PinDaoMainIndicator(Context context) {
		this(context, null);
	}

	public PinDaoMainIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		// hot_btn_ll is stored as homeBtnLL and section_btn_ll as newPostBtnLL; onClick matches
		// these same ids to HOME and SECTION.
		homeBtnLL = (LinearLayout) findViewById(R.id.hot_btn_ll);
		newPostBtnLL = (LinearLayout) findViewById(R.id.section_btn_ll);
		friendBtnLL = (LinearLayout) findViewById(R.id.friend_btn_ll);
		postBtnLL = (LinearLayout) findViewById(R.id.me_btn_ll);

		indicatorChoseBg = (ImageView) findViewById(R.id.indicator_chose_btn_bg);
		homeBtnLL.setOnClickListener(this);
		newPostBtnLL.setOnClickListener(this);
		friendBtnLL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (viewPager == null) {
			throw new NullPointerException("ViewPager has not been initail");
		}
		// Page indices come from the constants: hot_btn_ll goes to 0, section_btn_ll to 1 and
		// friend_btn_ll to 2; other ids are ignored.
		switch (v.getId()) {
		case R.id.hot_btn_ll:
			viewPager.setCurrentItem(HOME);
			break;
		case R.id.section_btn_ll:
			viewPager.setCurrentItem(SECTION);
			break;
		case R.id.friend_btn_ll:
			viewPager.setCurrentItem(FRIEND);
			break;
		default:
			break;
		}
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void setItemChose(int position) {

	}

	public ImageView getIndicatorChoseBg() {
		return indicatorChoseBg;
	}

}
