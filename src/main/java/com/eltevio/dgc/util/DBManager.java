/*
 * Opens database version 1 named after the udid: udid u1 gives dgc_u1.db.
 */
package com.eltevio.dgc.util;

import android.content.Context;

import com.ixmerel.tools.db.DbUtils;

/**
 * 每个用户一个库，以 udid 命名
 */
public class DBManager {

    public static DbUtils createDb(Context ctx, String udid) {
        return DbUtils.create(ctx, "dgc_" + udid + ".db", 1, null);
    }
}
