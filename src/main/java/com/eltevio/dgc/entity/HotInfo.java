/*
 * Hot-list post that adds a board kind and reply counts to PostItem. The counts stay strings,
 * unlike the int counts in PostsSimpleInfo.
 */
package com.eltevio.dgc.entity;

/**
 * 热门帖子；回复数是文字
 */
public class HotInfo extends PostItem {
    private String bbs_kind;
    private String reply_num;
    private String subr_num;

    public String getBbs_kind() {
        return bbs_kind;
    }

    public String getReply_num() {
        return reply_num;
    }

    public String getSubr_num() {
        return subr_num;
    }
}
