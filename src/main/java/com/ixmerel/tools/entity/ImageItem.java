/*
 * One picture's id, source path, thumbnail path and rotation in degrees. Serializable lets it be
 * written with Java serialization. The thumbnail path has only a getter.
 */
package com.ixmerel.tools.entity;

import java.io.Serializable;

/**
 * 一张图片：id、原图路径（本地路径或网址）、缩略图路径、旋转角度
 */
public class ImageItem implements Serializable {
    private String id;
    private String origin_path;
    private String thumbnail_path;
    private int rotationDegree;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrigin_path() {
        return origin_path;
    }

    public void setOrigin_path(String origin_path) {
        this.origin_path = origin_path;
    }

    public String getThumbnail_path() {
        return thumbnail_path;
    }

    public int getRotationDegree() {
        return rotationDegree;
    }

    public void setRotationDegree(int rotationDegree) {
        this.rotationDegree = rotationDegree;
    }
}
