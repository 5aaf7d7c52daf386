/*
 * Sends a POST request through HttpAsyn and hands the JSON reply to a NetApiListener in a fixed
 * order: preLoad before the request, then processResult once, then updateUi. processResult runs on
 * the callback's thread when setProcessDataOnThread(true) was set; otherwise it runs on the
 * Handler's thread just before updateUi. bLoading allows only one request per instance at a time,
 * and it is cleared only after updateUi returns.
 */
package selnotia.net;

import android.content.Context;
import android.os.Handler;

import selnotia.dbop.SelnotiaDb;
import selnotia.http.HttpAsyn;
import selnotia.http.HttpAsynCallback;

import org.json.JSONObject;

public class NetApi {

	public static String tag = "NetApi-TAG";

	public static interface NetApiListener {
		public boolean processResult(JSONObject ret);

		public boolean updateUi(JSONObject ret);

		public void preLoad();
	}

	protected HttpAsyn asyn = null;
	protected SelnotiaDb db_handler = null;
	protected Context context = null;
	protected int reqUrlId = 0;
	protected String reqUrl = null;

	protected NetApiListener listener = null;

	boolean bProcessDataOnThread = false;
	JSONObject retJson = null;
	boolean bLoading = false;

	/**
	 * Bound to the looper of the thread that constructs this NetApi, so mUpdateResults and
	 * updateUi run on that thread.
	 */
	public final Handler updateUiHandler = new Handler();

	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			// Skipped when the HTTP callback already called processResult, so each reply is
			// processed exactly once.
			if (bProcessDataOnThread == false)
				listener.processResult(retJson);
			listener.updateUi(retJson);
			bLoading = false;
		}
	};

	public NetApi(Context ctx) {
		context = ctx;
		db_handler = new SelnotiaDb(ctx);
		asyn = new HttpAsyn(db_handler);
	}

	public NetApi(SelnotiaDb db) {
		if (db != null) {
			db_handler = db;
			asyn = new HttpAsyn(db_handler);
			context = db.getContext();
		}
	}

	public NetApi(HttpAsyn async) {
		if (async != null) {
			asyn = async;
			db_handler = asyn.getDbHandler();
			context = asyn.getContext();
		}
	}

	public void setProcessDataOnThread(boolean flag) {
		bProcessDataOnThread = flag;
	}

	public SelnotiaDb getDbHandler() {
		return db_handler;
	}

	public void setListener(NetApiListener listener) {
		this.listener = listener;
	}

	public boolean postApi(int reqUrlId, Object... value) {
		boolean ret = false;

		// Returns false and sends nothing while an earlier request is still pending, or when
		// context or listener is missing, for example after the SelnotiaDb constructor was given
		// null.
		if (reqUrlId > 0 && context != null && listener != null
				&& bLoading == false) {
			bLoading = true;
			retJson = null;
			listener.preLoad();

			this.reqUrlId = reqUrlId;

			asyn.getJsonByPostFunc(reqUrlId, new HttpAsynCallback() {
				@Override
				public void dealWithData(JSONObject res) {
					// retJson is shared with mUpdateResults, which reads it after the post below.
					retJson = res;
					if (bProcessDataOnThread)
						listener.processResult(retJson);
					updateUiHandler.post(mUpdateResults);
				}
			}, value);
			ret = true;
		}
		return ret;
	}

	public boolean postApi(String urlStr, Object... value) {
		boolean ret = false;

		if (urlStr != null && context != null && listener != null
				&& bLoading == false) {
			bLoading = true;
			retJson = null;
			listener.preLoad();

			asyn.getJsonByPostFunc(urlStr, new HttpAsynCallback() {
				@Override
				public void dealWithData(JSONObject res) {
					retJson = res;
					if (bProcessDataOnThread)
						listener.processResult(retJson);
					updateUiHandler.post(mUpdateResults);
				}
			}, value);
			ret = true;
		}
		return ret;
	}

	public boolean isLoading() {
		return bLoading;
	}

}
