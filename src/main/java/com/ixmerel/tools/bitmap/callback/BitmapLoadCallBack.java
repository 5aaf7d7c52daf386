/*
 * Puts a finished bitmap on the view it was loaded for. An ImageView gets it as its image; any
 * other view gets it as its background. Subclasses may override onLoadCompleted.
 */
package com.ixmerel.tools.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ixmerel.tools.bitmap.config.BitmapDisplayConfig;

/**
 * 图片加载完成，在主线程调用。默认把图放进 ImageView，其他 View 作背景
 */
public class BitmapLoadCallBack {

    @SuppressWarnings("deprecation")
    public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                BitmapDisplayConfig displayConfig, BitmapLoadFrom from) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            // BitmapDrawable is built with the view's resources, so the bitmap is scaled for the
            // screen density.
            container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), bitmap));
        }
    }
}
