package com.eltevio.dgc.entity.api;

/**
 * {ret, ver, list}；list 是 CloudPinDaoInfo 的 JSON 文本，没有变化时为空
 */
public class CloudPinDaoApi {
    private boolean ret;
    private int ver;
    private String list;

    public boolean isRet() {
        return ret;
    }

    public int getVer() {
        return ver;
    }

    public String getList() {
        return list;
    }
}
