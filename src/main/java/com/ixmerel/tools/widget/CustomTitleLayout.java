/*
 * Inflates its title layout into itself and keeps the title text view and the right-hand container
 * for callers to fill. Resources are looked up by name in the app's package, so the layout and
 * both ids must exist with exactly these names.
 */
package com.ixmerel.tools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：标题文字和右边放调用者按钮的区域
 */
public class CustomTitleLayout extends RelativeLayout {
    private final TextView titleTv;
    private final LinearLayout rightExpandLL;

    public CustomTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(res("w_custom_title_layout", "layout"), this, true);
        titleTv = (TextView) findViewById(res("custom_title_tv", "id"));
        rightExpandLL = (LinearLayout) findViewById(res("custom_right_expand_ll", "id"));
    }

    private int res(String name, String type) {
        // getIdentifier returns 0 for a missing name, which makes inflate throw and findViewById
        // find nothing.
        return getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    public LinearLayout getRightExpandLL() {
        return rightExpandLL;
    }
}
