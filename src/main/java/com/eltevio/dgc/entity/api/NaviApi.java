/*
 * Parsed reply holding a success flag and the navigation tabs, each with a name and a category id.
 */
package com.eltevio.dgc.entity.api;

import com.eltevio.dgc.entity.NaviEntity;

import java.util.List;

/**
 * {ret, list:[{kind, kind_id}]}
 */
public class NaviApi {
    private boolean ret;
    private List<NaviEntity> list;

    public boolean isRet() {
        return ret;
    }

    public List<NaviEntity> getList() {
        return list;
    }
}
