package com.eltevio.dgc;

import android.content.Context;

/**
 * 接口地址：每个 *_url 字符串资源是完整地址
 */
public class UrlApi {

    public static String getUrl(Context ctx, int stringResId) {
        return ctx.getString(stringResId);
    }

    /**
     * 按图片 id 取图的地址
     */
    public static String getImgUrl(Context ctx, int stringResId, String imgId) {
        String url = getUrl(ctx, stringResId);
        return url + (url.contains("?") ? "&" : "?") + "id=" + imgId;
    }

    /**
     * 按图片 id 取裁成 w x h 的图的地址
     */
    public static String getImgUrl(Context ctx, int stringResId, String imgId, int w, int h) {
        return getImgUrl(ctx, stringResId, imgId) + "&w=" + w + "&h=" + h;
    }
}
