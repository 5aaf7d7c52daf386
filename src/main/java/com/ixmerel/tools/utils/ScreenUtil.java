/*
 * Gives the display width in pixels, either from system resources once at class load or from a
 * context at call time.
 */
package com.ixmerel.tools.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {
    /** 屏幕宽度（像素） */
    public static int SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
