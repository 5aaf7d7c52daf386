/*
 * Holds the current user's praise, collect and report state for the post named by post_id. Each
 * flag is false until it is set, and every field has a getter and a setter.
 */
package com.eltevio.dgc.entity;

/**
 * 当前用户对一个帖子做过的事：赞、收藏、举报
 */
public class ActFlag {
    private String post_id;
    private boolean praise;
    private boolean collect;
    private boolean report;

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }
}
