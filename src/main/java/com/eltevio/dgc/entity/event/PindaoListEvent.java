/*
 * Event that pairs an action string, held in a public final field, with a channel list. The list
 * is stored as given, not copied, so later changes to it show through getList.
 */
package com.eltevio.dgc.entity.event;

import com.eltevio.dgc.entity.PindaoInfo;

import java.util.List;

/**
 * 频道列表变化的通知："pin_dao_refresh" 或 "pin_dao_upload"
 */
public class PindaoListEvent {
    public final String action;
    private final List<PindaoInfo> list;

    public PindaoListEvent(String action, List<PindaoInfo> list) {
        this.action = action;
        this.list = list;
    }

    public List<PindaoInfo> getList() {
        return list;
    }
}
