/*
 * Sends form or multipart requests over HttpURLConnection and returns the body as UTF-8 text. send
 * runs sendSync on a shared cached thread pool. It then posts onSuccess or onFailure to the main
 * looper, checking the returned HttpHandler just before calling back. sendSync blocks the calling
 * thread, so on Android it must not run on the main thread.
 */
package com.ixmerel.tools.http;

import android.os.Handler;
import android.os.Looper;

import com.ixmerel.tools.exception.WHttpException;
import com.ixmerel.tools.http.callback.RequestCallBack;
import com.ixmerel.tools.http.client.WHttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP 请求：send 在后台线程请求，结果回到主线程（取消了的请求不回调）；sendSync 在调用线程请求
 */
public class WHttpUtils {
    /**
     * Shared by all instances. Idle threads are reused, and a new one starts whenever all are
     * busy, with no upper bound.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    @SuppressWarnings("unchecked")
    public <T> HttpHandler<T> send(final WHttpRequest.WHttpMethod method, final String url,
                                   final WRequestParams params, final RequestCallBack<T> callBack) {
        // Bound to the main looper whatever thread calls send, so callbacks reach the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        final HttpHandler<T> handler = new HttpHandler<T>();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = sendSync(method, url, params);
                    // Cancelling only suppresses the callback; the request itself still runs to
                    // the end. The flag is read at delivery time on the main thread.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!handler.isCancelled()) {
                                // The result is the body text, so T is expected to be String.
                                callBack.onSuccess(new ResponseInfo<T>((T) result));
                            }
                        }
                    });
                } catch (final WHttpException e) {
                    // Both non-200 codes and I/O errors arrive here as WHttpException.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!handler.isCancelled()) {
                                callBack.onFailure(e, e.getMessage());
                            }
                        }
                    });
                }
            }
        });
        return handler;
    }

    public String sendSync(WHttpRequest.WHttpMethod method, String url, WRequestParams params) throws WHttpException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // The request fails after 15 s trying to connect, or 30 s without data while reading.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method.name());
            // Output is enabled because a body is written on every call, even an empty form when
            // params is null.
            conn.setDoOutput(true);
            (params == null ? new WRequestParams() : params).writeTo(conn);
            int code = conn.getResponseCode();
            // Any status other than 200, including 201 or 204, is treated as failure, with the
            // code in the message.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new WHttpException("服务器错误 " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // Decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Connection, timeout and read errors all end here, with the cause's message appended.
            throw new WHttpException("网络连接失败：" + e.getMessage());
        }
    }
}
