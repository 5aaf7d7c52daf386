/*
 * Keeps one user's followed-channel list in memory, backed by a local key-value row named
 * CACHE_KEY plus the user id. The first read loads that row, or, when the row is missing, asks the
 * server synchronously and stores the reply, so that first read must run off the main thread.
 * addPindaoInfo and delPindaoInfo change only the in-memory list. invalidPindaoList writes it back
 * locally and savePindaoListToNetWork posts it to the server, so callers run those after edits.
 * The list methods share one lock through synchronized.
 */
package selnotia.pindao;

import android.content.Context;
import android.widget.Toast;

import com.ixmerel.tools.http.WHttpUtils;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.client.WHttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import selnotia.dbop.SelnotiaDb;
import selnotia.img.ImageNetUtils;
import selnotia.jgzp.R;
import selnotia.net.NetApi;
import selnotia.util.MyLog;

/**
 * 用户关注的频道列表。存在本地键值表里；本地还没有时从服务器的频道列表读一次。
 * 改动后用 savePindaoListToNetWork 存到服务器。
 */
public class PindaoInfoCacher {
	public static String tag = "PindaoInfoCacher-TAG";
	/**
	 * Prefix of the local key; the full key appends uid, so uid "42" gives "pindao_jia_list_42"
	 * and each user has a separate row.
	 */
	static final String CACHE_KEY = "pindao_jia_list_";

	private final NetApi netApi;
	private final SelnotiaDb db;
	private final String uid;
	private final Runnable onSaved;
	private boolean bShowToast;
	/**
	 * Null until the first load; after that never null, because a failed load sets an empty list.
	 */
	private List<PindaoInfo> pindaoList = null;

	/**
	 * @param uid     用户；null 时用本地保存的 ibg_udid
	 * @param onSaved 存到服务器成功后在主线程运行，可以为 null
	 */
	public PindaoInfoCacher(NetApi netApi, SelnotiaDb db, ImageNetUtils logoUtil, boolean bShowToast, String uid,
			Runnable onSaved) {
		this.netApi = netApi;
		this.db = db;
		this.bShowToast = bShowToast;
		String stored = db.queryOnlyValue("ibg_udid");
		// The uid comes from the argument, then the stored "ibg_udid" value, then the empty
		// string, so keys and requests never carry null.
		this.uid = uid != null ? uid : stored != null ? stored : "";
		this.onSaved = onSaved;
	}

	public PindaoInfoCacher(Context ctx, SelnotiaDb db, ImageNetUtils logoUtil, boolean bShowToast, String uid,
			Runnable onSaved) {
		this(new NetApi(db), db, logoUtil, bShowToast, uid, onSaved);
	}

	public void setShowToast(boolean bShowToast) {
		this.bShowToast = bShowToast;
	}

	public synchronized List<PindaoInfo> getPindaoList() {
		// Lazy load: only the first call reads storage or the network, and later calls return the
		// same mutable list.
		if (pindaoList == null)
			getPindaoListFromCache();
		return pindaoList;
	}

	/**
	 * 从本地读；本地没有时向服务器要一次并存下来。会访问网络，要在后台线程调用
	 */
	public synchronized List<PindaoInfo> getPindaoListFromCache() {
		// Calling this again replaces pindaoList with the stored copy, dropping add or delete
		// edits not yet saved with invalidPindaoList.
		String cache = db.queryOnlyValue(CACHE_KEY + uid);
		try {
			if (cache == null) {
				WRequestParams params = new WRequestParams();
				params.addBodyParameter("uid", uid, "ver", 0);
				JSONObject ret = new JSONObject(new WHttpUtils().sendSync(WHttpRequest.WHttpMethod.POST,
						db.getContext().getString(R.string.pindao_get_user_list_url), params));
				// The reply's "list" field is itself a JSON string whose object holds the array
				// under another "list"; only that array's text is cached.
				cache = new JSONObject(ret.getString("list")).getJSONArray("list").toString();
				db.forceSaveKeyValue(CACHE_KEY + uid, cache, "pindao");
			}
			pindaoList = fromJson(new JSONArray(cache));
		} catch (Exception e) {
			MyLog.e(tag, "getPindaoListFromCache: " + e);
			pindaoList = new ArrayList<PindaoInfo>();
		}
		return pindaoList;
	}

