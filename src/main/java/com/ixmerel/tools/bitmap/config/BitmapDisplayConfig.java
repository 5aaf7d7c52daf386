package com.ixmerel.tools.bitmap.config;

/**
 * 显示设置
 */
public class BitmapDisplayConfig {
}
