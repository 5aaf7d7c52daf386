/*
 * A user's uid and tx_id; both are set only through setters, and there are no getters.
 */
package com.eltevio.dgc.entity;

/**
 * 一个用户
 */
public class UserInfo {
    private String uid;
    private String tx_id;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTx_id(String tx_id) {
        this.tx_id = tx_id;
    }
}
