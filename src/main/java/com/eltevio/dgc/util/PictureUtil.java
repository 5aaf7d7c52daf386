/*
 * Decodes images at reduced size, and finds the app's album folder under its external pictures
 * directory.
 */
package com.eltevio.dgc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

/**
 * 图片压缩
 */
public class PictureUtil {
    private final Context context;

    public PictureUtil(Context context) {
        this.context = context;
    }

    /**
     * 按 480x800 以内采样解码
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size, without loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // Doubles the sample while halving once more still leaves a side at or above its limit.
        // 2000x1500 tries 2, then 4, and stops at 4, giving about 500x375.
        while (options.outWidth / (sample * 2) >= 480 || options.outHeight / (sample * 2) >= 800) {
            sample *= 2;
        }
        // A fresh Options clears inJustDecodeBounds, so the second pass decodes the pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 应用的相册目录
     */
    public File getAlbumDir() {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "album");
        dir.mkdirs();
        return dir;
    }
}
