/*
 * Channel list for cloud sync, together with the device id it belongs to.
 */
package com.eltevio.dgc.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 云同步的频道列表：{"ibg_udid": "...", "list": [PindaoInfo...]}
 */
public class CloudPinDaoInfo {
    private String ibg_udid;
    /**
     * Starts empty, so getList is not null unless setList is given null.
     */
    private List<PindaoInfo> list = new ArrayList<>();

    public void setIbg_udid(String ibg_udid) {
        this.ibg_udid = ibg_udid;
    }

    public List<PindaoInfo> getList() {
        return list;
    }

    public void setList(List<PindaoInfo> list) {
        this.list = list;
    }
}
