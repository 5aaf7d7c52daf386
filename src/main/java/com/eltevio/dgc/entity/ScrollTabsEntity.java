/*
 * A saved tab with a name and a flag. The flag is kept in the field id, which getFlag and setFlag
 * read and write.
 */
package com.eltevio.dgc.entity;

/**
 * 保存在本地的一个标签。flag（分类 id 或内置页面号）是表的主键
 */
public class ScrollTabsEntity {
    private String id;
    private String tab_name;

    public String getFlag() {
        return id;
    }

    public void setFlag(String flag) {
        this.id = flag;
    }

    public String getTab_name() {
        return tab_name;
    }

    public void setTab_name(String tab_name) {
        this.tab_name = tab_name;
    }
}
