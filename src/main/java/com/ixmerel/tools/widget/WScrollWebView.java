/*
 * On each touch down it asks its ancestors not to intercept the gesture, so moves reach its
 * children; the request lasts until that gesture ends.
 */
package com.ixmerel.tools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 嵌在列表里的网页容器：按下后由它自己滚动，不让外层列表拦截
 */
public class WScrollWebView extends LinearLayout {

    public WScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Its own interception still follows the normal LinearLayout rules.
        return super.onInterceptTouchEvent(ev);
    }
}
