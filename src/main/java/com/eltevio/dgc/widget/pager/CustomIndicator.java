/*
 * Bottom tab bar of four mutually exclusive buttons that drives a ViewPager and shows which page
 * is current. After inflation, initViews looks up the four button containers, icons and labels and
 * registers this view as their click listener. A click moves the pager to the page fixed for that
 * button. setViewPager must be called before any click. setItemChose repaints icons and label
 * colors for a page index but never changes the page itself, so it has to be called separately to
 * keep the bar in step with the pager.
 */
package com.eltevio.dgc.widget.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import selnotia.jgzp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义tabhost，由4个button相互排斥构成 按钮排列不能修改
 */
public class CustomIndicator extends LinearLayout implements View.OnClickListener {
	private LinearLayout homeBtnLL, hotBtnLL, sectionBtnLL, meBtnLL;

	private ImageView home, hot, section, me;

	private ViewPager viewPager;

	/**
	 * Icons in page order home, hot, section, me; an index into this list is also an index into
	 * btnChoseId and btnId, so all three must keep the same order.
	 */
	private List<ImageView> viewList;
	/**
	 * home 0 hot 1 section 2 me 3
	 */
	private int[] btnChoseId = { R.drawable.icon0_, R.drawable.icon1_, R.drawable.icon2_, R.drawable.icon3_ };
	/**
	 * Unselected icon for each page, indexed the same way as btnChoseId.
	 */
	private int[] btnId = { R.drawable.icon0, R.drawable.icon1, R.drawable.icon2, R.drawable.icon3 };

	/**
	 * Labels in the same page order as viewList; setItemChose colors them using the same index.
	 */
	private List<TextView> tvList;
	private TextView meTv, homeTv, jobTv, sectionTv;
	public static final int HOME = 0;
	public static final int HOT = 1;
	public static final int SECTION = 2;
	public static final int ME = 3;

	public CustomIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomIndicator(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views from the XML exist only once inflation has finished, so the lookups in
		// initViews cannot run in the constructors.
		initViews();
	}

	private void initViews() {
		homeBtnLL = (LinearLayout) findViewById(R.id.home_btn_ll);
		hotBtnLL = (LinearLayout) findViewById(R.id.hot_btn_ll);
		sectionBtnLL = (LinearLayout) findViewById(R.id.section_btn_ll);
		meBtnLL = (LinearLayout) findViewById(R.id.me_btn_ll);

		hot = (ImageView) findViewById(R.id.hot_iv);
		home = (ImageView) findViewById(R.id.home_iv);
		section = (ImageView) findViewById(R.id.section_iv);
		me = (ImageView) findViewById(R.id.me_iv);

		viewList = new ArrayList<>();
		viewList.add(home);
		viewList.add(hot);
		viewList.add(section);
		viewList.add(me);

		jobTv = (TextView) findViewById(R.id.home_tv);
		homeTv = (TextView) findViewById(R.id.hot_tv);
		sectionTv = (TextView) findViewById(R.id.section_tv);
		meTv = (TextView) findViewById(R.id.me_tv);

		tvList = new ArrayList<>();
		tvList.add(jobTv);
		tvList.add(homeTv);
		tvList.add(sectionTv);
		tvList.add(meTv);

		homeBtnLL.setOnClickListener(this);
		hotBtnLL.setOnClickListener(this);
		sectionBtnLL.setOnClickListener(this);
		meBtnLL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// setViewPager must have been called first; a click before that throws instead of being
		// ignored.
		if (viewPager == null) {
			throw new NullPointerException("ViewPager has not been initail");
		}

		// Each button maps to a fixed page: home 0, hot 1, section 2, me 3, matching the HOME to
		// ME constants; clicks from any other view do nothing.
		switch (v.getId()) {
		case R.id.hot_btn_ll:
			viewPager.setCurrentItem(1);
			break;
		case R.id.section_btn_ll:
			viewPager.setCurrentItem(2);
			break;
		case R.id.me_btn_ll:
			viewPager.setCurrentItem(3);
			break;
		case R.id.home_btn_ll:
			viewPager.setCurrentItem(0);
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

	/**
	 * Marks one page as selected. With position 2, index 2 gets btnChoseId[2] and the green color,
	 * while 0, 1 and 3 get btnId and gray. A position outside 0 to 3 leaves every button
	 * unselected.
	 */
	public void setItemChose(int position) {
		for (int i = 0; i < viewList.size(); i++) {
			if (i == position) {
				// 逐个对4个imageview设置背景
				viewList.get(i).setBackgroundResource(btnChoseId[i]);
				tvList.get(i).setTextColor(getResources().getColor(R.color.bottom_nav_green));
			} else {
				viewList.get(i).setBackgroundResource(btnId[i]);
				tvList.get(i).setTextColor(getResources().getColor(R.color.bottom_nav_gray));
			}
		}
	}

}
