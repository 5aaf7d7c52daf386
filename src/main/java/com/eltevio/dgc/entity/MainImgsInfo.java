/*
 * Read-only post id and uid for one image. It is Serializable, so it can be passed in an Intent.
 */
package com.eltevio.dgc.entity;

import java.io.Serializable;

/**
 * 一张图所在的帖子
 */
public class MainImgsInfo implements Serializable {
    private String post_id;
    private String uid;

    public String getPost_id() {
        return post_id;
    }

    public String getUid() {
        return uid;
    }
}
