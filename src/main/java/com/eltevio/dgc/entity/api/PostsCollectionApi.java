/*
 * Parsed post-list reply: a success flag, a message, one page of PostsSimpleInfo, and ActFlag
 * entries recording what the current user did to the posts.
 */
package com.eltevio.dgc.entity.api;

import com.eltevio.dgc.entity.ActFlag;

import java.util.List;

/**
 * {ret, msg, list:[帖子], act_flag:[当前用户的操作]}
 */
public class PostsCollectionApi {
    private boolean ret;
    private String msg;
    private List<PostsSimpleInfo> list;
    private List<ActFlag> act_flag;

    public boolean isRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<PostsSimpleInfo> getList() {
        return list;
    }

    public List<ActFlag> getAct_flag() {
        return act_flag;
    }
}
