/*
 * Shows one page in a SuperLinkWebView, with its progress bar wired in at creation. The URL comes
 * from the webview_extra_url argument, so the arguments must be set before the view is created.
 */
package com.eltevio.dgc.fragment.hot;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.eltevio.dgc.activity.basic.BaseFragment;
import com.ixmerel.tools.widget.SuperLinkWebView;

import selnotia.jgzp.R;

/**
 * 网页标签页：打开 webview_extra_url，返回键在网页的历史里后退
 */
public class WebViewFragment extends BaseFragment {
    private SuperLinkWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = (SuperLinkWebView) root.findViewById(R.id.fragment_webview_wv);
        webView.setProgressBar((ProgressBar) root.findViewById(R.id.progressbar));
        webView.loadUrl(getArguments().getString("webview_extra_url"));
        return root;
    }

    /**
     * Returns true only when it stepped back in the page history. It returns false, including
     * before the view exists, which leaves the back key to the caller.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
