/*
 * Avatar loader: 100x100 crops are cached under img_tx, and default_head is decoded up front so
 * uncached avatars show it at once.
 */
package selnotia.img;

import android.content.Context;

import selnotia.jgzp.R;

/**
 * 头像：服务器裁成 100x100
 */
public class TouxiangUtil extends ImageNetUtils {

	public TouxiangUtil(Context ctx) {
		super(ctx);
		REMOTE_IMG_URL = ctx.getResources().getString(R.string.comm_cut_img_url);
		wParam = hParam = IMG_SHOW_WIDTH = IMG_SHOW_HEIGHT = 100;
		IMG_SAVE_PATH = "img_tx";
		DEFAULT_IMG = decodeImageRes(R.drawable.default_head);
	}
}
