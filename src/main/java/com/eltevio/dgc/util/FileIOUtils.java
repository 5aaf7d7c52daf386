/*
 * Creates named subfolders of ibg_zjtx on external storage and returns their paths.
 */
package com.eltevio.dgc.util;

import android.os.Environment;

import java.io.File;

/**
 * 应用在存储卡上的目录 /ibg_zjtx
 */
public class FileIOUtils {

    private static String createDir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "ibg_zjtx/" + name);
        // The result of mkdirs is ignored, so the path is returned even when the folder could not
        // be created.
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * 上传前压缩图片的临时目录
     */
    public static String createReduceDir() {
        return createDir("reduce");
    }

    /**
     * 保存图片的目录
     */
    public static String createImageDir() {
        return createDir("images");
    }
}
