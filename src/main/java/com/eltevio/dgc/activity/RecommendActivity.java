/*
 * Requests recommended friends for the stored udid and shows them in a list. The reply's list
 * array is mapped to RecommendFriends with Gson and handed to RecommendFriendAdapter. A parse
 * error is only logged, which leaves the list without an adapter.
 */
package com.eltevio.dgc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.adapter.RecommendFriendAdapter;
import com.eltevio.dgc.entity.RecommendFriends;
import com.eltevio.dgc.util.http.OCHttpUtils;
import com.eltevio.dgc.util.http.OCRequestCallBack;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmerel.tools.http.ResponseInfo;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.client.WHttpRequest;
import com.ixmerel.tools.utils.LogUtils;

import org.json.JSONObject;

import java.util.List;

import selnotia.jgzp.R;

/**
 * 推荐好友
 */
public class RecommendActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        final ListView listView = (ListView) findViewById(R.id.recommend_lv);
        WRequestParams params = new WRequestParams();
        // The stored udid is sent under the name uid.
        params.addBodyParameter("uid", SharedPrefUtils.getInstance().getsUdid());
        new OCHttpUtils().send(WHttpRequest.WHttpMethod.POST, UrlApi.getUrl(this, R.string.recommend_friends_url), params,
                new OCRequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            List<RecommendFriends> friends = new Gson().fromJson(json.getJSONArray("list").toString(),
                                    new TypeToken<List<RecommendFriends>>() {}.getType());
                            listView.setAdapter(new RecommendFriendAdapter(RecommendActivity.this, friends));
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage(), e);
                        }
                    }
                });
    }
}
