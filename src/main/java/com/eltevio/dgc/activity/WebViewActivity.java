/*
 * Shows a title and a SuperLinkFragment that loads the URL from the Intent extras, and gives back
 * presses to the fragment first.
 */
package com.eltevio.dgc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.eltevio.dgc.fragment.SuperLinkFragment;

import selnotia.jgzp.R;

/**
 * 网页：标题 + SuperLinkFragment
 */
public class WebViewActivity extends FragmentActivity {
    private SuperLinkFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ((TextView) findViewById(R.id.webview_title)).setText(getIntent().getStringExtra("webview_extra_title"));
        fragment = SuperLinkFragment.newinstance(getIntent().getStringExtra("webview_extra_url"));
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The activity handles back normally only when backFramgent returns false.
        if (!fragment.backFramgent()) {
            super.onBackPressed();
        }
    }
}
