/*
 * Abstract base for the fields that HotInfo and PostsSimpleInfo share for one post in a list.
 * praise_num is the only field with a setter, so a displayed count can be updated in place; all
 * other fields are read-only.
 */
package com.eltevio.dgc.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 帖子列表里一项的共同部分；create_time 为秒，img_wh 的键为 w+图片id、h+图片id
 */
public abstract class PostItem implements Serializable {
    private String post_id;
    private String kind_id;
    private String uid;
    private String subject;
    /**
     * Bit flags; PostsFlagUtil picks one icon from them.
     */
    private int post_flag;
    private String praise_num;
    private long create_time;
    private List<String> img_list;
    /**
     * For image id x, the width is stored under "wx" and the height under "hx", both as strings.
     */
    private Map<String, String> img_wh;

    public String getPost_id() {
        return post_id;
    }

    public String getKind_id() {
        return kind_id;
    }

    public String getUid() {
        return uid;
    }

    public String getSubject() {
        return subject;
    }

    public int getPost_flag() {
        return post_flag;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public long getCreate_time() {
        return create_time;
    }

    public List<String> getImg_list() {
        return img_list;
    }

    public Map<String, String> getImg_wh() {
        return img_wh;
    }
}
