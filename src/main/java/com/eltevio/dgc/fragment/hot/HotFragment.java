/*
 * Shows the server's hot posts in an XListView, 20 at a time. Creating the view runs onRefresh,
 * which loads from offset 0 and replaces the list; onLoadMore loads from the current item count
 * and appends. Both go through load. Its callback parses the posts and ActFlag entries, hands them
 * to HomeHotAdapter, and stops further loading once a page comes back short. Tapping a row opens
 * LbbsPostViewActivity for that post.
 */
package com.eltevio.dgc.fragment.hot;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.activity.basic.BaseFragment;
import com.eltevio.dgc.adapter.HomeHotAdapter;
import com.eltevio.dgc.entity.ActFlag;
import com.eltevio.dgc.entity.HotInfo;
import com.eltevio.dgc.util.http.OCHttpUtils;
import com.eltevio.dgc.util.http.OCRequestCallBack;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmerel.tools.exception.WHttpException;
import com.ixmerel.tools.http.ResponseInfo;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.client.WHttpRequest;
import com.ixmerel.tools.widget.listview.XListView;

import org.json.JSONObject;

import java.util.List;

import selnotia.jgzp.R;
import selnotia.lbbs.LbbsPostViewActivity;

/**
 * 热点：服务器的热门帖子，下拉刷新，上拉加载下一页，点一条打开帖子
 */
public class HotFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView listView;
    private HomeHotAdapter adapter;
    /**
     * Sent as plen, and also the threshold for deciding there is no more data.
     */
    private static final int PAGE_LEN = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_hot, container, false);
        listView = (XListView) root.findViewById(R.id.hot_posts_lv);
        // Loading more stays off until a first page has replaced the list.
        listView.setPullLoadEnable(false);
        adapter = new HomeHotAdapter(getmContext());
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read through parent.getAdapter() rather than the adapter field, so the position
                // is resolved by whatever adapter the list view holds, including any header rows
                // it adds.
                HotInfo item = (HotInfo) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getmContext(), LbbsPostViewActivity.class);
                intent.putExtra("page", "hotInfo_page");
                // The whole post is passed; PostItem is Serializable, so it fits in the Intent.
                // post_id is also sent on its own.
                intent.putExtra("hotInfo", item);
                intent.putExtra("post_id", item.getPost_id());
                startActivity(intent);
            }
        });
        onRefresh();
        return root;
    }

    @Override
    public void onRefresh() {
        load(0);
    }

    /**
     * 取一页热点：begin 为 0 时换掉列表，否则接在后面；不满一页说明没有更多了
     */
    private void load(final int begin) {
        WRequestParams params = new WRequestParams();
        // begin is the offset of the first post wanted and plen the page size; uid is the device
        // udid.
        params.addBodyParameter("uid", SharedPrefUtils.getInstance().getsUdid(), "begin", begin, "plen", PAGE_LEN);
        new OCHttpUtils().send(WHttpRequest.WHttpMethod.POST, UrlApi.getUrl(getmContext(), R.string.shequn_hot_post), params,
                new OCRequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // This callback never calls setCacheOnOff, so super.onSuccess finds no
                        // cache set up and saves nothing.
                        super.onSuccess(responseInfo);
                        // Both indicators are stopped, because this one callback serves both
                        // refresh and load-more.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            Gson gson = new Gson();
                            // getJSONArray throws if list or act_flag is missing, which sends the
                            // whole reply to the catch.
                            List<HotInfo> list = gson.fromJson(json.getJSONArray("list").toString(),
                                    new TypeToken<List<HotInfo>>() {}.getType());
                            List<ActFlag> flags = gson.fromJson(json.getJSONArray("act_flag").toString(),
                                    new TypeToken<List<ActFlag>>() {}.getType());
                            // A refresh replaces the rows and turns loading more back on.
                            if (begin == 0) {
                                listView.setPullLoadEnable(true);
                                adapter.clearData(list, flags);
                            } else {
                                adapter.addData(list, flags);
                            }
                            // A short page marks the end: 13 posts stops further loads. Exactly 20
                            // allows one more request, which returns fewer and stops then.
                            if (list.size() < PAGE_LEN) {
                                listView.setNotMoreData();
                            }
                        } catch (Exception e) {
                            listView.setDataError("获取热点失败");
                        }
                    }

                    @Override
                    public void onFailure(WHttpException error, String msg) {
                        super.onFailure(error, msg);
                        // Ends the refresh in its error form and shows msg in the list.
                        listView.stopErrorRefresh();
                        listView.setDataError(msg);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // The adapter's item count is the next offset: with 40 posts shown, the request asks for
        // begin 40.
        load(adapter.getCount());
    }
}
