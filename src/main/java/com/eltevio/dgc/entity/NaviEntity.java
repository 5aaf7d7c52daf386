/*
 * Read-only navigation tab: the display name is in kind and the category id in kind_id.
 */
package com.eltevio.dgc.entity;

/**
 * 一个导航标签：名字和分类 id
 */
public class NaviEntity {
    private String kind;
    private String kind_id;

    public String getKind() {
        return kind;
    }

    public String getKind_id() {
        return kind_id;
    }
}
