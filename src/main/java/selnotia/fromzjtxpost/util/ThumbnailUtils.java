/*
 * Delegates to the platform ThumbnailUtils.extractThumbnail, which scales and centre-crops source
 * to exactly width by height.
 */
package selnotia.fromzjtxpost.util;

import android.graphics.Bitmap;

/**
 * 缩略图：居中裁成 width x height
 */
public class ThumbnailUtils {

	public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
		return android.media.ThumbnailUtils.extractThumbnail(source, width, height);
	}
}
