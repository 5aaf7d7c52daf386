/*
 * Stores user and app state as strings in a private SharedPreferences file named "dgc_user",
 * behind one process-wide instance. init must run before getInstance, or getInstance returns null.
 * Each getter reads one fixed key and returns null for a key never written. Counts, flags and
 * coordinates are all kept as strings, so callers parse them themselves. Each put goes through the
 * shared private put helper.
 */
package com.eltevio.dgc.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在 SharedPreferences 里的用户和应用信息；应用启动时 init
 */
public class SharedPrefUtils {
    private static SharedPrefUtils instance;
    private final SharedPreferences sp;

    private SharedPrefUtils(Context context) {
        sp = context.getSharedPreferences("dgc_user", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Each call replaces the instance. Wrapping the application context keeps the instance
        // from holding on to an Activity.
        instance = new SharedPrefUtils(context.getApplicationContext());
    }

    public static SharedPrefUtils getInstance() {
        return instance;
    }

    private String get(String key) {
        // The null default means that "never stored" is distinct from an empty string.
        return sp.getString(key, null);
    }

    private void put(String key, String value) {
        // commit() writes to disk synchronously on the calling thread and returns a success flag,
        // which is discarded here.
        sp.edit().putString(key, value).commit();
    }

    public String getsUdid() {
        return get("udid");
    }

    public void putsUdid(String udid) {
        put("udid", udid);
    }

    public String getsId() {
        return get("s_id");
    }

    public void putsId(String sId) {
        put("s_id", sId);
    }

    public String getUserName() {
        return get("user_name");
    }

    public void putUserName(String userName) {
        put("user_name", userName);
    }

    public String getUserImgId() {
        return get("user_img_id");
    }

    public void putUserImgId(String imgId) {
        put("user_img_id", imgId);
    }

    /**
     * 网络状态："No" 没有网络，"UnKnown" 未连上，否则网络类型
     */
    public String getsNetStatus() {
        return get("net_status");
    }

    public void putsNetStatus(String status) {
        put("net_status", status);
    }

    /**
     * 未读的 @我 数
     */
    public String getFeedCnt() {
        return get("feed_cnt");
    }

    public void putFeedCnt(String cnt) {
        put("feed_cnt", cnt);
    }

    /**
     * 未读聊天消息数
     */
    public String getUmsgNew() {
        return get("umsg_new");
    }

    public void putUmsgNew(String cnt) {
        put("umsg_new", cnt);
    }

    /**
     * 待处理的好友请求数
     */
    public String getFreqCnt() {
        return get("freq_cnt");
    }

    public void putFreqCnt(String cnt) {
        put("freq_cnt", cnt);
    }

    public String getIsOpenLife() {
        return get("is_open_life");
    }

    /**
     * 短信验证开关
     */
    public void putOpenCode(String openCode) {
        put("open_code", openCode);
    }

    /**
     * 最近的位置：地址文字、经度、纬度
     */
    public String getAddress() {
        return get("address");
    }

    /**
     * Longitude and latitude come back as separate strings, null if never stored, and must be
     * parsed by the caller.
     */
    public String getLongitude() {
        return get("longitude");
    }

    public String getLatitude() {
        return get("latitude");
    }

    /**
     * 本地频道数据的版本
     */
    public String getsIbgVer() {
        return get("ibg_ver");
    }
}
