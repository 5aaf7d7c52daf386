/*
 * Shop image loader: the server crops to 150x100, decoded copies are scaled to the same size, and
 * files are cached under img_shop_150_100. getCommBmp is the cropped load.
 */
package selnotia.img;

import android.content.Context;
import android.graphics.Bitmap;

import selnotia.jgzp.R;

/**
 * 商家图：宽高 3:2，服务器裁成 150x100
 */
public class ShopWh32ImgUtil extends ImageNetUtils {

	public ShopWh32ImgUtil(Context ctx) {
		super(ctx);
		REMOTE_IMG_URL = ctx.getResources().getString(R.string.comm_cut_img_url);
		wParam = IMG_SHOW_WIDTH = 150;
		hParam = IMG_SHOW_HEIGHT = 100;
		IMG_SAVE_PATH = "img_shop_150_100";
	}

	public Bitmap getCommBmp(String img_id, SelnotiaLoadImageCallback callback) {
		return getBitmapFromImgid(img_id, callback);
	}
}
