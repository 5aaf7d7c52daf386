package com.eltevio.dgc.util.http;

import com.ixmerel.tools.exception.WHttpException;
import com.ixmerel.tools.http.ResponseInfo;
import com.ixmerel.tools.http.callback.RequestCallBack;
import com.ixmerel.tools.utils.LogUtils;

/**
 * 应用的请求回调，子类先调用 super
 */
public class OCRequestCallBack<T> extends RequestCallBack<T> {

    @Override
    public void onSuccess(ResponseInfo<T> responseInfo) {
    }

    @Override
    public void onFailure(WHttpException error, String msg) {
        LogUtils.e(msg);
    }
}
