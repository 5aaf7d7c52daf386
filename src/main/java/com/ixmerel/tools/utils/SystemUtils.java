/*
 * Wraps several Android system services in static helpers: clipboard text, the platform API level,
 * media store registration of a saved image, and a recursive search for images on external
 * storage. The methods share no state, and each reads what it needs from the Context it is given
 * or from Environment and Build. getPhoneAndroidSDK is also used by the web view widget to decide
 * whether an API-level-dependent call is made.
 */
package com.ixmerel.tools.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.ClipboardManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统的一些方法，如SDK版本、剪贴板、媒体库等
 */
public class SystemUtils {

    /**
     * 复制
     */
    @SuppressWarnings("deprecation")
    public static void copy(String content, Context context) {
        //得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Whitespace at both ends is removed before storing.
        cmb.setText(content.trim());
    }

    /**
     * 粘贴
     */
    @SuppressWarnings("deprecation")
    public static String paste(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = cmb.getText();
        // An empty clipboard yields "" rather than null, so callers can use the result directly.
        return text == null ? "" : text.toString().trim();
    }

    /**
     * 获取手机SDK版本号
     */
    public static int getPhoneAndroidSDK() {
        int version = 0;
        try {
            // Build.VERSION.SDK holds the API level as text. If it fails to parse, the result
            // stays 0, so checks such as >= 11 treat the device as old.
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            LogUtils.e(e.getMessage(), e);
        }
        return version;
    }

    /**
     * 把图片信息写入媒体库并通知扫描
     */
    public static void savePicInfoToMediaStore(Context context, String originPath) {
        File file = new File(originPath);
        ContentResolver contentResolver = context.getContentResolver();
        //新建一个ContentValues 把图片的各种信息也插入到媒体库中
        ContentValues newValues = new ContentValues(6);
        //文件名
        newValues.put(MediaStore.Images.ImageColumns.TITLE,
                file.getName());
        //显示的名字
        newValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME,
                file.getName());
        //图片的真实路径（包含文件名）
        newValues.put(MediaStore.Images.ImageColumns.DATA,
                file.getPath());
        // 修改日期,秒
        newValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        // Recorded only for the DATA path below; the MIME type is always written as image/png,
        // whatever the file's extension.
        newValues.put(MediaStore.Images.ImageColumns.SIZE,
                file.length());
        //图片的类型
        newValues.put(MediaStore.Images.ImageColumns.MIME_TYPE,
                "image/png");
        // Finds an existing row by an exact match of DATA with originPath. When no row is found (0
        // updated), the same six values are inserted instead, and the scan broadcast is sent in
        // both cases.
        int state = contentResolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                newValues, MediaStore.Images.ImageColumns.DATA + " =?", new String[]{originPath});
        if (state == 0) {
            LogUtils.e("更新失败" + state + "保存图片信息");
            //添加多媒体记录
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newValues);
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * 存储卡上的图片（jpg、png），不含隐藏目录、Android 目录和应用自己的 ibg_zjtx 目录
     */
    public static List<File> imageFiles() {
        // Starts the recursive walk at the external storage root and collects matches into one
        // list.
        List<File> out = new ArrayList<>();
        addImageFiles(Environment.getExternalStorageDirectory(), out);
        return out;
    }

    private static void addImageFiles(File dir, List<File> out) {
        // listFiles returns null for unreadable paths and for non-directories, so those are
        // skipped quietly.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Names are lowercased first, so Android, ANDROID and .JPG are all matched. Hidden
            // directories are skipped, but hidden image files are still collected.
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                if (!name.startsWith(".") && !name.equals("android") && !name.equals("ibg_zjtx")) {
                    addImageFiles(f, out);
                }
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                out.add(f);
            }
        }
    }
}
