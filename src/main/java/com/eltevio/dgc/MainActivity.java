package com.eltevio.dgc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.eltevio.dgc.fragment.HomeFragment;
import com.eltevio.dgc.fragment.SectionFragment;
import com.eltevio.dgc.widget.pager.CustomIndicator;

import selnotia.jgzp.R;

/**
 * 主界面：底部导航 + 页面
 */
public class MainActivity extends FragmentActivity {
    private ViewPager viewPager;
    private CustomIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        indicator = (CustomIndicator) findViewById(R.id.main_indicator);
        final Fragment[] pages = {new HomeFragment(), new Fragment(), new SectionFragment()};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setItemChose(position);
            }
        });
        indicator.setViewPager(viewPager);
        indicator.setItemChose(CustomIndicator.HOME);
    }
}
