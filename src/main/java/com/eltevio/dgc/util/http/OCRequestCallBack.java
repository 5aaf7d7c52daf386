/*
 * Base request callback that can cache responses. setCacheOnOff decides caching per request: on a
 * refresh it opens http_cache.db, and on first run it replays any stored response for the key
 * through onSuccess. onSuccess then writes each reply under that key, and setHttpHandler cancels
 * an older request still in flight.
 */
package com.eltevio.dgc.util.http;

import android.content.Context;

import com.eltevio.dgc.entity.HttpCacheEntity;
import com.ixmerel.tools.db.DbUtils;
import com.ixmerel.tools.exception.DbException;
import com.ixmerel.tools.exception.WHttpException;
import com.ixmerel.tools.http.HttpHandler;
import com.ixmerel.tools.http.ResponseInfo;
import com.ixmerel.tools.http.callback.RequestCallBack;
import com.ixmerel.tools.utils.LogUtils;

import java.util.List;

/**
 * 应用的请求回调，子类先调用 super。可以缓存应答：刷新的应答按键存下来，首次打开时先交出缓存的应答
 */
public class OCRequestCallBack<T> extends RequestCallBack<T> {
    private DbUtils cacheDb;
    private String httpKey;
    private HttpHandler handler;

    @Override
    public void onSuccess(ResponseInfo<T> responseInfo) {
        // Both fields are set only by setCacheOnOff; without that call, or on a load-more, nothing
        // is saved.
        if (cacheDb != null && httpKey != null) {
            try {
                cacheDb.saveOrUpdate(new HttpCacheEntity(httpKey, String.valueOf(responseInfo.result)));
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
        }
    }

    @Override
    public void onFailure(WHttpException error, String msg) {
        // Only logs; subclasses that call super still do their own error display.
        LogUtils.e(msg);
    }

    /**
     * 刷新时缓存打开（应答存在 httpKey 下），加载更多时关闭。isFirstRun 时如有缓存，立即交给 onSuccess
     */
    @SuppressWarnings("unchecked")
    public void setCacheOnOff(Context context, String httpKey, boolean isFirstRun, boolean isRefresh) {
        // A load-more passes isRefresh false, which sets cacheDb to null and turns off both saving
        // and replay.
        cacheDb = isRefresh ? DbUtils.create(context, "http_cache.db", 1, null) : null;
        this.httpKey = httpKey;
        if (cacheDb == null || !isFirstRun) {
            return;
        }
        try {
            // Reads the whole table and matches keys here, so every matching row is replayed.
            List<HttpCacheEntity> cached = cacheDb.findAll(HttpCacheEntity.class);
            for (int i = 0; cached != null && i < cached.size(); i++) {
                if (httpKey.equals(cached.get(i).getKey())) {
                    // Goes through the overriding onSuccess, so subclasses handle cached text the
                    // same way as a live reply; the cast is only valid when T is String.
                    onSuccess(new ResponseInfo<T>((T) cached.get(i).getResult()));
                }
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
    }

    /**
     * 新的请求开始后，上一个还没回来的请求就不再回调
     */
    public void setHttpHandler(HttpHandler handler) {
        // Passing the same handler again does not cancel it.
        if (this.handler != null && this.handler != handler) {
            this.handler.cancel();
        }
        this.handler = handler;
    }
}