	/**
	 * 关注时返回在列表中的位置，否则 -1
	 */
	public synchronized int isJiaed(String id, String kind) {
		List<PindaoInfo> list = getPindaoList();
		for (int i = 0; i < list.size(); i++) {
			// Matches on id and kind together; an entry with a null id never matches, and the
			// first match wins.
			if (list.get(i).id != null && list.get(i).id.equals(id) && list.get(i).kind.equals(kind))
				return i;
		}
		return -1;
	}

	public synchronized boolean addPindaoInfo(PindaoInfo info) {
		// isJiaed loads the list first, so pindaoList is non-null below; a duplicate by id and
		// kind is refused with false.
		if (isJiaed(info.id, info.kind) >= 0)
			return false;
		pindaoList.add(info);
		return true;
	}

	public synchronized boolean delPindaoInfo(PindaoInfo info) {
		int index = isJiaed(info.id, info.kind);
		if (index < 0)
			return false;
		pindaoList.remove(index);
		return true;
	}

	/**
	 * 把列表存到本地。list 不为 null 时先换成它
	 */
	public synchronized boolean invalidPindaoList(List<PindaoInfo> list) {
		if (list != null)
			pindaoList = list;
		// Returns the database save result; the server copy stays unchanged until
		// savePindaoListToNetWork runs.
		return db.forceSaveKeyValue(CACHE_KEY + uid, toJson(getPindaoList()).toString(), "pindao");
	}

	/**
	 * 把列表存到服务器，作为用户的频道列表
	 */
	public boolean savePindaoListToNetWork() {
		final Context context = db.getContext();
		// Each call replaces the listener on the shared NetApi, so the latest call's toast and
		// onSaved handle the reply.
		netApi.setListener(new NetApi.NetApiListener() {
			public boolean processResult(JSONObject ret) {
				return true;
			}

			public boolean updateUi(JSONObject ret) {
				// Success needs a non-null reply whose "ret" is true; a missing or false "ret"
				// counts as failure.
				boolean ok = ret != null && ret.optBoolean("ret");
				if (bShowToast)
					Toast.makeText(context, ok ? "频道已同步" : "频道同步失败", Toast.LENGTH_SHORT).show();
				if (ok && onSaved != null)
					onSaved.run();
				return ok;
			}

			public void preLoad() {
			}
		});
		String list;
		try {
			// The body wraps the list with the uid under "ibg_udid"; a JSON error here returns
			// false before any request is sent.
			list = new JSONObject().put("ibg_udid", uid).put("list", toJson(getPindaoList())).toString();
		} catch (Exception e) {
			return false;
		}
		return netApi.postApi(R.string.pindao_save_user_pindaolist_url, "uid", uid, "list", list);
	}

	private static List<PindaoInfo> fromJson(JSONArray arr) throws Exception {
		List<PindaoInfo> list = new ArrayList<PindaoInfo>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			PindaoInfo info = new PindaoInfo();
			info.id = o.optString("id");
			// img_id defaults to "0" and title to null when absent, while id and kind default to
			// the empty string.
			info.img_id = o.optString("img_id", "0");
			info.kind = o.optString("kind");
			info.title = o.optString("title", null);
			// 服务器列表里频道名可能写在 kind 里，统一成 huashuo_pd 和 title
			if (!"huashuo_pd".equals(info.kind)) {
				// Example: {"id":"7","kind":"food"} becomes kind "huashuo_pd" with title "food",
				// replacing any title read above; an entry already of kind huashuo_pd keeps its
				// own title.
				info.title = info.kind;
				info.kind = "huashuo_pd";
			}
			list.add(info);
		}
		return list;
	}

	private static JSONArray toJson(List<PindaoInfo> list) {
		JSONArray arr = new JSONArray();
		for (PindaoInfo info : list) {
			try {
				// id is written twice, as "id" and "kind_id"; org.json drops a key whose value is
				// null, so a null title is left out.
				arr.put(new JSONObject().put("id", info.id).put("kind_id", info.id).put("img_id", info.img_id)
						.put("kind", info.kind).put("title", info.title));
			} catch (Exception e) {
				// A failing entry is logged and skipped, so the array can be shorter than the
				// list.
				MyLog.e(tag, "toJson: " + e);
			}
		}
		return arr;
	}
}
