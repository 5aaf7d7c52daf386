/*
 * Shows a three-page pager with an indicator that follows the selected page and opens on the
 * middle page. The middle page is a grid of community channels, and the outer two pages are empty
 * frames. The grid starts without an adapter. A POST carrying the ibg_kind resource value fetches
 * the channel list, which Gson maps to NativePinDaoListApi before it goes to
 * SubSectionMainAdapter.
 */
package com.eltevio.dgc;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.eltevio.dgc.adapter.SubSectionMainAdapter;
import com.eltevio.dgc.entity.PindaoInfo;
import com.eltevio.dgc.entity.api.NativePinDaoListApi;
import com.eltevio.dgc.util.http.OCHttpUtils;
import com.eltevio.dgc.util.http.OCRequestCallBack;
import com.eltevio.dgc.widget.pager.PublicSectionIndicator;
import com.google.gson.Gson;
import com.ixmerel.tools.http.ResponseInfo;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.client.WHttpRequest;

import java.util.ArrayList;

import selnotia.jgzp.R;

/**
 * 公共频道：创建频道、社区频道（频道格子）、附近热点三页
 */
public class PublicSectionActivity extends Activity {
    /**
     * Index of the grid page in the pages array.
     */
    private static final int COMMUNITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_section_layout);
        final PublicSectionIndicator indicator = (PublicSectionIndicator) findViewById(R.id.public_section_indicator);
        // Inflated with no parent, so the pager attaches it later in instantiateItem.
        final GridView grid = (GridView) getLayoutInflater().inflate(R.layout.sub_section_layout, null);
        final View[] pages = {new FrameLayout(this), grid, new FrameLayout(this)};
        ViewPager pager = (ViewPager) findViewById(R.id.public_section_viewpager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page views themselves serve as the pager's keys.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each position always reuses the same view. destroyItem must remove it, or adding
                // it again later would fail because it would still have a parent.
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setItemChose(position);
            }
        });
        indicator.setViewPager(pager);
        // The indicator is marked directly, as well as through the page listener, for this opening
        // page.
        pager.setCurrentItem(COMMUNITY);
        indicator.setItemChose(COMMUNITY);

        WRequestParams params = new WRequestParams();
        params.addBodyParameter("s_ibg_kind", getString(R.string.ibg_kind));
        new OCHttpUtils().send(WHttpRequest.WHttpMethod.POST, UrlApi.getUrl(this, R.string.pindao_init_tj_url), params,
                new OCRequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        NativePinDaoListApi api = new Gson().fromJson(responseInfo.result, NativePinDaoListApi.class);
                        // The adapter receives a new ArrayList copy of the parsed list.
                        grid.setAdapter(new SubSectionMainAdapter(PublicSectionActivity.this, new ArrayList<PindaoInfo>(api.getList())));
                    }
                });
    }
}
