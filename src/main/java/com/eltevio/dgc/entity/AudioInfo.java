/*
 * Read-only post id, author uid and kind id for one voice clip. It is Serializable, so it can be
 * passed in an Intent.
 */
package com.eltevio.dgc.entity;

import java.io.Serializable;

/**
 * 一段语音所在的帖子
 */
public class AudioInfo implements Serializable {
    private String post_id;
    private String uid;
    private String kind_id;

    public String getPost_id() {
        return post_id;
    }

    public String getUid() {
        return uid;
    }

    public String getKind_id() {
        return kind_id;
    }
}
