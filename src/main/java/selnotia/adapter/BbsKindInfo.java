/*
 * Holds one forum category, and only its logo drawable.
 */
package selnotia.adapter;

import android.graphics.drawable.Drawable;

/**
 * 一个论坛分类
 */
public class BbsKindInfo {
	public Drawable logo;
}
