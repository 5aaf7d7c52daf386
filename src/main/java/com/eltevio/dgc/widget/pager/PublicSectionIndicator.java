/*
 * Three-tab navigation bar for public channels that inflates its own layout in the constructor,
 * labels each tab and moves a ViewPager to the tapped tab's page. Tabs are described by parallel
 * id arrays, so the tab at index i always maps to page i. setViewPager must be called before any
 * tap. setItemChose shows the marker icon and highlight color for one index and dims the rest.
 */
package com.eltevio.dgc.widget.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import selnotia.jgzp.R;

/**
 * 公共频道的导航条
 */
public class PublicSectionIndicator extends RelativeLayout implements View.OnClickListener {

	/**
	 * rlId, ivId, tvId and tvStr are parallel arrays: entry i of each one describes tab i and page
	 * i.
	 */
	private int rlId[] = { R.id.nav_btn_rl1, R.id.nav_btn_rl2, R.id.nav_btn_rl3 };// 导航条数
	private int ivId[] = { R.id.nav_btn_iv1, R.id.nav_btn_iv2, R.id.nav_btn_iv3 };
	private int tvId[] = { R.id.nav_btn_tv1, R.id.nav_btn_tv2, R.id.nav_btn_tv3 };
	private String tvStr[] = { "创建频道", "社区频道", "附近热点" };

	private View view;
	private RelativeLayout rl[];
	private ImageView iv[];
	private TextView tv[];
	private ViewPager viewPager;
	private Context mContext;

	public PublicSectionIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PublicSectionIndicator(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		mContext = context;
		view = LayoutInflater.from(context).inflate(R.layout.indicator_public_section, this, true);

		// The loop below indexes all three id arrays with one counter, so differing lengths are
		// rejected up front.
		if (rlId.length != ivId.length || rlId.length != tvId.length || ivId.length != tvId.length)
			throw new IllegalArgumentException("The number of widgets is not equal ! Please check!");

		rl = new RelativeLayout[rlId.length];
		iv = new ImageView[ivId.length];
		tv = new TextView[tvId.length];

		for (int i = 0; i < rlId.length; i++) {
			rl[i] = (RelativeLayout) view.findViewById(rlId[i]);
			iv[i] = (ImageView) view.findViewById(ivId[i]);
			// Markers start hidden and labels start gray until setItemChose selects a tab.
			iv[i].setVisibility(View.GONE);
			tv[i] = (TextView) view.findViewById(tvId[i]);
			tv[i].setText(tvStr[i]);
			tv[i].setTextColor(getResources().getColor(R.color.hot_nav_gray));
			rl[i].setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		if (viewPager == null) {
			throw new NullPointerException("ViewPager has not been initail");
		}

		for (int i = 0; i < rlId.length; i++) {// 判断是哪个导航条被点击,传入viewPager所需要跳转的页
			// Tapping nav_btn_rl2 matches at i = 1, so the pager shows page 1.
			if (v.getId() == rlId[i]) {
				viewPager.setCurrentItem(i);
				break;
			}
		}

	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void setItemChose(int position) {
		for (int i = 0; i < ivId.length; i++) {
			if (i == position) {
				iv[i].setVisibility(View.VISIBLE);
				tv[i].setTextColor(getResources().getColor(R.color.friend_tab_title));
			} else {
				// Unselected markers become INVISIBLE rather than GONE, so they keep their layout
				// space after the first selection.
				iv[i].setVisibility(View.INVISIBLE);
				tv[i].setTextColor(getResources().getColor(R.color.hot_nav_gray));
			}
		}
	}

}
