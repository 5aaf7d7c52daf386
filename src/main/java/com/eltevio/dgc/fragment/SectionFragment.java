/*
 * Shows the user's followed channels in a list and keeps them in step between a local database, a
 * per-user preferences file and the server. When the view is created it reads app settings,
 * refreshes the stored native channel table and shows the stored channels. It then either uploads
 * a pending cached list or fetches the server list by version number, and each successful sync
 * ends by fetching channel news for the adapter. EventBus events and a "com.msg" broadcast drive
 * later reloads and uploads, and public methods let other code change or cache the stored list.
 * The database and the preferences file are both keyed by SharedPrefUtils.getsUdid().
 */
package com.eltevio.dgc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.activity.basic.BaseFragment;
import com.eltevio.dgc.adapter.SectionAdapter;
import com.eltevio.dgc.entity.AppSettingsEntity;
import com.eltevio.dgc.entity.CloudPinDaoInfo;
import com.eltevio.dgc.entity.NativePindaoInfo;
import com.eltevio.dgc.entity.PindaoInfo;
import com.eltevio.dgc.entity.api.CloudPinDaoApi;
import com.eltevio.dgc.entity.api.GetAppSettingsApi;
import com.eltevio.dgc.entity.api.NativePinDaoListApi;
import com.eltevio.dgc.entity.api.PinDaoListApi;
import com.eltevio.dgc.entity.api.SectionNewsApi;
import com.eltevio.dgc.entity.event.PindaoListEvent;
import com.eltevio.dgc.util.DBManager;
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
import com.ixmerel.tools.widget.listview.XListView;

import de.greenrobot.event.EventBus;

import selnotia.jgzp.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道主页面
 */

public class SectionFragment extends BaseFragment {

