/*
 * Turns a registered super link into a page URL that carries a single-sign-on query, and reports
 * the result through a SuperLinkCallBack supplied by the caller. The instance holds only that
 * callback. send checks the link prefix and posts the caller's credentials to the link. On a good
 * reply it combines getSsoApi and JoinUrl to hand back the next page's URL. Results arrive
 * asynchronously from the HTTP library's callback, and failures report the link itself, with the
 * sign-on query added when one was built. The static helpers are also used by the widgets to build
 * the oc_token query and to strip it from logged URLs.
 */
package com.ixmerel.tools.utils;

import com.google.gson.Gson;
import com.ixmerel.tools.entity.api.SuperLinkApi;
import com.ixmerel.tools.exception.WHttpException;
import com.ixmerel.tools.http.ResponseInfo;
import com.ixmerel.tools.http.WHttpUtils;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.callback.RequestCallBack;
import com.ixmerel.tools.http.client.WHttpRequest;

import org.json.JSONObject;

/**
 * 超链工具类
 */
public class SuperLinkUtils {
    public static final String SUPER_LINK_PREFIX = "http://cs.superlink.example/";
    private SuperLinkCallBack callBack;

    public SuperLinkUtils(SuperLinkCallBack callBack) {
        this.callBack = callBack;
    }

    public void send(final String superLink, String app_kind,
                     final String uid, String s_id, String secret_key, String gps,
                     final String refer) {

        // startsWith is case-sensitive, so any link not beginning exactly with SUPER_LINK_PREFIX
        // is reported as 未注册超链 without a network call.
        if (!superLink.startsWith(SUPER_LINK_PREFIX)) {
            callBack.onFailure("未注册超链", superLink);
        } else {
            WHttpUtils httpUtils = new WHttpUtils();
            WRequestParams params = new WRequestParams();

            // Names and values are listed in turn, and csret is given json because the reply is
            // parsed as JSON below.
            params.addBodyParameter("app_kind", app_kind, "csret", "json", "uid", uid, "s_id", s_id, "secret_key", secret_key, "gps", gps, "refer", refer);
            httpUtils.send(WHttpRequest.WHttpMethod.POST, superLink, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // 响应中含有 oc_token，不写入日志
                    LogUtils.e("request link:" + superLink);
                    try {

                        Gson gson = new Gson();
                        // Malformed JSON, a null result or a missing field such as nextview throws
                        // inside the outer try and ends in 解析失败 with the plain link.
                        SuperLinkApi api = gson.fromJson(responseInfo.result, SuperLinkApi.class);

                        if (api.isRet()) {
                            // Built before branching so that both the success URL and the nextview
                            // fallback carry the sign-on query.
                            String oc_sso = getSsoApi(uid, api.getOc_token(), app_kind);

                            if (api.getNextview().equals("html")) {
                                try {

                                    JSONObject nextValueJson = new JSONObject(api.getNextvalue());
                                    String url = nextValueJson.getString("url");
                                    callBack.onSuccess(JoinUrl(url, oc_sso));
                                } catch (Exception e) {
                                    callBack.onFailure("nextView is not Html", JoinUrl(superLink, oc_sso));
                                }

                            } else {
                                callBack.onFailure("nextView is not Html", JoinUrl(superLink, oc_sso));
                            }
                        } else {
                            callBack.onFailure("请求失败:" + api.getMsg(), superLink);
                        }
                    } catch (Exception e) {
                        LogUtils.e(e.getMessage(), e);
                        callBack.onFailure("解析失败:" + e, superLink);
                    }
                }

                @Override
                public void onFailure(WHttpException error, String msg) {
                    callBack.onFailure(msg, superLink);
                }
            });
        }
    }

    /**
     * Example: ("7", "abc", "2") gives oc_uid=7&oc_token=abc&oc_app_kind=2; an empty token gives
     * an empty string.
     */
    public static String getSsoApi(String oc_uid, String oc_token, String oc_app_kind) {
        if (oc_token.equals("")) {
            return "";
        }
        return "oc_uid=" + oc_uid + "&" + "oc_token=" + oc_token + "&" +
                "oc_app_kind=" + oc_app_kind;
    }

    public static String JoinUrl(String url, String oc_sso) {

        if (url.contains("?")) {
            return url + "&" + oc_sso;
        }
        return url + "?" + oc_sso;
    }

    public static String CopyUrl(String url) {
        int index = url.indexOf("oc_token=");
        if (index != -1) {
            url = url.substring(0, index - 1);
        }
        LogUtils.e("url_" + url);
        return url;
    }

    /**
     * Receives exactly one call per send: onSuccess with a URL to load, or onFailure with a
     * message and a link to fall back to.
     */
    public interface SuperLinkCallBack {
        public void onSuccess(String loadUrl);

        /**
         * @param msg  failure message
         * @param href href origin
         */
        public void onFailure(String msg, String href);
    }
}
