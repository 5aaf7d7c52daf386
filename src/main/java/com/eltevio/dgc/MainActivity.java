/*
 * Hosts the main pager of four fragments, keeps a custom indicator in step with page changes, and
 * routes the back key. From onCreate to onDestroy it listens for the pindao refresh broadcast. On
 * op=save it uploads the followed-channel list, then clears the stored pending list and posts a
 * pin_dao_refresh event. ChannelFragment reports its open sort popup through showingPop, so back
 * closes that popup first.
 */
package com.eltevio.dgc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import com.eltevio.dgc.adapter.HotFragmentAdapter;
import com.eltevio.dgc.entity.event.PindaoListEvent;
import com.eltevio.dgc.fragment.ChannelFragment;
import com.eltevio.dgc.fragment.HomeFragment;
import com.eltevio.dgc.fragment.SectionFragment;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.eltevio.dgc.widget.pager.CustomIndicator;

import de.greenrobot.event.EventBus;

import selnotia.dbop.SelnotiaDb;
import selnotia.jgzp.R;
import selnotia.pindao.PindaoInfoCacher;

import java.util.Arrays;

/**
 * 主界面：底部导航 + 页面
 */
public class MainActivity extends FragmentActivity {
    private ViewPager viewPager;
    private CustomIndicator indicator;
    /**
     * Kept as a field because the back key calls its closePopupWindow and onKeyDown directly.
     */
    private final ChannelFragment channelFragment = new ChannelFragment();
    /** ChannelFragment 打开的排序弹窗，返回键先关它 */
    private PopupWindow showingPop;
    /** 关注页离开时（op=save）把关注列表存到服务器，存好后频道页重新读 */
    private final BroadcastReceiver pindaoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other op, or none, are ignored.
            if ("save".equals(intent.getStringExtra("op"))) {
                new PindaoInfoCacher(MainActivity.this, new SelnotiaDb(MainActivity.this), null, false, null,
                        new Runnable() {
                            @Override
                            public void run() {
                                // 服务器上已是新列表，频道页待上传的旧列表作废，免得刷新时把它传回去
                                getSharedPreferences(SharedPrefUtils.getInstance().getsUdid(), MODE_PRIVATE)
                                        .edit().putString("temp", null).commit();
                                EventBus.getDefault().post(new PindaoListEvent("pin_dao_refresh", null));
                            }
                        }).savePindaoListToNetWork();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        indicator = (CustomIndicator) findViewById(R.id.main_indicator);
        // The back key compares the current page with CustomIndicator.HOT to reach
        // channelFragment, so channelFragment's index in this array must equal that constant. The
        // fourth page is a blank Fragment.
        final Fragment[] pages = {new HomeFragment(), channelFragment, new SectionFragment(), new Fragment()};
        HotFragmentAdapter adapter = new HotFragmentAdapter(getSupportFragmentManager());
        adapter.setFragments(Arrays.asList(pages));
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setItemChose(position);
            }
        });
        indicator.setViewPager(viewPager);
        indicator.setItemChose(CustomIndicator.HOME);
        // The action name comes from a string resource, so senders must use the same resource.
        // Unregistering in onDestroy pairs with this call.
        registerReceiver(pindaoReceiver, new IntentFilter(getString(R.string.pindao_list_need_refresh)));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(pindaoReceiver);
        super.onDestroy();
    }

    public void showingPop(boolean showing, PopupWindow pop) {
        // Passing false clears the stored popup whichever popup is given.
        showingPop = showing ? pop : null;
    }

    /**
     * 返回键：先关掉排序弹窗；频道页交给 ChannelFragment（网页标签在网页里后退）
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a popup is registered, back only closes it and the key is consumed.
            if (showingPop != null) {
                channelFragment.closePopupWindow();
                return true;
            }
            if (viewPager.getCurrentItem() == CustomIndicator.HOT) {
                // On the channel page, the fragment's return value is used as is, and
                // super.onKeyDown is not called.
                return channelFragment.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
