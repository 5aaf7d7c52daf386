/*
 * Shows one forum channel's posts as a paged, pull-to-refresh list and opens a post's detail
 * screen on tap. The channel id comes from the fragment arguments. onViewCreated wires the adapter
 * and listener and loads page 0; after that, onRefresh and onLoadMore move the shared page counter
 * pno and call initData. initData posts the request with a cache key built from the same paging
 * values. The single shared callback reads the isRefresh field, set just before each request, to
 * decide whether to replace or append rows and whether to roll pno back on error.
 */
package com.eltevio.dgc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.activity.basic.BaseFragment;
import com.eltevio.dgc.adapter.SectionMainAdapter;
import com.eltevio.dgc.entity.HttpCacheEntity;
import com.eltevio.dgc.entity.api.PostsCollectionApi;
import com.eltevio.dgc.entity.api.PostsSimpleInfo;
import com.eltevio.dgc.util.http.OCHttpUtils;
import com.eltevio.dgc.util.http.OCRequestCallBack;
import com.ixmerel.tools.exception.WHttpException;
import com.ixmerel.tools.http.HttpHandler;
import com.ixmerel.tools.http.ResponseInfo;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.client.WHttpRequest;
import com.ixmerel.tools.utils.LogUtils;
import com.ixmerel.tools.widget.listview.XListView;

import selnotia.jgzp.R;
import selnotia.lbbs.LbbsPostViewActivity;

public class CommPostsFragment extends BaseFragment implements XListView.IXListViewListener {


    /**
     * Extra key under which the tapped post's id is passed to LbbsPostViewActivity.
     */
    public static final String POST_ID = "post_id";
    private SectionMainAdapter adapter;
    private XListView xListView;
    private LinearLayout root;
    /**
     * Mode of the request in flight; callBack reads it when the response arrives, so initData sets
     * it before sending.
     */
    private boolean isRefresh = true;
    /**
     * Page size, used both as the request's plen and to compute begin as pno * PAGE_LEN; for
     * example, page 2 starts at row 40.
     */
    private final int PAGE_LEN = 20;
    private String kind_id;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // kind_id is only taken when a non-empty tab_name argument is also present; otherwise it
        // stays null and initData shows an error instead of requesting.
        if (getArguments() != null) {
            String str = getArguments().getString("tab_name");
            if (!TextUtils.isEmpty(str)) {
                kind_id = getArguments().getString("kind_id");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = (LinearLayout) inflater.inflate(R.layout.posts_collection, container, false);
        xListView = (XListView) root.findViewById(R.id.posts_collection_lv);
        xListView.setDataError("加载中...");
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new SectionMainAdapter(getmContext());
        xListView.setAdapter(adapter);
        xListView.setXListViewListener(this);
        // Paging is reset before the first load so the initial request asks for rows 0 to 19.
        pno = 0;
        // Only this call passes isFirstRun as true; refresh and load-more pass false, and the
        // value reaches the callback's cache handling through setCacheOnOff.
        initData(true, true);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /*进入帖子详情*/
                PostsSimpleInfo item = (PostsSimpleInfo) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.setClass(getmContext(), LbbsPostViewActivity.class);
                intent.putExtra("page", "simpleInfo_page");
                intent.putExtra("simpleInfo", item);
                // The whole item and its id are passed as separate extras, along with the
                // channel's kind_id.
                intent.putExtra(POST_ID, item.getPost_id());
                intent.putExtra("kind_id", kind_id);
                startActivity(intent);
            }
        });
    }

    /**
     * Zero-based page index shared by onRefresh, onLoadMore and callBack.
     */
    int pno = 0;

    private void initData(boolean isFirstRun, boolean isRefresh) {
        // Without a channel id no request is sent; the list shows a fixed error message and
        // pull-to-refresh is turned off.
        if (TextUtils.isEmpty(kind_id)) {
            xListView.setPullRefreshEnable(false);
            xListView.setPullLoadEnable(true);
            xListView.setDataError("频道id存在问题，请联系管理人员");
            return;
        }
        this.isRefresh = isRefresh;
        OCHttpUtils ocHttpUtils = new OCHttpUtils();
        WRequestParams wRequestParams = new WRequestParams();
        wRequestParams.addBodyParameter("id", kind_id, "gps_lng", 0, "gps_lat", 0, "begin", pno * PAGE_LEN, "plen", PAGE_LEN, "need_imgs", "yes", "need_flag", true, "need_whs", "yes");
        String url = UrlApi.getUrl(getmContext(), R.string.new_bbs_posts2);
        // The cache key repeats the body parameters except the two GPS values, so different pages
        // of the same channel get distinct keys.
        String httpKey = HttpCacheEntity.setHttpKey(url, "id", kind_id, "begin", pno * PAGE_LEN, "plen", PAGE_LEN, "need_imgs", "yes", "need_flag", true, "need_whs", "yes");
        // This has to run before send so the callback holds the key and mode for this request.
        callBack.setCacheOnOff(getActivity(), httpKey, isFirstRun, isRefresh);
        HttpHandler handler = ocHttpUtils.send(WHttpRequest.WHttpMethod.POST, url, wRequestParams, callBack);
        // The handler is stored on the shared callback only after send returns it.
        callBack.setHttpHandler(handler);
    }

    OCRequestCallBack callBack = new OCRequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            Gson gson = new Gson();
            PostsCollectionApi api = gson.fromJson(responseInfo.result, PostsCollectionApi.class);
            LogUtils.e(api.isRet() + responseInfo.result);
            if (api.isRet()) {
                // A refresh replaces the adapter's rows with page 0 and re-enables load-more,
                // which onRefresh turned off while the refresh ran.
                if (isRefresh) {
                    xListView.stopRefresh();
                    xListView.setPullLoadEnable(true);
                    adapter.clearData(api.getList(), api.getAct_flag());
                } else {
                    xListView.stopLoadMore();
                    adapter.addData(api.getList(), api.getAct_flag());
                }
                // A short page marks the end of the list; for example, 13 rows against a PAGE_LEN
                // of 20 shows the no-more-data footer.
                if (api.getList().size() < PAGE_LEN) {
                    xListView.setPullLoadEnable(true);
                    xListView.setNotMoreData();
                } else {
                    xListView.setPullLoadEnable(true);
                }
            } else {
                xListView.stopErrorRefresh();
                xListView.setPullLoadEnable(true);
                xListView.setDataError("" + api.getMsg());
                // A page that did not arrive is asked for again on the next load-more.
                if (!isRefresh) pno--;

            }
        }

        @Override
        public void onFailure(WHttpException e, String s) {
            super.onFailure(e, s);
            xListView.stopErrorRefresh();
            xListView.stopLoadMore();
            // A network failure during load-more undoes the page step the same way a
            // server-reported error does.
            if (!isRefresh) pno--;
        }
    };

    @Override
    public void onRefresh() {
        // A refresh restarts from page 0 and blocks load-more until its response arrives, so a
        // load-more cannot move pno while the refresh is pending.
        pno = 0;
        xListView.setPullLoadEnable(false);
        initData(false, true);
    }

    @Override
    public void onLoadMore() {
        // The counter is advanced before the request so initData computes begin from the new page;
        // both failure paths undo this step.
        pno++;
        initData(false, false);
    }

    public void addData() {
        LogUtils.e("--------------------------------------------");
    }
}
