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
 * 热点：服务器的热门帖子，下拉刷新，点一条打开帖子
 */
public class HotFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView listView;
    private HomeHotAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_hot, container, false);
        listView = (XListView) root.findViewById(R.id.hot_posts_lv);
        listView.setPullLoadEnable(false);
        adapter = new HomeHotAdapter(getmContext());
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotInfo item = (HotInfo) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getmContext(), LbbsPostViewActivity.class);
                intent.putExtra("page", "hotInfo_page");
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
        WRequestParams params = new WRequestParams();
        params.addBodyParameter("uid", SharedPrefUtils.getInstance().getsUdid(), "begin", 0, "plen", 20);
        new OCHttpUtils().send(WHttpRequest.WHttpMethod.POST, UrlApi.getUrl(getmContext(), R.string.shequn_hot_post), params,
                new OCRequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        listView.stopRefresh();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            Gson gson = new Gson();
                            List<HotInfo> list = gson.fromJson(json.getJSONArray("list").toString(),
                                    new TypeToken<List<HotInfo>>() {}.getType());
                            List<ActFlag> flags = gson.fromJson(json.getJSONArray("act_flag").toString(),
                                    new TypeToken<List<ActFlag>>() {}.getType());
                            adapter.clearData(list, flags);
                        } catch (Exception e) {
                            listView.setDataError("获取热点失败");
                        }
                    }

                    @Override
                    public void onFailure(WHttpException error, String msg) {
                        super.onFailure(error, msg);
                        listView.stopErrorRefresh();
                        listView.setDataError(msg);
                    }
                });
    }

    @Override
    public void onLoadMore() {
    }
}
