/*
 * Read-only recommended friend. Compare dynamic with the text "null" before parsing it as JSON,
 * because a plain null check does not catch that value.
 */
package com.eltevio.dgc.entity;

/**
 * 推荐好友；dynamic 是 JSON 文本（含 title），没有时为 "null"
 */
public class RecommendFriends {
    private String tx_id;
    private String name;
    private String dynamic;

    public String getTx_id() {
        return tx_id;
    }

    public String getName() {
        return name;
    }

    public String getDynamic() {
        return dynamic;
    }
}
