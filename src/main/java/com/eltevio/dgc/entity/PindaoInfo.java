/*
 * Channel record used by the local channel tables, the cloud-sync list and the section-news reply.
 * id, kind_id and last_post have getters only, while the other fields can also be changed through
 * setters. It is Serializable, so a channel can be passed in an Intent.
 */
package com.eltevio.dgc.entity;

import java.io.Serializable;

/**
 * 频道。id 与 kind_id 同值，是表的主键
 */
public class PindaoInfo implements Serializable {
    /**
     * id and kind_id have no setters, so the primary key cannot be changed through this class.
     */
    private String id;
    private String kind_id;
    private String kind;
    private String title;
    private String img_id;
    private String desc;
    /**
     * Counts are kept as the strings received, not as numbers; parse them before comparing or
     * adding.
     */
    private String user_num;
    private String post_num;
    private String cur_post_num;
    private String last_post;
    /**
     * Whether posting is allowed in this channel; false unless set.
     */
    private boolean can_post;

    public String getId() {
        return id;
    }

    public String getKind_id() {
        return kind_id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_id() {
        return img_id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUser_num() {
        return user_num;
    }

    public void setUser_num(String user_num) {
        this.user_num = user_num;
    }

    public String getPost_num() {
        return post_num;
    }

    public void setPost_num(String post_num) {
        this.post_num = post_num;
    }

    public String getCur_post_num() {
        return cur_post_num;
    }

    public void setCur_post_num(String cur_post_num) {
        this.cur_post_num = cur_post_num;
    }

    public String getLast_post() {
        return last_post;
    }

    public boolean isCan_post() {
        return can_post;
    }

    public void setCan_post(boolean can_post) {
        this.can_post = can_post;
    }
}
