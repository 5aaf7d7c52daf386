/*
 * Post entry in ordinary lists that adds the author's name and int reply counts to PostItem; the
 * int fields are 0 unless set.
 */
package com.eltevio.dgc.entity.api;

import com.eltevio.dgc.entity.PostItem;

/**
 * 帖子列表的一项；回复数是数字
 */
public class PostsSimpleInfo extends PostItem {
    private String user_name;
    private int reply_num;
    private int subr_num;

    public String getUser_name() {
        return user_name;
    }

    public int getReply_num() {
        return reply_num;
    }

    public int getSubr_num() {
        return subr_num;
    }
}
