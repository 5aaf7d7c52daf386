/*
 * Fetches a super link's metadata and renders its preview into a RelativeLayout supplied by the
 * caller. The preview is an image that opens the next page, an embedded SuperLinkWebView, or, when
 * the server reports failure, a plain blue link that opens the system browser. setParams supplies
 * the credentials posted with the request, and setStartClass supplies the Activity class, post id
 * and image endpoint used later. Both should be called before requestLink, which reads these
 * fields when building the request and again when handling the reply. Next pages open through an
 * Intent to the start class carrying a Bundle under "data" with post_id, title and load_url. Each
 * embedded web view is also added to the static wvList.
 */
package com.ixmerel.tools.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmerel.tools.bitmap.BitmapUtils;
import com.ixmerel.tools.bitmap.callback.BitmapLoadCallBack;
import com.ixmerel.tools.bitmap.callback.BitmapLoadFrom;
import com.ixmerel.tools.bitmap.config.BitmapDisplayConfig;
import com.ixmerel.tools.entity.LinkImgApi;
import com.ixmerel.tools.entity.api.SuperLinkApi;
import com.ixmerel.tools.exception.WHttpException;
import com.ixmerel.tools.http.ResponseInfo;
import com.ixmerel.tools.http.WHttpUtils;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.callback.RequestCallBack;
import com.ixmerel.tools.http.client.WHttpRequest;
import com.ixmerel.tools.utils.LogUtils;
import com.ixmerel.tools.utils.ScreenUtil;
import com.ixmerel.tools.utils.SuperLinkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperLinkRL extends RelativeLayout {

    /**
     * Static, so every SuperLinkRL shares one list; requestLink appends each html-preview web view
     * it creates.
     */
    public static List<WebView> wvList = new ArrayList<WebView>();

    /**
     * cls and post_id stay null until setStartClass is called; click handlers check them and only
     * log if they are missing.
     */
    private Class<?> cls;
    private String post_id;
    /**
     * Base image endpoint; the image id and a fixed size are appended as query parameters.
     */
    private String imgUrlApi;

    private String uid;
    private String s_id;
    private String secret_key;
    private String gps;
    private String refer;
    private Context mContext;

    public SuperLinkRL(Context context) {
        this(context, null);
        mContext = context;
    }

    public SuperLinkRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SuperLinkRL(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * 调用者一个Class ，当层级传递超链时，再次intent，跳到新的window
     */
    public void setStartClass(Class<?> cls, String post_id, String imgUrlApi) {
        this.cls = cls;
        this.post_id = post_id;
        this.imgUrlApi = imgUrlApi;
    }

    public void setParams(String uid, String s_id, String secret_key, String gps, String refer) {
        this.uid = uid;
        this.s_id = s_id;
        this.secret_key = secret_key;
        this.gps = gps;
        this.refer = refer;
    }

    /**
     * Preview views are added to rl, not to this layout itself, and rl's context is used to build
     * them.
     */
    public void requestLink(final String app_kind, final String superLink, final RelativeLayout rl) {
        WHttpUtils httpUtils = new WHttpUtils();
        WRequestParams params = new WRequestParams();

        // The same name and value list as SuperLinkUtils.send, taken from the fields set by
        // setParams.
        params.addBodyParameter("app_kind", app_kind, "csret", "json", "uid", uid, "s_id", s_id, "secret_key", secret_key, "gps", gps, "refer", refer);
        httpUtils.send(WHttpRequest.WHttpMethod.POST, superLink, params, new RequestCallBack<String>() {

            @SuppressWarnings("deprecation")
            @SuppressLint("JavascriptInterface")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 响应中含有 oc_token，不写入日志
                LogUtils.e("request link:" + superLink);
                Gson gson = new Gson();
                SuperLinkApi api = gson.fromJson(responseInfo.result, SuperLinkApi.class);

                // Computed before the ret check so that both preview branches can append it to the
                // URLs they open.
                String oc_sso = SuperLinkUtils.getSsoApi(uid, api.getOc_token(), app_kind);
                if (api.isRet()) {
                    final String title_name = api.getLink_name();

                    // Preview types other than img and html add nothing to rl, although the
                    // request succeeded.
                    if (api.getPreview().equals("img")) {
                        LinkImgApi imgApi = gson.fromJson(api.getPrevalue(), LinkImgApi.class);
                        // An img_id of "0" counts as no image, the same as null.
                        if (imgApi.getImg_id() == null || imgApi.getImg_id().equals("0")) {
                            Toast.makeText(rl.getContext(), "超链 图片无法获取", Toast.LENGTH_SHORT).show();
                        } else {
                            ImageView iv = new ImageView(rl.getContext());
                            rl.addView(iv);
                            int w = imgApi.getW();
                            int h = imgApi.getH();
                            // With an unknown size, the image fills the width and crops to its own
                            // height.
                            if (w == 0 || h == 0) {
                                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                iv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                            } else {
                                // Example: w=500 and h=250 on a 1080-pixel screen give wh 0.5, a
                                // width of 1055 and a height of 540; the height is based on the
                                // full screen width.
                                float wh = h / (float) w;

                                int screen_width = ScreenUtil.getScreenWidth(mContext);
                                int layout_width = screen_width - 25;
                                int layout_height = (int) (screen_width * wh);

                                iv.setLayoutParams(new RelativeLayout.LayoutParams(layout_width, layout_height));
                                // A grey placeholder that is cleared at 443 once the bitmap loads;
                                // the unsized branch gets no placeholder.
                                iv.setBackgroundColor(0xFF7D8187);
                            }
                            BitmapLoadCallBack callBack = new BitmapLoadCallBack() {
                                @Override
                                public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                                            BitmapDisplayConfig displayConfig, BitmapLoadFrom from) {
                                    container.setBackgroundColor(Color.TRANSPARENT);
                                    super.onLoadCompleted(container, uri, bitmap, displayConfig, from);
                                }
                            };
                            if (imgUrlApi == null) {
                                LogUtils.e("imgUrlApi is null , please check setStartClass()");
                            } else {
                                int index = imgUrlApi.indexOf("?");
                                String prifx = "&";
                                if (index == -1) {
                                    prifx = "?";
                                }
                                // The requested size is always w=500&h=600, whatever the measured
                                // layout size.
                                final String imgUrl = imgUrlApi + prifx + "id=" + imgApi.getImg_id() + "&w=500&h=600";
                                LogUtils.e("imgUrl:" + imgUrl);
                                BitmapUtils bitmapUtils = new BitmapUtils(mContext);
                                bitmapUtils.display(iv, imgUrl, callBack);
                            }

                            //添加跳转
                            if (api.getNextview().equals("html")) {
                                try {
                                    JSONObject nextValueJson = new JSONObject(api.getNextvalue());
                                    final String url = nextValueJson.getString("url");
                                    iv.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (cls == null || post_id == null) {
                                                LogUtils.e("should call setStartClass() first !");
                                                return;
                                            }
                                            Intent intent = new Intent();
                                            intent.setClass(mContext, cls);
                                            Bundle b = new Bundle();
                                            b.putString("post_id", post_id);
                                            // Appending "" turns a null link_name into the text
                                            // "null" rather than passing null.
                                            b.putString("title", title_name + "");
                                            // The sign-on query is added here, at click time, so
                                            // the opened page receives the oc_token.
                                            b.putString("load_url", SuperLinkUtils.JoinUrl(url, oc_sso));
                                            intent.putExtra("data", b);
                                            mContext.startActivity(intent);
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (api.getPreview().equals("html")) {
                        try {
                            LogUtils.e("---" + api.getPrevalue());
                            JSONObject prevalueJson = new JSONObject(api.getPrevalue());
                            String prevalueUrl = SuperLinkUtils.JoinUrl(prevalueJson.getString("url"), oc_sso);
                            // 只记录不带 oc_token 的地址
                            LogUtils.e("prevalueUrl:" + prevalueJson.getString("url"));
                            // The layout and id are looked up by name in the host app's package,
                            // so the app must provide w_super_link_web_view_item containing a
                            // RelativeLayout with id cw_rl.
                            WScrollWebView view = (WScrollWebView) LayoutInflater.from(rl.getContext()).inflate(getResources().getIdentifier("w_super_link_web_view_item", "layout", mContext.getPackageName()), null);
                            RelativeLayout cw_rl = (RelativeLayout) view.findViewById(getResources().getIdentifier("cw_rl", "id", mContext.getPackageName()));
                            SuperLinkWebView wv = new SuperLinkWebView(cw_rl.getContext());
                            // Passing the start class and sign-on query lets the web view open its
                            // own newtab links as further windows.
                            wv.setStartClass(cls, post_id, title_name, oc_sso);
                            cw_rl.addView(wv);
                            wvList.add(wv);
                            rl.addView(view);
                            // Loaded only after the view is attached to rl, with the sign-on query
                            // already appended.
                            wv.loadUrl(prevalueUrl);
                        } catch (JSONException e) {
                            LogUtils.e(e.getMessage(), e);
                        }
                    }

                    if (api.getNextview().equals("html")) {
                        try {
                            if (!TextUtils.isEmpty(api.getNextvalue())) {
                                JSONObject nextValueJson = new JSONObject(api.getNextvalue());
                            }
                        } catch (JSONException e) {
                            LogUtils.e(e.getMessage(), e);
                        }
                    }
                } else {//超链出错时，跳转系统网络浏览器
                    // ret false: show the raw link instead, and let a tap open it with ACTION_VIEW
                    // in whatever app handles it.
                    TextView tv = new TextView(mContext);
                    tv.setText(superLink);
                    tv.setTextColor(Color.BLUE);
                    rl.addView(tv);
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(superLink);
                            intent.setData(content_url);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(WHttpException error, String msg) {
                // An HTTP failure is only logged, so rl gets no view at all.
                LogUtils.e("request super link error :" + msg);
            }
        });
    }
}
