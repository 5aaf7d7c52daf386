/*
 * Runs each POST on a new thread. The varargs go to WRequestParams as body parameters, the
 * response body is parsed as a JSONObject, and the callback runs on that same thread. Any
 * exception, from the network or from parsing, is logged, and the callback receives null.
 */
package selnotia.http;

import android.content.Context;

import com.ixmerel.tools.http.WHttpUtils;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.client.WHttpRequest;

import org.json.JSONObject;

import selnotia.dbop.SelnotiaDb;
import selnotia.util.MyLog;

/**
 * 异步 POST 请求，返回 JSON。参数为名、值交替；回调在请求线程上调用一次，失败时为 null
 */
public class HttpAsyn {
	public static String tag = "HttpAsyn-TAG";

	private SelnotiaDb db_handler;

	public HttpAsyn(SelnotiaDb db) {
		db_handler = db;
	}

	public SelnotiaDb getDbHandler() {
		return db_handler;
	}

	public Context getContext() {
		return db_handler.getContext();
	}

	public void getJsonByPostFunc(int reqUrlId, HttpAsynCallback cb, Object... value) {
		// Resolves the URL from a string resource through the store's context.
		getJsonByPostFunc(getContext().getString(reqUrlId), cb, value);
	}

	public void getJsonByPostFunc(final String url, final HttpAsynCallback cb, final Object... value) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = null;
				try {
					WRequestParams params = new WRequestParams();
					params.addBodyParameter(value);
					json = new JSONObject(new WHttpUtils().sendSync(WHttpRequest.WHttpMethod.POST, url, params));
				} catch (Exception e) {
					MyLog.e(tag, "getJsonByPostFunc " + url + " : " + e);
				}
				cb.dealWithData(json);
			}
		}).start();
	}
}
