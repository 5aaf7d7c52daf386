/*
 * Channel home screen. It sets the title from the launching Intent, then builds a three-page pager
 * whose first page is a CommPostsFragment given the channel name and kind_id. The other two pages
 * are blank fragments. The indicator's highlight is moved by scroll callbacks and slides with the
 * pager.
 */
package com.eltevio.dgc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.eltevio.dgc.adapter.HotFragmentAdapter;
import com.eltevio.dgc.entity.PindaoInfo;
import com.eltevio.dgc.fragment.CommPostsFragment;
import com.eltevio.dgc.widget.pager.PinDaoMainIndicator;

import selnotia.jgzp.R;

import java.util.Arrays;

/**
 * 一个频道的主页：标题、导航条和三页，第一页是这个频道的帖子
 */
public class SectionMainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pindao_main);
        ((TextView) findViewById(R.id.pindao_main_title)).setText(channelName());
        final PinDaoMainIndicator indicator = (PinDaoMainIndicator) findViewById(R.id.pindao_main_indicator);
        CommPostsFragment posts = new CommPostsFragment();
        Bundle args = new Bundle();
        args.putString("tab_name", channelName());
        args.putString("kind_id", getIntent().getStringExtra("kind_id"));
        posts.setArguments(args);
        final Fragment[] pages = {posts, new Fragment(), new Fragment()};
        ViewPager pager = (ViewPager) findViewById(R.id.pindao_main_viewpager);
        HotFragmentAdapter adapter = new HotFragmentAdapter(getSupportFragmentManager());
        adapter.setFragments(Arrays.asList(pages));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                View bg = indicator.getIndicatorChoseBg();
                // The highlight moves one own width per page. For example, position 1 with offset
                // 0.5 and a width of 120 moves it 180 px.
                bg.setTranslationX((position + offset) * bg.getWidth());
            }
        });
        indicator.setViewPager(pager);
    }

    /**
     * 频道名：来自频道列表的 PindaoInfo，或帖子里传来的 kind_name
     */
    private String channelName() {
        // The extras are tried in order: data first, then from_section_fragment, then the plain
        // kind_name string.
        PindaoInfo info = (PindaoInfo) getIntent().getSerializableExtra("data");
        if (info == null) {
            info = (PindaoInfo) getIntent().getSerializableExtra("from_section_fragment");
        }
        if (info != null) {
            // A null title falls back to the kind.
            return info.getTitle() != null ? info.getTitle() : info.getKind();
        }
        return getIntent().getStringExtra("kind_name");
    }
}
