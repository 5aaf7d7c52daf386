/*
 * Converts dp to pixels and tracks the screen width in a shared static field.
 */
package selnotia.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸和 dp 换算
 */
public class ScreenUtil {
	/** 屏幕宽度，像素 */
	public static int SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;

	private final float density;

	public ScreenUtil(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		SCREEN_WIDTH = getScreenWidth(context);
	}

	public int dip(int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5, so 5.
		return (int) (dp * density + 0.5f);
	}

	public static double dip(Context context, double dp) {
		// Unlike the instance version, this returns the unrounded product.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
