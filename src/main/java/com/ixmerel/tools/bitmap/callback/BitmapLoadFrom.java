/*
 * Where a loaded bitmap came from, passed to onLoadCompleted.
 */
package com.ixmerel.tools.bitmap.callback;

/**
 * 图片来自哪里
 */
public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
