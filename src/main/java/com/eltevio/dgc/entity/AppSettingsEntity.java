/*
 * One read-only key/setting string pair, as listed in the GetAppSettingsApi reply.
 */
package com.eltevio.dgc.entity;

/**
 * 一项应用设置
 */
public class AppSettingsEntity {
    private String key;
    private String setting;

    public String getKey() {
        return key;
    }

    public String getSetting() {
        return setting;
    }
}
