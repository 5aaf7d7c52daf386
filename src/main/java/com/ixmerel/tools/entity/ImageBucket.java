/*
 * Groups images under one folder name. The list starts empty and callers fill it through
 * getImageItemList, which returns the list itself.
 */
package com.ixmerel.tools.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图片文件夹：名字和其中的图片
 */
public class ImageBucket {
    private final String bucketName;
    private final List<ImageItem> imageItemList = new ArrayList<>();

    public ImageBucket(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public List<ImageItem> getImageItemList() {
        return imageItemList;
    }
}
