/*
 * One second-level comment. The fields are public, so reading reply_time directly gives seconds,
 * while getReply_time gives milliseconds: 90 becomes 90000.
 */
package com.eltevio.dgc.entity;

/**
 * 一条二级评论；reply_time 以秒计，getReply_time 给毫秒
 */
public class SubList {
    public String user_name;
    public String content;
    public long reply_time;

    public String getUser_name() {
        return user_name;
    }

    public String getContent() {
        return content;
    }

    public long getReply_time() {
        return reply_time * 1000L;
    }
}
