/*
 * Parsed reply holding a success flag and the latest state of each channel as PindaoInfo.
 */
package com.eltevio.dgc.entity.api;

import com.eltevio.dgc.entity.PindaoInfo;

import java.util.List;

/**
 * {ret, list:[频道的最新信息]}
 */
public class SectionNewsApi {
    private boolean ret;
    private List<PindaoInfo> list;

    public boolean isRet() {
        return ret;
    }

    public List<PindaoInfo> getList() {
        return list;
    }
}
