/*
 * Receives ImageNetUtils download results, which are posted through a main-looper Handler.
 */
package selnotia.img;

import android.graphics.Bitmap;

/**
 * 网络图片下载完成，在主线程调用；失败时为 null
 */
public interface SelnotiaLoadImageCallback {
	public void loadedImage(Bitmap bm);
}