    private XListView xListView;
    private SectionAdapter sectionAdapter;
    private LinearLayout root;
    /**
     * Opened per user id in initDb, and opened again when a "pin_dao_refresh" event arrives.
     */
    private DbUtils dbUtils;
    private PinDaoListApi pinDaoListApi;
    /**
     * Per-user preferences holding "ver" (the last server version) and "temp" (a JSON list waiting
     * for upload). It is null until initData runs, which is why saveFollowList and
     * saveFollowListToNet check it.
     */
    private SharedPreferences sp;
    public MessageReceiver mMessageReceiver;
    /**
     * Starts true, is then replaced by the stored flag in getAppSettings, and later by the server
     * reply.
     */
    boolean isShowCenter = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; events arrive through onEventMainThread.
        EventBus.getDefault().register(this);
        registerMessageReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = (LinearLayout) inflater.inflate(R.layout.fragment_section, container, false);
        // The database and adapter are set up here so that onViewCreated, which runs after this,
        // can call getAppSettings and initData, which both use them.
        initDb();
        initViews();
        return root;
    }

    private void initViews() {
        xListView = ((XListView) root.findViewById(R.id.section_list_view));
        // Pull-to-load, pull-to-refresh and scrolling are all switched off, so the list shows as a
        // fixed block.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setEnableScroll(false);
        // The footer is inflated without a parent, and its button is handed to the adapter.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_section_footer, null);
        View btn = view.findViewById(R.id.section_channel_footer_btn);
        xListView.addFooterView(view);
        sectionAdapter = new SectionAdapter(this, getActivity(), btn);
        xListView.setAdapter(sectionAdapter);
        xListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // When the user starts dragging the list by touch, the adapter's showDeleView is
                // called.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    sectionAdapter.showDeleView();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // showCenterLL inside getAppSettings needs sectionAdapter, which onCreateView has already
        // created.
        getAppSettings();
        initData();
    }

    private void initDb() {
        dbUtils = DBManager.createDb(getmContext(), SharedPrefUtils.getInstance().getsUdid());
    }

    private void getAppSettings() {
        // The center area is shown unless a stored life flag exists, and this is applied at once,
        // before the server replies.
        isShowCenter = SharedPrefUtils.getInstance().getIsOpenLife() == null;
        showCenterLL(isShowCenter);
        OCHttpUtils ocHttpUtils = new OCHttpUtils();
        WRequestParams params = new WRequestParams();
        String s_ibg_kind = getString(R.string.ibg_kind);
        // Sends the pairs app_kind = the ibg_kind string and is_app = "yes".
        params.addBodyParameter("app_kind", s_ibg_kind, "is_app", "yes");
        String url = UrlApi.getUrl(getmContext(), R.string.get_app_settings_url);
        RequestCallBack<String> callBack = new OCRequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                Gson gson = new Gson();
                GetAppSettingsApi api = gson.fromJson(responseInfo.result, GetAppSettingsApi.class);
                // Only a successful reply with a non-empty list changes anything; otherwise the
                // value set from preferences stays.
                if (api.isRet() && api.getList() != null && api.getList().size() > 0) {
                    for (AppSettingsEntity entity : api.getList()) {
                        // The first entry with either of these two keys decides visibility ("1"
                        // hides the center, any other value shows it) and ends the loop, so later
                        // entries are not read. For example, [isOpenValidateCode "0",
                        // isOpenLifePindao "1"] stores the open code and then hides the center.
                        if (entity.getKey().equals("isOpenSheQuPindao") || entity.getKey().equals("isOpenLifePindao")) {
                            if (entity.getSetting().equals("1")) {
                                isShowCenter = false;
                            } else {
                                isShowCenter = true;
                            }
                            break;
                        } else {
                            isShowCenter = true;
                            if (entity.getKey().equals("isOpenValidateCode")) {
                                LogUtils.e("是否开启短信验证？？？" + (entity.getSetting().equals("0") ? "开启" : "关闭"));
                                if (entity.getSetting().equals("0")) {
                                    SharedPrefUtils.getInstance().putOpenCode("isOpenValidateCode");
                                } else {
                                    SharedPrefUtils.getInstance().putOpenCode(null);
                                }
                            }
                        }
                    }
                    // Applied once, after the loop has settled the value.
                    showCenterLL(isShowCenter);
                }
            }

            // A failed request keeps the value that was set from preferences.
            @Override
            public void onFailure(WHttpException e, String s) {

            }
        };
        ocHttpUtils.send(WHttpRequest.WHttpMethod.POST, url, params, callBack);
    }

    private void showCenterLL(boolean b) {
        sectionAdapter.setShowCenterLL(b);
    }

    private void initData() {
        // Runs on its own network request and does not touch sp, so it can start before sp is
        // assigned.
        UpdateNativePindao();
        // sp is assigned here, and requestData and the upload path both read it.
        sp = getActivity().getSharedPreferences(SharedPrefUtils.getInstance().getsUdid(), Context.MODE_PRIVATE);
        try {
            LogUtils.e("--------表：-------" + dbUtils.tableIsExist(PindaoInfo.class));
            //当本地频道表不存在时 重置ver为0
            if (!dbUtils.tableIsExist(PindaoInfo.class)) {
                // Clearing "temp" as well drops any pending upload, so a missing table leads to a
                // full fetch starting from version 0.
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("ver", 0);
                editor.putString("temp",null);
                editor.commit();
            }
            // Shows the stored channels right away, before any network reply.
            sectionAdapter.setData(dbUtils.findAll(PindaoInfo.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A cached list means an earlier upload has not yet succeeded, and in that case the cloud
        // list is not fetched. The news request goes out without waiting for the upload, and a
        // successful upload requests news again.
        if (sp.getString("temp", null) != null) {
            //上次失败的 先去保存到服务器
            saveFollowListToNet();
            getSectionNews();
        } else {
            requestData();
        }
    }

    //更新本地频道类型
    private void UpdateNativePindao() {
        OCHttpUtils ocHttpUtils = new OCHttpUtils();
        WRequestParams params = new WRequestParams();
        String s_ibg_kind = getString(R.string.ibg_kind);
        // Only the app kind is sent; the reply is the full native channel list.
        params.addBodyParameter("s_ibg_kind", s_ibg_kind);
        String url = UrlApi.getUrl(getmContext(), R.string.pindao_init_tj_url);
        RequestCallBack<String> callBack = new OCRequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                Gson gson = new Gson();
                LogUtils.e("-update native--" + responseInfo.result);
                NativePinDaoListApi api = gson.fromJson(responseInfo.result, NativePinDaoListApi.class);
                // An error reply, or one without a list, leaves the stored table as it is.
                if (!api.isRet() || api.getList() == null) {
                    return;
                }
                for (int i = 0; i < api.getList().size(); i++) {
                    // Entries with a kind other than "huashuo_pd" are moved to it, with the old
                    // kind kept as the title. For example, kind "abc" becomes title "abc" and kind
                    // "huashuo_pd". Null kinds are left unchanged.
                    if (api.getList().get(i).getKind() != null && !api.getList().get(i).getKind().equals("huashuo_pd")) {
                        api.getList().get(i).setTitle(api.getList().get(i).getKind());
                        api.getList().get(i).setKind("huashuo_pd");
                    }
                }
                try {
                    // The table is cleared and written again as a whole. If the save throws after
                    // the delete, the table stays empty until the next successful reply.
                    dbUtils.deleteAll(NativePindaoInfo.class);
                    dbUtils.saveOrUpdateAll(api.getList());
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(WHttpException e, String s) {
                LogUtils.e("-update native--" + s);
            }
        };
        ocHttpUtils.send(WHttpRequest.WHttpMethod.POST, url, params, callBack);
    }

    private void requestData() {
        OCHttpUtils ocHttpUtils = new OCHttpUtils();
        WRequestParams params = new WRequestParams();
        String uid = SharedPrefUtils.getInstance().getsUdid();
        LogUtils.e("request ver:" + sp.getInt("ver", 0));
        // ver is 0 when the app has never synced, after initData resets it, or after a failed save
        // removed it.
        params.addBodyParameter("uid", uid, "ver", sp.getInt("ver", 0));
        String url = UrlApi.getUrl(getmContext(), R.string.pindao_get_user_list_url);
        RequestCallBack<String> callBack = new OCRequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                Gson gson = new Gson();
                LogUtils.e("云同步频道:" + responseInfo.result);
                CloudPinDaoApi api = gson.fromJson(responseInfo.result, CloudPinDaoApi.class);
                // The server version is stored before the list is processed, so it is kept even
                // when the list is absent or cannot be parsed.
                if (api.isRet()) {
                    SharedPreferences.Editor editor = sp.edit();
                    LogUtils.e("云同步频道网络 ver:" + api.getVer());
                    editor.putInt("ver", api.getVer());
                    editor.commit();
                    // The list comes as JSON text inside the reply and is parsed a second time
                    // into CloudPinDaoInfo. A parse error is logged and leaves info null, so
                    // nothing but the version changes.
                    if (api.getList() != null && !api.getList().equals("")) {
                        CloudPinDaoInfo info = null;
                        try {
                            info = gson.fromJson(api.getList(), CloudPinDaoInfo.class);
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage(), e);
                        }
                        if (info != null) {
                            // The index steps back after each removal so that the element shifted
                            // into slot i is checked too. For example, [comm_fuc, comm_fuc, x]
                            // becomes [x].
                            for (int i = 0; info.getList() != null && i < info.getList().size(); i++) {
                                String kind = info.getList().get(i).getKind();
                                if (kind!=null && kind.equals("comm_fuc")) {
                                    info.getList().remove(i);
                                    i--;
                                }
                            }
                            for (int i = 0; info.getList() != null && i < info.getList().size(); i++) {
                                if (info.getList().get(i).getKind() != null && !info.getList().get(i).getKind().equals("huashuo_pd")) {
                                    info.getList().get(i).setTitle(info.getList().get(i).getKind());
                                    info.getList().get(i).setKind("huashuo_pd");
                                }
                            }
                            // The adapter shows the list before the database is written. The table
                            // is replaced as a whole, and news is fetched only after the save
                            // succeeds.
                            sectionAdapter.setData(info.getList());
                            try {
                                dbUtils.deleteAll(PindaoInfo.class);
                                dbUtils.saveOrUpdateAll(info.getList());
                                getSectionNews();
                            } catch (DbException e) {
                                // The version goes too, so the next sync fetches the list again.
                                sp.edit().remove("ver").commit();
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(WHttpException e, String s) {
                LogUtils.e("---" + s);
            }
        };
        ocHttpUtils.send(WHttpRequest.WHttpMethod.POST, url, params, callBack);
    }

    private void getSectionNews() {
        OCHttpUtils ocHttpUtils = new OCHttpUtils();
        WRequestParams params = new WRequestParams();
        String uid = SharedPrefUtils.getInstance().getsUdid();
        // Only the user id is sent; the reply lists the user's channels with their news data.
        params.addBodyParameter("uid", uid);
        String url = UrlApi.getUrl(getmContext(), R.string.pindao_news_user_pindaolist2_url);
        RequestCallBack<String> callBack = new OCRequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                LogUtils.e("-news--" + responseInfo.result);
                Gson gson = new Gson();
                SectionNewsApi api = gson.fromJson(responseInfo.result, SectionNewsApi.class);
                if (api.isRet()) {
                    // Keyed by getKind_id(); if two entries share an id, the later one replaces
                    // the earlier.
                    HashMap<String, PindaoInfo> map = new HashMap<>();
                    for (int i = 0; api.getList() != null && i < api.getList().size(); i++) {
                        map.put(api.getList().get(i).getKind_id(), api.getList().get(i));
                    }
                    // The map is passed even when it is empty, for example when the reply has no
                    // list.
                    sectionAdapter.notifyNewsData(map);
                }
            }

            @Override
            public void onFailure(WHttpException e, String s) {
                LogUtils.e(s + "获取频道通知失败");
            }
        };
        ocHttpUtils.send(WHttpRequest.WHttpMethod.POST, url, params, callBack);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Matches the registration on the activity in onCreate.
        getActivity().unregisterReceiver(mMessageReceiver);
    }

    //接收eventBus的通知消息
    public void onEventMainThread(PindaoListEvent pindaoListEvent) {
        // EventBus calls this method by its name on the main thread. "pin_dao_refresh" opens the
        // database again and reruns the whole load. "pin_dao_upload" shows the given list and
        // caches it, but makes no network call; the upload waits for the next "com.msg" broadcast
        // or the next initData.
        if (pindaoListEvent.action.equals("pin_dao_refresh")) {     //刷新
            LogUtils.e("-refresh pindao" + pindaoListEvent.action);
            initDb();
            initData();
        } else if (pindaoListEvent.action.equals("pin_dao_upload")) {     //接收频道列表
            LogUtils.e(pindaoListEvent.getList().size() + "upload");
            sectionAdapter.setData(pindaoListEvent.getList());
            saveFollowList(pindaoListEvent.getList());
        }
    }


    public void updatePindao(PindaoInfo pindaoInfo) {
        try {
            LogUtils.e("update db--:----");
            // Only the listed columns are written for this record.
            dbUtils.update(pindaoInfo, "kind", "img_id", "desc", "user_num", "post_num", "cur_post_num", "title", "can_post");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveToNet() {
        try {
            LogUtils.e("频道信息更新成功 缓存到sp,随时上传");
            // Despite the name, no request is sent here. All stored rows are cached as "temp" and
            // saved back, ready for saveFollowListToNet.
            saveFollowList(dbUtils.findAll(PindaoInfo.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /*
    删除频道
     */
    public void deletePindao(PindaoInfo pindaoInfo) {
        try {
            // Removes the row only; "temp" and the server are not changed until the list is cached
            // again.
            dbUtils.delete(pindaoInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 将关注的频道缓存到sp和本地数据库，待上传到服务器
     */
    private void saveFollowList(List<PindaoInfo> hasFollowList) {
        // Builds the upload payload from the user id and the list.
        CloudPinDaoInfo cloudPinDaoInfo = new CloudPinDaoInfo();
        cloudPinDaoInfo.setIbg_udid(SharedPrefUtils.getInstance().getsUdid());
        for (int i = 0; hasFollowList != null && i < hasFollowList.size(); i++) {
            // Uses the same kind-to-title rewrite as the sync paths. The list is changed in place,
            // so the caller's objects change too.
            if (!hasFollowList.get(i).getKind().equals("huashuo_pd")) {
                hasFollowList.get(i).setTitle(hasFollowList.get(i).getKind());
                hasFollowList.get(i).setKind("huashuo_pd");
            }
        }
        cloudPinDaoInfo.setList(hasFollowList);
        Gson gson = new Gson();
        // This JSON is exactly the "list" value that saveFollowListToNet sends.
        String newList = gson.toJson(cloudPinDaoInfo);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            //临时保存到本地 上传成功后清空temp
            editor.putString("temp", newList); //本地版本需同步后再改变
            editor.putInt("ver", sp.getInt("ver", 0));
            editor.commit();
            LogUtils.e("增删 本地缓存存储" + newList);
        }
        try {
            if (hasFollowList != null) {
                LogUtils.e("--------------------" + hasFollowList.size());
            }
            // This is an upsert: rows missing from the list stay in the table.
            dbUtils.saveOrUpdateAll(hasFollowList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将新增的本地频道存储到服务器
     */
    private void saveFollowListToNet() {
        // Returns without a request when sp is null or "temp" is unset, so this is cheap to call
        // from the broadcast.
        if (sp == null || sp.getString("temp", null) == null) {
            LogUtils.d("-30s null save follow list:--");
            return;
        }
        String uid = SharedPrefUtils.getInstance().getsUdid();
        String newList = sp.getString("temp", null);
        OCHttpUtils ocHttpUtils = new OCHttpUtils();
        WRequestParams params = new WRequestParams();
        params.addBodyParameter("uid", uid, "list", newList);
        String url = UrlApi.getUrl(getmContext(), R.string.pindao_save_user_pindaolist_url);
        RequestCallBack<String> callBack = new OCRequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                LogUtils.e("-save follow list:--" + responseInfo.result);
                try {
                    JSONObject jsonobject = new JSONObject(responseInfo.result);
                    // The reply must have a boolean "ret". When it is true, "temp" is cleared and
                    // the server "ver" is stored. If "ver" is missing, getInt throws before
                    // commit, so "temp" stays for a later try.
                    if (jsonobject.getBoolean("ret")) {
                        LogUtils.e("-save follow list:--" + sp);
                        if (sp != null) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("temp", null);
                            editor.putInt("ver", jsonobject.getInt("ver"));
                            editor.commit();
                        }
                        getSectionNews();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(WHttpException e, String s) {
                LogUtils.e("保存频道失败：" + s);
            }
        };
        ocHttpUtils.send(WHttpRequest.WHttpMethod.POST, url, params, callBack);
    }

    /**
     * 注册到首页点击通知小红点 如果有消息
     */
    public void registerMessageReceiver() {
        // Called from onCreate and registered on the activity, so the activity must already be
        // attached.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.msg");
        getActivity().registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter flag is set even when the fragment is detached. The network calls need
            // an attached fragment for getString and the context, hence the isAdded check.
            if (intent.getAction().equals("com.msg")) {
                LogUtils.d("--SectionFragment 接收广播消息--");
                if (sectionAdapter != null)
                    sectionAdapter.setRemind();
                if (isAdded()) {
                    saveFollowListToNet();
                    getSectionNews();
                }
            }
        }
    }

}
