package com.eltevio.dgc.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 网页
 */
public class WebViewActivity extends FragmentActivity {
}
