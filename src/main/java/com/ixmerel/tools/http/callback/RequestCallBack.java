/*
 * Receives a request outcome on the main thread; send calls at most one of the two methods.
 */
package com.ixmerel.tools.http.callback;

import com.ixmerel.tools.exception.WHttpException;
import com.ixmerel.tools.http.ResponseInfo;

/**
 * 请求回调，在主线程调用
 */
public abstract class RequestCallBack<T> {
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(WHttpException error, String msg);
}
