/*
 * Home screen grid of eight shortcut tiles, each opening WebViewActivity with an address and a
 * title. The urls, subTitles and subIcons arrays are parallel and indexed by grid position.
 * initViews builds one SimpleAdapter row per title, and onItemClick uses the clicked position to
 * pick the address and title for the intent.
 */
package com.eltevio.dgc.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.eltevio.dgc.activity.WebViewActivity;
import com.eltevio.dgc.activity.basic.BaseFragment;

import selnotia.jgzp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private final static String TAG = "JobFragment";
    private GridView mGridView = null;
    /**
     * Tile targets in grid order; entry i must line up with subTitles[i] and subIcons[i].
     */
    private String[] urls = new String[]{"http://links.example/hDv1a",
            "http://links.example/542JR", "http://links.example/Xn65Y",
            "http://links.example/Dj46A", "http://links.example/wDz8E",
            "http://links.example/TKtCg", "http://links.example/dvwcL", "http://links.example/Gv5hJ"};
    private String[] subTitles = new String[]{"职位搜索", "高薪职位",
            "招技工", "招带班", "施工队", "五大员", "我的发布", "免费发布"};
    private int[] subIcons = new int[]{
            R.drawable.home_icon_search, R.drawable.home_icon_job,
            R.drawable.home_icon_construction, R.drawable.home_icon_report,
            R.drawable.home_icon_my_report, R.drawable.home_icon_security,
            R.drawable.home_icon_post, R.drawable.home_icon_free_post};

    boolean isShowCenter = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(
                R.layout.fragment_job, container, false);

        initData();
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        mGridView = (GridView) rootView.findViewById(R.id.gridview);

        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        // The loop runs over subTitles, so subIcons must be at least as long; the two map keys
        // must match the from-array given to SimpleAdapter.
        for (int i = 0; i < subTitles.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemImage", subIcons[i]);//添加图像资源的ID
            map.put("ItemText", subTitles[i]);//按序号做ItemText
            lstImageItem.add(map);
        }

        // SimpleAdapter binds ItemImage to the icon view and ItemText to the text view by their
        // matching positions in the two arrays.
        SimpleAdapter gridAdatper = new SimpleAdapter(getmContext(), lstImageItem,//数据源
                R.layout.home_page_gridview_item,//每一个item的XML实现
                //动态数组对应的元素
                new String[]{"ItemImage", "ItemText"},
                //ImageItem和ItemText对应的ID
                new int[]{R.id.gridview_item_icon, R.id.gridview_item_text}
        );

        mGridView.setAdapter(gridAdatper);
        mGridView.setOnItemClickListener(this);
        // A fully transparent drawable (color 0) hides the grid's pressed and selection highlight.
        mGridView.setSelector(new ColorDrawable(0));//去掉选择器
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        Log.d(TAG, "on item click id = " + arg2);
        // arg2 is the tile position, which is a valid index here because the adapter has exactly
        // one row per title.
        intent.putExtra("webview_extra_url", urls[arg2]);
        intent.putExtra("webview_extra_title", subTitles[arg2]);
        // Only the last two tiles, positions 6 and 7, add the load flag extra; the other tiles
        // leave it unset.
        if(arg2 == 6 || arg2 == 7) {
            intent.putExtra("webview_extra_load_flag", true);
        }
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData();

    }

    private void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
