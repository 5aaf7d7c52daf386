/*
 * Thin BitmapDrawable subclass that uses the deprecated Bitmap-only constructor, hence the warning
 * suppression.
 */
package selnotia.img;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 图片 Drawable，bitmap 可以为 null
 */
public class MyBitmapDrawable extends BitmapDrawable {

	@SuppressWarnings("deprecation")
	public MyBitmapDrawable(Bitmap bm) {
		super(bm);
	}
}
