/*
 * Read-only record of one user action on a post: the post and its kind, who acted (uid) and who
 * wrote the post. It is Serializable, so it can travel in an Intent or Bundle.
 */
package com.eltevio.dgc.entity;

import java.io.Serializable;

/**
 * 用户对帖子的一次操作：owner_uid 为帖子作者
 */
public class ActsInfo implements Serializable {
    private String post_id;
    private String kind_id;
    private String owner_uid;
    private String uid;

    public String getPost_id() {
        return post_id;
    }

    public String getKind_id() {
        return kind_id;
    }

    public String getOwner_uid() {
        return owner_uid;
    }

    public String getUid() {
        return uid;
    }
}
