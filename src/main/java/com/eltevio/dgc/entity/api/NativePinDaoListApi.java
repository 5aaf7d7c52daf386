/*
 * Parsed reply holding a success flag and the server's default channels as NativePindaoInfo, ready
 * to store in the local table.
 */
package com.eltevio.dgc.entity.api;

import com.eltevio.dgc.entity.NativePindaoInfo;

import java.util.List;

/**
 * {ret, list:[频道]}
 */
public class NativePinDaoListApi {
    private boolean ret;
    private List<NativePindaoInfo> list;

    public boolean isRet() {
        return ret;
    }

    public List<NativePindaoInfo> getList() {
        return list;
    }
}
