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
        instance = new SharedPrefUtils(context.getApplicationContext());
    }

    public static SharedPrefUtils getInstance() {
        return instance;
    }

    private String get(String key) {
        return sp.getString(key, null);
    }

    private void put(String key, String value) {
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
}
