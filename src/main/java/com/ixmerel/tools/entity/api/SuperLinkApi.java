/*
 * Read-only holder of a parsed link result: eight fields, each with only a getter. oc_token starts
 * as an empty string, while ret starts false and the other six fields start as null.
 */
package com.ixmerel.tools.entity.api;

/**
 * 超链解析结果。prevalue、nextvalue 是 JSON 文本
 */
public class SuperLinkApi {
    private boolean ret;
    private String msg;
    private String oc_token = "";
    private String link_name;
    private String preview;
    private String prevalue;
    private String nextview;
    private String nextvalue;

    public boolean isRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getOc_token() {
        return oc_token;
    }

    public String getLink_name() {
        return link_name;
    }

    public String getPreview() {
        return preview;
    }

    public String getPrevalue() {
        return prevalue;
    }

    public String getNextview() {
        return nextview;
    }

    public String getNextvalue() {
        return nextvalue;
    }
}
