/*
 * A WebView set up for super-link pages. It enables JavaScript and DOM storage, sends tel: URLs to
 * the dialer, and reports load progress and page titles to an optional ProgressBar and IWVTitle
 * listener. setStartClass supplies the Activity class, post id, title and sign-on query. Once a
 * class is set, each finished page has its target=_blank links rewritten with a newtab: prefix,
 * and shouldOverrideUrlLoading turns those clicks into a new Activity instead of loading them
 * here. The sign-on query is re-added only for links on the host of the first URL this view loaded
 * with oc_token=, which the overridden loadUrl records.
 */
package com.ixmerel.tools.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixmerel.tools.utils.LogUtils;
import com.ixmerel.tools.utils.SuperLinkUtils;
import com.ixmerel.tools.utils.SystemUtils;

/**
 * 内置的Webview,可以便捷完成超链操作
 */
public class SuperLinkWebView extends WebView {

    /**
     * Optional; while null, progress callbacks do nothing.
     */
    private ProgressBar progressBar;
    private Context mContext;
    private IWVTitle iwvTitle;

    // 调用者一个Class ，当层级传递超链时，再次intent，跳到新的window
    private Class<?> cls;
    private String post_id;
    private String title_name;
    /**
     * Query text as built by SuperLinkUtils.getSsoApi, appended to new-window links on ssoHost.
     */
    private String oc_sso;
    // 携带 oc_token 加载的页面所在主机
    private String ssoHost;

    public SuperLinkWebView(Context context) {
        super(context);
        init(context);
    }

    public SuperLinkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperLinkWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setIwvTitle(IWVTitle iwvTitle) {
        this.iwvTitle = iwvTitle;
    }

    public void setStartClass(Class<?> cls, String post_id, String title_name, String oc_sso) {
        this.cls = cls;
        this.post_id = post_id;
        this.title_name = title_name;
        this.oc_sso = oc_sso;
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void init(Context context) {
        mContext = context;
        WebSettings webSetting = getSettings();
        // JavaScript is required for the link-rewriting script injected in onPageFinished.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);

        webSetting.setAllowFileAccess(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setNeedInitialFocus(true);

        // Both clients are inner classes that read this view's fields, so setters called later
        // still take effect.
        setWebViewClient(new HelloClient());
        setWebChromeClient(new HelloChromeClient());

        //移除系统注入的敏感 JS 接口
        if (SystemUtils.getPhoneAndroidSDK() >= 11)
            removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * A URL containing tel: anywhere is sent to the dialer and not loaded. ssoHost is set only
     * while it is still null, so the first URL carrying oc_token= fixes it.
     */
    @Override
    public void loadUrl(String url) {
        //跳转拨打电话
        if (url.contains("tel:")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        } else {
            if (ssoHost == null && url.contains("oc_token=")) {
                ssoHost = Uri.parse(url).getHost();
            }
            super.loadUrl(url);
        }
    }

    /**
     * The host comparison ignores case. While ssoHost is null, equalsIgnoreCase returns false and
     * the URL is returned unchanged.
     */
    private String joinSsoForHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host != null && host.equalsIgnoreCase(ssoHost)) {
            return SuperLinkUtils.JoinUrl(url, oc_sso);
        }
        return url;
    }

    private class HelloClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (progressBar != null) {
                // Shows the bar again and resets it to 0 on every new page, since
                // onProgressChanged hides it at 100.
                progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(0);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The type describes the element last touched: 2 is HitTestResult.PHONE_TYPE and 0 is
            // UNKNOWN_TYPE.
            final HitTestResult hitTestResult = getHitTestResult();
            int htt = -1;
            if (hitTestResult != null) {
                htt = hitTestResult.getType();
            }
            //跳转拨打电话
            if (htt == 2 || url.contains("tel:")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                mContext.startActivity(intent);
                return true;
            }
            if (url.startsWith("newtab:")) {
                String realUrl = url.substring("newtab:".length(), url.length());
                if (cls == null || post_id == null) {
                    LogUtils.e("should call setStartClass() first !");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, cls);
                    Bundle b = new Bundle();
                    b.putString("post_id", post_id);
                    b.putString("title", title_name + "");
                    b.putString("load_url", joinSsoForHost(realUrl));
                    intent.putExtra("data", b);
                    mContext.startActivity(intent);
                    return true;
                }
                // Without a start class, the link is loaded in this view instead of a new window.
                url = realUrl;
            }
            //未知类型交给WebView自行处理
            if (htt == 0) {
                // CopyUrl keeps oc_token and everything after it out of the log.
                LogUtils.e("UNKNOWN_TYPE:" + SuperLinkUtils.CopyUrl(url));
                return false;
            } else {
                LogUtils.e("shouldOverrideUrlLoading:" + SuperLinkUtils.CopyUrl(url));
            }

            // Goes through the overridden loadUrl, so the tel: and ssoHost rules also apply to
            // followed links; returning true stops WebView from loading the link itself.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (url.contains("tel:")) {//支持拨打电话
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                mContext.startActivity(intent);
            } else {
                super.onPageFinished(view, url);
                // Injected only when a start class is set, because newtab: links can only be
                // opened through one.
                if (cls != null)
                    view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a');" +
                            "if (allLinks) {var i;for (i=0; i<allLinks.length; i++) " +
                            "{var link = allLinks[i];var target = link.getAttribute('target');" +
                            "if (target && target == '_blank'){link.setAttribute('target','_self');" +
                            "link.setAttribute('href','newtab:'+link.href);}}}");
                LogUtils.e("onPageFinished:" + SuperLinkUtils.CopyUrl(url));
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Shows the error code and description to the user; the page content is left to
            // WebView.
            Toast.makeText(mContext, " " + errorCode + ":" + description, Toast.LENGTH_SHORT).show();
        }
    }

    private class HelloChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);

                // Hidden at 100 and shown again by onPageStarted on the next load.
                if (newProgress == 100)
                    progressBar.setVisibility(GONE);

                super.onProgressChanged(view, newProgress);
            }
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Forwards each page title to the listener, for example to update a toolbar.
            if (iwvTitle != null)
                iwvTitle.getTitle(title);
        }
    }

    /**
     * Receives the document title each time WebView reports one.
     */
    public interface IWVTitle {
        public void getTitle(String title);
    }
}
