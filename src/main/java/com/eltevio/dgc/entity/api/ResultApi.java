/*
 * Generic read-only reply: a success flag plus a message.
 */
package com.eltevio.dgc.entity.api;

/**
 * {ret, msg}
 */
public class ResultApi {
    private boolean ret;
    private String msg;

    public boolean isRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
