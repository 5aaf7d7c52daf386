/*
 * Gives the path of a named folder under the app's external files directory.
 */
package selnotia.util;

import android.content.Context;

import java.io.File;

/**
 * 应用的文件目录
 */
public class FileIO {

	/**
	 * 应用外部文件目录下的 name 目录（没有时建好）
	 */
	public static String getSelnotiaPath(Context ctx, String name) {
		File dir = new File(ctx.getExternalFilesDir(null), name);
		// The mkdirs result is not checked; the path is returned whether or not the folder already
		// existed.
		dir.mkdirs();
		return dir.getPath();
	}
}
