/*
 * Parsed reply of the app-settings request, holding a success flag and the list of key/setting
 * pairs; check isRet before using the list.
 */
package com.eltevio.dgc.entity.api;

import com.eltevio.dgc.entity.AppSettingsEntity;

import java.util.List;

/**
 * {ret, list:[{key, setting}]}
 */
public class GetAppSettingsApi {
    private boolean ret;
    private List<AppSettingsEntity> list;

    public boolean isRet() {
        return ret;
    }

    public List<AppSettingsEntity> getList() {
        return list;
    }
}
