/*
 * Subclasses set REMOTE_IMG_URL, IMG_SAVE_PATH and the sizes in their constructors, before any
 * load. Both entry points go through load, which names the cache file by img_id alone inside
 * cacheDir/IMG_SAVE_PATH. A cache hit is decoded right away. On a miss, the download is queued on
 * a shared pool of two threads, written to the file and decoded, and the result, or null on
 * failure, is posted to the main looper.
 */
package selnotia.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import selnotia.util.MyLog;

/**
 * 按图片 id 取网络图片：REMOTE_IMG_URL?id=..(&w=..&h=..)，文件缓存在 IMG_SAVE_PATH 目录。
 * 已缓存的图立即返回；否则返回 DEFAULT_IMG，下载完在主线程交给回调
 */
public class ImageNetUtils {
	public static String tag = "ImageNetUtils-TAG";
	/**
	 * Shared by every instance, so at most two downloads run at the same time.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

	protected Context context;
	protected String REMOTE_IMG_URL;
	protected String IMG_SAVE_PATH;
	protected int wParam, hParam;
	protected int IMG_SHOW_WIDTH, IMG_SHOW_HEIGHT;
	protected boolean bTextView;

	public Bitmap DEFAULT_IMG;
	/** 还没有 DEFAULT_IMG 时用这个图片资源 */
	public int DEFAULT_IMG_RES_ID;

	public ImageNetUtils(Context ctx) {
		context = ctx;
	}

	public ImageNetUtils(Context ctx, boolean bTextView) {
		this(ctx);
		this.bTextView = bTextView;
	}

	public Bitmap decodeImageRes(int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 服务器裁成 wParam x hParam 的图
	 */
	public Bitmap getBitmapFromImgid(String img_id, SelnotiaLoadImageCallback cb) {
		return load(img_id, imgUrl(img_id) + "&w=" + wParam + "&h=" + hParam, cb);
	}

	/**
	 * 原图，显示时缩放到 IMG_SHOW_WIDTH x IMG_SHOW_HEIGHT（设了的话）
	 */
	protected Bitmap getBitmapFromImgidNotCut(String img_id, SelnotiaLoadImageCallback cb) {
		return load(img_id, imgUrl(img_id), cb);
	}

	private String imgUrl(String img_id) {
		// For img_id 7, a base URL without ? gets ?id=7, and one that already has ? gets &id=7.
		return REMOTE_IMG_URL + (REMOTE_IMG_URL.contains("?") ? "&" : "?") + "id=" + img_id;
	}

	private Bitmap load(String img_id, final String url, final SelnotiaLoadImageCallback cb) {
		final File file = new File(new File(context.getCacheDir(), IMG_SAVE_PATH), img_id);
		if (file.exists()) {
			Bitmap bm = decode(file);
			// A file that exists but does not decode falls through and is downloaded again.
			if (bm != null)
				return bm;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bm = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// A response other than 200 leaves bm null, so the callback still runs, with
					// null.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						file.getParentFile().mkdirs();
						InputStream in = conn.getInputStream();
						// REPLACE_EXISTING overwrites a cached file that failed to decode.
						Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
						in.close();
						bm = decode(file);
					}
				} catch (IOException e) {
					MyLog.e(tag, "load " + url + " : " + e);
				}
				final Bitmap result = bm;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (cb != null)
							cb.loadedImage(result);
					}
				});
			}
		});
		// Decoded lazily, only once; if neither is set, a cache miss returns null.
		if (DEFAULT_IMG == null && DEFAULT_IMG_RES_ID != 0)
			DEFAULT_IMG = decodeImageRes(DEFAULT_IMG_RES_ID);
		return DEFAULT_IMG;
	}

	private Bitmap decode(File file) {
		Bitmap bm = BitmapFactory.decodeFile(file.getPath());
		if (bm != null && IMG_SHOW_WIDTH > 0 && IMG_SHOW_HEIGHT > 0) {
			// Scales to exactly the set size, ignoring aspect ratio; if either dimension is 0, no
			// scaling is done.
			bm = Bitmap.createScaledBitmap(bm, IMG_SHOW_WIDTH, IMG_SHOW_HEIGHT, true);
		}
		return bm;
	}
}
