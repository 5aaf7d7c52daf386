/*
 * Read-only holder of a link preview image's id, width w and height h.
 */
package com.ixmerel.tools.entity;

/**
 * 超链预览图：图片 id 和宽高
 */
public class LinkImgApi {
    private String img_id;
    private int w;
    private int h;

    public String getImg_id() {
        return img_id;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }
}
