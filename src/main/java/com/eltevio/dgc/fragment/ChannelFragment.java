/*
 * Builds a swipeable row of content pages, one per tab entry, where each tab's flag decides what
 * kind of page it shows. On view creation the tabs come from a local database table, or from
 * built-in defaults when that is empty, and are shown at once; a POST request for navigation data
 * then follows, and updateScrollTabs reconciles the table with the server list and rebuilds the
 * pages only if something changed. A popup drag grid edits a copy of the tabs (tempList), and
 * pressing its finish view saves that copy and rebuilds from the table. tabsList, fragmentList and
 * tabsNum are shared state rewritten on every rebuild.
 */
package com.eltevio.dgc.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltevio.dgc.MainActivity;
import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.activity.basic.BaseFragment;
import com.eltevio.dgc.adapter.DragAdapter;
import com.eltevio.dgc.adapter.HotFragmentAdapter;
import com.eltevio.dgc.entity.NaviEntity;
import com.eltevio.dgc.entity.ScrollTabsEntity;
import com.eltevio.dgc.entity.api.NaviApi;
import com.eltevio.dgc.fragment.hot.HotFragment;
import com.eltevio.dgc.fragment.hot.PictureFragment;
import com.eltevio.dgc.fragment.hot.VoiceFragment;
import com.eltevio.dgc.fragment.hot.WebViewFragment;
import com.eltevio.dgc.util.http.OCHttpUtils;
import com.eltevio.dgc.util.http.OCRequestCallBack;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.ixmerel.tools.db.DbUtils;
import com.ixmerel.tools.exception.DbException;
import com.ixmerel.tools.exception.WHttpException;
import com.ixmerel.tools.http.ResponseInfo;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.callback.RequestCallBack;
import com.ixmerel.tools.http.client.WHttpRequest;
import com.ixmerel.tools.utils.LogUtils;
import com.ixmerel.tools.widget.ScrollingTabs;
import com.ixmerel.tools.widget.draggridview.DragGridView;

