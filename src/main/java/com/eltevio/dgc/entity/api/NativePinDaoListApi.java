package com.eltevio.dgc.entity.api;

import com.eltevio.dgc.entity.NativePindaoInfo;

import java.util.List;

/**
 * {ret, list:[频道]}
 */
public class NativePinDaoListApi {
    private List<NativePindaoInfo> list;

    public List<NativePindaoInfo> getList() {
        return list;
    }
}