import selnotia.jgzp.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChannelFragment extends BaseFragment{

    /**
     * Current tabs; supplies both the pages and the tab labels. It is cleared before a rebuild so
     * that initTabInfos reloads it from the database.
     */
    private List<ScrollTabsEntity> tabsList;

    /**
     * Reset to tabsList.size() on every build; getView uses it to guard label lookups.
     */
    private int tabsNum = 8;
    /**
     * Filled in the same order as tabsList and handed to the pager adapter; cleared at the start
     * of each build so pages are not appended twice.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    private ScrollingTabs scrollingTabs;
    private ViewPager viewPager;
    private HotFragmentAdapter hotFA;
    private LinearLayout popLL,root;
    private ImageView popArrow;

    private PopupWindow popupWindow;
    private RelativeLayout popupHintRL;
    private TextView popupFinishTV;
    /**
     * Opened in onCreate, so it already exists when onCreateView reads tabs through initTabInfos.
     */
    private DbUtils dbUtils;

    /**
     * Position of the last selected tab, -1 until a tab is selected; onKeyDown reads it.
     */
    private int index = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database name comes from the same ibg_kind string that is sent to the server; it
        // opens at version 1, and its upgrade callback only logs.
        dbUtils = DbUtils.create(getmContext(), getmContext().getString(R.string.ibg_kind), 1,
                new DbUtils.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                        LogUtils.e("-->--> oldVer:" + oldVersion + "newVer:" + newVersion + "ver:" + SharedPrefUtils.getInstance().getsIbgVer());
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The layout root must be a LinearLayout; initPop and initViews find all their views
        // through it, so it has to be set before they run.
        root = (LinearLayout)view;
        initPop();
        // Local tabs are shown first; requestTabs answers later and may replace them.
        initTabInfos();
        requestTabs();
        return view;
    }

    /*
     * 获取导航数据
     */
    private void requestTabs() {
        final OCHttpUtils ocHttpUtils = new OCHttpUtils();
        WRequestParams params = new WRequestParams();
        String s_ibg_kind = getString(R.string.ibg_kind);
        // The same ibg_kind resource that names the local database is sent as s_ibg_kind.
        params.addBodyParameter("s_ibg_kind", s_ibg_kind);

        String url = UrlApi.getUrl(getmContext(), R.string.pindao_navigation_url);
        RequestCallBack<String> callBack = new OCRequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                Gson gson = new Gson();
                LogUtils.e("-request tabs--" + responseInfo.result);
                NaviApi naviApi = gson.fromJson(responseInfo.result, NaviApi.class);
                // When the response reports failure, the tabs already shown stay unchanged.
                if (naviApi.isRet()) {
                    updateScrollTabs(naviApi.getList());
                }
            }

            // A failed request leaves the locally stored or default tabs in place.
            @Override
            public void onFailure(WHttpException error, String msg) {

            }
        };

        ocHttpUtils.send(WHttpRequest.WHttpMethod.POST, url, params, callBack);
    }

    private void initTabInfos() {
        // An empty list is filled from the stored tabs first. The built-in defaults are used only
        // when that leaves it null or empty. The loop runs over the four names, so only the first
        // four flags ("1", "5", "6", "7") are used.
        if (tabsList == null || tabsList.size() <= 0) {
            try {
                // If the query throws, tabsList stays null or empty and the defaults below are
                // used instead.
                tabsList = dbUtils.findAll(ScrollTabsEntity.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        if (tabsList == null || tabsList.size() <= 0) {
            tabsList = new ArrayList<>();
            String[] cls_name = {"热点", "游戏", "每日签到", "每日一炮"};
            String[] flag = {"1", "5", "6", "7", "2", "3", "0","-1"};
            for (int i = 0; i < cls_name.length; i++) {
                ScrollTabsEntity tabsEntity = new ScrollTabsEntity();
                tabsEntity.setFlag(flag[i]);
                tabsEntity.setTab_name(cls_name[i]);
                tabsList.add(tabsEntity);
            }

        }
        LogUtils.e(tabsList.size() + "-------------tabs------------------");
        tabsNum = tabsList.size();

        // The page list is rebuilt from scratch each time, so the adapter never holds pages from
        // an earlier tab list.
        fragmentList.clear();
        for (int i = 0; i < tabsNum; i++) {

            Bundle bundle = new Bundle();
            bundle.putString("tab_name", tabsList.get(i).getTab_name());

            // Flag "1" gives the hot page, "3" voice, "2", "0" and "-1" the picture page, and "5",
            // "6" and "7" web pages with fixed URLs ("6" also sets the load-spec flag). Any other
            // flag is treated as a category id, so flag "12" becomes a CommPostsFragment with
            // kind_id "12".
            String flagStr = tabsList.get(i).getFlag();
            if(flagStr ==null){
                // A tab without a flag gets no page, although it still counts in tabsNum.
                continue;
            }

            if (flagStr.equals("1")) {
                // 热点
                HotFragment hotFragment = new HotFragment();
                hotFragment.setArguments(bundle);
                fragmentList.add(hotFragment);
            } else if (flagStr.equals("3")) {
                // 语音
                VoiceFragment voiceFragment = new VoiceFragment();
                voiceFragment.setArguments(bundle);
                fragmentList.add(voiceFragment);
            } else if (flagStr.equals("2") || flagStr.equals("0") || flagStr.equals("-1")) {
                // 图片
                PictureFragment pictureFragment = new PictureFragment();
                pictureFragment.setArguments(bundle);
                fragmentList.add(pictureFragment);
            } else if (flagStr.equals("5")) {
                // 网页
                WebViewFragment webViewFragment = new WebViewFragment();
                bundle.putString("webview_extra_url", "http://short.example/0FFgO");
                webViewFragment.setArguments(bundle);
                fragmentList.add(webViewFragment);
            } else if (flagStr.equals("6")) {
                // 网页
                WebViewFragment webViewFragment = new WebViewFragment();
                bundle.putBoolean("webview_extra_load_spec_flag",true);
                bundle.putString("webview_extra_url", "http://short.example/RNVhn");
                webViewFragment.setArguments(bundle);
                fragmentList.add(webViewFragment);
            } else if (flagStr.equals("7")) {
                // 网页
                WebViewFragment webViewFragment = new WebViewFragment();
                bundle.putString("webview_extra_url", "http://short.example/q9E6z");
                webViewFragment.setArguments(bundle);
                fragmentList.add(webViewFragment);
            } else {
                // 按分类id展示帖子
                CommPostsFragment mTypeFragment = new CommPostsFragment();
                bundle.putString("kind_id", tabsList.get(i).getFlag());
                mTypeFragment.setArguments(bundle);
                fragmentList.add(mTypeFragment);
            }
        }
        // Called on every rebuild so the pager and tab strip are rebound to the new page list.
        initViews();
    }

    private void initViews() {
        scrollingTabs = (ScrollingTabs) root.findViewById(R.id.scrolling_tabs);
        viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        // The adapter is created once and then reused; each rebuild only swaps in the new fragment
        // list.
        if (hotFA == null) {
            hotFA = new HotFragmentAdapter(getChildFragmentManager());
        }
        hotFA.setFragments(fragmentList);
        viewPager.setAdapter(hotFA);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        scrollingTabs.setPageSelectedListener(new ScrollingTabs.PageSelectedListener() {
            @Override
            public void onPageSelected(int position) {

            }
        });
        scrollingTabs.setViewPager(viewPager);
        scrollingTabs.setTabAdapter(new ScrollingTabs.TabAdapter() {
            @Override
            public View getView(int position) {
                View view = LayoutInflater.from(getmContext()).inflate(R.layout.fragment_hot_main_tab, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_tabs);
                // Positions past the tab count get a tab view with no label.
                if (position < tabsNum) {
                    textView.setText("" + tabsList.get(position).getTab_name());
                }

                return view;
            }

            @Override
            public void onTabSelected(int position, ViewGroup tabContainer) {//选中某个tab时
                // Stored so that onKeyDown knows which page is showing.
                index = position;
                TextView textView = (TextView) tabContainer.getChildAt(position).findViewById(R.id.tv_tabs);
                textView.setTextColor(getResources().getColor(R.color.white));
                ImageView iv_point = (ImageView) tabContainer.getChildAt(position).findViewById(R.id.iv_tabs);
                iv_point.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnSelected(int position, ViewGroup tabContainer) {
                TextView textView = (TextView) tabContainer.getChildAt(position).findViewById(R.id.tv_tabs);
                textView.setTextColor(getResources().getColor(R.color.hot_nav_gray));
                ImageView iv_point = (ImageView) tabContainer.getChildAt(position).findViewById(R.id.iv_tabs);
                iv_point.setVisibility(View.INVISIBLE);
            }

            @Override
            public View getSeparator() {
                // No view is placed between tabs.
                return null;
            }
        });
    }

    /**
     * Working copy of the tabs that the drag grid reorders or edits; it is written to the database
     * only when the finish view is pressed.
     */
    private List<ScrollTabsEntity> tempList = new ArrayList<>();

    private void initPop() {
        popupHintRL = (RelativeLayout) root.findViewById(R.id.pop_win_hint);
        popupFinishTV = (TextView) root.findViewById(R.id.pop_win_hint_finish);
        popupFinishTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the popup is open. It saves the edited copy and clears tabsList
                // so that initTabInfos reads the saved tabs back; if saving throws, tabsList is
                // kept and the rebuild uses it unchanged.
                if (isShowPop()) {
                    closePopupWindow();

                    try {
                        dbUtils.saveOrUpdateAll(tempList);
                        tabsList.clear();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    initTabInfos();
                }
            }
        });
        popLL = (LinearLayout) root.findViewById(R.id.home_nav_jt_ll);
        popArrow = (ImageView) root.findViewById(R.id.home_nav_jt_iv);
        popLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowPop()) {
                    closePopupWindow();
                } else {
                    // Opening switches the arrow image and shows the hint bar; closePopupWindow
                    // undoes both.
                    popArrow.setBackgroundResource(R.drawable.home_tab_pop_jt_);
                    popupHintRL.setVisibility(View.VISIBLE);
                    initPopupWindow();
                }
            }
        });
    }

    private void initPopupWindow() {
        View mLayout = LayoutInflater.from(getmContext()).inflate(R.layout.home_popupwindow_layout, null);
        // -1 is MATCH_PARENT, so the popup fills the width and height available to it.
        popupWindow = new PopupWindow(mLayout, -1, -1);
        ((MainActivity)getActivity()).showingPop(true,popupWindow);
        DragGridView mDragGridView = (DragGridView) mLayout.findViewById(R.id.dragGridView);
        mDragGridView.setDragResponseMS(500);
        tempList.clear();
        // The grid works on a copy so that tabsList is untouched until the edit is saved.
        tempList.addAll(tabsList);
        DragAdapter mDragAdapter = new DragAdapter(getmContext(), tempList, ChannelFragment.this, mDragGridView);
        mDragGridView.setAdapter(mDragAdapter);
        // Anchored just below the tab strip.
        popupWindow.showAsDropDown(scrollingTabs);
    }

    private boolean isShowPop() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void closePopupWindow() {
        if (isShowPop()) {
            popArrow.setBackgroundResource(R.drawable.home_tab_pop_jt);
            popupHintRL.setVisibility(View.GONE);
            popupWindow.dismiss();
            // Dropping the reference makes isShowPop false until the popup is opened again.
            popupWindow = null;
            ((MainActivity)getActivity()).showingPop(false, null);
        }
    }

    public void itemClick(String tab_flag) {
        // Moves the pager to the first tab whose flag equals tab_flag; if none matches, nothing
        // happens.
        for (int i = 0; i < tabsList.size(); i++) {
            if (tabsList.get(i).getFlag().equals(tab_flag)) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /*
    this method is use for find the local tabs different
    to the requested tabs
    if is different, update the local tabs info
     */
    private void updateScrollTabs(List<NaviEntity> naviEntityList) {
        boolean isChange = false;
        // Maps kind_id to tab name in server order. Missing or empty names get a placeholder, and
        // a repeated kind_id keeps its first position but takes the last name.
        LinkedHashMap<String, String> inner_map = new LinkedHashMap<>();
        for (int i = 0; i < naviEntityList.size(); i++) {
            String tabName = naviEntityList.get(i).getKind();

            if(tabName ==null ||tabName.equals("")){
                tabName = "未知名称";
            }
            inner_map.put(naviEntityList.get(i).getKind_id(), tabName);
        }

        try {
            // Creates the table on first use so the query below has something to read.
            dbUtils.createTableIfNotExist(ScrollTabsEntity.class);
            List<ScrollTabsEntity> tempTabs = dbUtils.findAll(ScrollTabsEntity.class);
            // Each stored tab whose id is missing from the server list is deleted, and each whose
            // name differs is renamed. Either way its id is removed from the map, so what remains
            // afterwards is new. Example: stored {1:A, 2:B} and server {1:A, 3:C} delete 2, keep 1
            // and insert 3.
            for (int i = 0; tempTabs != null && i < tempTabs.size(); i++) {
                if (inner_map.get(tempTabs.get(i).getFlag()) == null) {
                    //已经删除
                    isChange = true;
                    dbUtils.delete(tempTabs.get(i));
                } else {
                    ScrollTabsEntity entity = tempTabs.get(i);
                    if (inner_map.get(entity.getFlag()).equals(entity.getTab_name())) {
                        inner_map.remove(entity.getFlag());
                    } else {
                        //update the tab name
                        isChange = true;
                        entity.setTab_name(inner_map.get(entity.getFlag()));
                        dbUtils.saveOrUpdate(entity);
                        inner_map.remove(entity.getFlag());
                    }
                }
            }
            //remain the new insert
            for (Map.Entry<String, String> entry : inner_map.entrySet()) {
                // New ids are stored in the order the server listed them, and each insert counts
                // as a change.
                ScrollTabsEntity entity = new ScrollTabsEntity();
                entity.setFlag(entry.getKey());
                entity.setTab_name(entry.getValue());
                dbUtils.saveOrUpdate(entity);
                isChange = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The pages are rebuilt from the stored tabs only when something in them changed.
        if (isChange) {
            //the update view
            tabsList.clear();
            // Cleared first so that initTabInfos reloads the updated table instead of reusing the
            // old list.
            initTabInfos();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the Fragment's private child-manager field to null by reflection after
            // detaching; any failure to find or write it is only logged.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            LogUtils.e(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            LogUtils.e(e.getMessage(), e);
        } catch (Throwable e) {
            LogUtils.e(e.getMessage(), e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the selected page only when it is a WebViewFragment at a position other
        // than 0; the method returns true in every case.
        if (index != 0 && hotFA.getItem(index) instanceof WebViewFragment) {
            WebViewFragment webViewFragment = (WebViewFragment) hotFA.getItem(index);
            webViewFragment.onKeyDown(keyCode, event);
        }
        return true;
    }

}
