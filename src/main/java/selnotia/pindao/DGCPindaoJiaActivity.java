/*
 * Shows channels grouped into tabs and lets the user follow or unfollow each one. onCreate loads
 * the last saved tab JSON from the database into tabList and shows it with PindaoTabListAdapter. A
 * request then fetches the list again and only writes the new JSON back under
 * DGC_PINDAO_JIA_CACHE_KEY. Expanding a tab builds a DGCPindaoJiaAdapter for its channels, whose
 * follow toggle goes through PindaoInfoCacher and broadcasts the refresh action. Leaving the
 * screen broadcasts the same action with op "save".
 */
package selnotia.pindao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import selnotia.adapter.BbsKindInfo;
import selnotia.basic.SelnotiaBaseActivity;
import selnotia.basic.UserLoginActivity;
import selnotia.img.CommCutImgUtil;
import selnotia.img.SelnotiaLoadImageCallback;
import selnotia.img.MyBitmapDrawable;
import selnotia.jgzp.R;
import selnotia.lbbs.LbbsMainCardListActivity;
import selnotia.net.NetApi;
import selnotia.util.BackTask;
import selnotia.util.ListViewUtils;
import selnotia.util.MyLog;
import selnotia.widget.MyAlertDialog;
import selnotia.widget.TitleSimpleLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DGCPindaoJiaActivity extends SelnotiaBaseActivity {

	public static String tag = "DGCPindaoJiaActivity-TAG";

	/**
	 * Database key holding the raw tab-list JSON; getPindaoTabList writes it and
	 * getPindaoListFromCache reads it.
	 */
	public static String DGC_PINDAO_JIA_CACHE_KEY = "dgc_pindao_jia_cache_key";

	ListView listView = null;
	ArrayList<DGCPindaoJiaTabInfo> tabList = null;
	PindaoTabListAdapter adapter = null;

	int pno = 0;
	int page_len = 10;

	int last_item_cnt = 0;

	int reqUrls = R.string.bbs_hot_kinds_url;

	CommCutImgUtil imgUtil = null;

	PindaoInfoParser pindaoParser = null;
	PindaoInfoCacher pindaoCache = null;

	TitleSimpleLayout titleLayout = null;

	/**
	 * Created with the activity, so Runnables posted here run on the main thread.
	 */
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.dgc_pindao_jia__tablist);

		imgUtil = new CommCutImgUtil(this, 120, 120);

		initTitleArea();
		initWidget();

		// Its listener is set later by getPindaoTabList; constructing it sends no request.
		NetApi netApi = new NetApi(this);
		// Must exist before getPindaoListFromCache runs, since getPindaoListByJson asks it whether
		// each channel is already followed.
		pindaoCache = new PindaoInfoCacher(this, db_handler,
				imgUtil, false, null, null);

		// The first runnable sets the default image and builds the list from the cache; the second
		// asks the server for a fresh list. BackTask decides where and when each runs.
		BackTask backTask = new BackTask(new Runnable() {
			@Override
			public void run() {
				imgUtil.DEFAULT_IMG_RES_ID = R.drawable.chanel_picture_new;
				imgUtil.DEFAULT_IMG = imgUtil
						.decodeImageRes(R.drawable.chanel_picture_new);
				getPindaoListFromCache();

				pindaoParser = new PindaoInfoParser(DGCPindaoJiaActivity.this);
			}
		}, new Runnable() {
			@Override
			public void run() {
				getPindaoTabList(netApi, null);
			}
		});

		// backTask starts 100 ms later from the main looper, after onCreate has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				backTask.execute();
			}
		}, 100);

		// The return value is not used here; showing the dialog is the only effect.
		checkLogined();

	}

	/**
	 * Treats the user as logged in only when the saved login_phone equals the saved ibg_udid. A
	 * null login_phone or any mismatch shows a dialog and returns false. The dialog's confirm
	 * button opens UserLoginActivity with request code 1, and its cancel button closes this
	 * activity.
	 */
	boolean checkLogined() {
		boolean ret = true;

		String udid = db_handler.queryOnlyValue("login_phone");
		// Assigns the inherited ibg_udid field, not a local variable.
		ibg_udid = db_handler.queryOnlyValue("ibg_udid");

		MyLog.d(tag, "udid:" + udid + " ibg_udid:" + ibg_udid);

		if (udid == null || !udid.equals(ibg_udid)) {
			MyAlertDialog
					.getInstance(this)
					.setTitle("建议您先登录帐号")
					.setMessage(
							"登录帐号后，能云同步关注的频道，保证你的关注列表不丢失，还可以体验应用的完整功能")
					.setBtnLisenter("确定", 1,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											DGCPindaoJiaActivity.this,
											UserLoginActivity.class);
									startActivityForResult(intent, 1);
								}
							})
					.setBtnLisenter(
							"取消",
							4,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							}).show();
			ret = false;
		}
		return ret;
	}

	void initWidget() {
		listView = (ListView) findViewById(R.id.listview);
	}

	/**
	 * Broadcasts the save request before the normal back handling finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		savePindaoListToNetwork();
		super.onBackPressed();
	}

	/**
	 * Only sends the refresh broadcast with op "save"; whatever receives it does the saving.
	 */
	void savePindaoListToNetwork() {
		final String PINDAO_ACTION = getString(R.string.pindao_list_need_refresh);
		Intent i = new Intent(PINDAO_ACTION);
		i.putExtra("op", "save");
		sendBroadcast(i);
	}

	void initTitleArea() {
		titleLayout = (TitleSimpleLayout) findViewById(R.id.title_area);
		titleLayout.setOPListener(new View.OnClickListener() { // 启动新的activity.
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(DGCPindaoJiaActivity.this,
						DGCPindaoSearchActivity.class);
				startActivity(i);
			}
		});
		titleLayout.setRetListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				savePindaoListToNetwork();
				finish();
			}
		});
		titleLayout.setOPDrawable(R.drawable.dgc_title_search_selector);
		titleLayout.setVisiable(true, true);
		titleLayout.setTitle(getString(R.string.dgc_pindao_jia_title));
	}

	/**
	 * A missing or malformed cache value fails the JSONObject parse; the exception is printed and
	 * nothing is shown.
	 */
	void getPindaoListFromCache() {
		String str = db_handler.queryOnlyValue(DGC_PINDAO_JIA_CACHE_KEY);

		MyLog.e(tag, "getPindaoListFromCache() str=" + str);

		try {
			JSONObject ret = new JSONObject(str);
			processTabJson(ret);
			updateUi();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Expects {"ret": true, "list": [{"tab_id": ..., "pd_list": [...]}, ...]}. A null input, or a
	 * reply marked session_failed or connect_failed, returns before tabList is touched and keeps
	 * the old list.
	 */
	void processTabJson(JSONObject ret) {

		if (ret == null)
			return;

		if (ret != null
				&& (ret.has("session_failed") || ret.has("connect_failed"))) {
			MyLog.e(tag, "processTabJson() connectd failed! json=" + ret);
			return;
		}

		// From here on tabList is replaced. If "ret" is false it stays empty. If an entry lacks
		// tab_id or pd_list, the loop stops and keeps only the earlier tabs, so a failure at the
		// third entry leaves two tabs.
		tabList = new ArrayList<DGCPindaoJiaTabInfo>();

		try {
			if (ret != null) {
				if (ret.getBoolean("ret")) {
					JSONArray list = ret.getJSONArray("list");

					for (int i = 0; list != null && i < list.length(); i++) {

						JSONObject tmp = list.getJSONObject(i);
						DGCPindaoJiaTabInfo tabInfo = new DGCPindaoJiaTabInfo();
						tabInfo.tabId = tmp.getString("tab_id");
						tabInfo.list = this.getPindaoListByJson(tmp
								.getJSONArray("pd_list"));
						tabList.add(tabInfo);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Static so it can run with any NetApi. It installs a listener whose preLoad and updateUi do
	 * nothing and whose processResult stores the reply, then posts the channel-list request.
	 * Returns true even when postApi refused to start because another request is still loading.
	 */
	public static boolean getPindaoTabList(final NetApi netApi, final Runnable run) {
		netApi.setListener(new NetApi.NetApiListener() {

			@Override
			public void preLoad() {
			}

			@Override
			public boolean updateUi(JSONObject ret) {
				return false;
			}

			@Override
			public boolean processResult(JSONObject ret) {
				boolean bRet = true;
				try {

					// Failure replies are not saved, so the cached copy from an earlier success
					// stays in place.
					if (ret != null
							&& (ret.has("session_failed") || ret
									.has("connect_failed"))) {
						MyLog.e(tag, "processTabJson() connectd failed! json="
								+ ret);
						return false;
					}

					// Stores the whole reply as text; if the reply is null it is saved as the
					// string "null", which later fails to parse in getPindaoListFromCache.
					bRet = netApi.getDbHandler().forceSaveKeyValue(
							DGC_PINDAO_JIA_CACHE_KEY, "" + ret, "");

					MyLog.e(tag, "getPindaoTabList() ret:" + bRet + " json="
							+ ret);

					// run is called only after a successful save; onCreate passes null, so the
					// fresh list is not shown until the cache is read again.
					if (bRet && run != null)
						run.run();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return true;
			}
		});
		netApi.postApi(R.string.dgc_pindao_list_url);
		return true;
	}

	/**
	 * Builds the adapter on the calling thread but sets it on the list view through handler, so
	 * this can be called from the background runnable.
	 */
	void updateUi() {
		if (tabList == null)
			tabList = new ArrayList<DGCPindaoJiaTabInfo>();

		adapter = new PindaoTabListAdapter(this, tabList);

		handler.post(new Runnable() {
			@Override
			public void run() {
				listView.setAdapter(adapter);
			}
		});
	}

	/**
	 * Turns each pd_list entry into a PindaoJiaInfo wrapping a PindaoInfo of kind "huashuo_pd". An
	 * entry missing id, img_id, kind or user_num is skipped, while a missing addr or desc only
	 * leaves that field unset. A null or empty array gives an empty list.
	 */
	public ArrayList<PindaoJiaInfo> getPindaoListByJson(JSONArray list) {
		ArrayList<PindaoJiaInfo> kindList = new ArrayList<PindaoJiaInfo>();
		if (list != null && list.length() > 0) {
			for (int i = 0; i < list.length(); i++) {
				try {

					PindaoJiaInfo jiaInfo = new PindaoJiaInfo();
					PindaoInfo pInfo = new PindaoInfo();

					JSONObject tmp = list.getJSONObject(i);
					pInfo.id = tmp.getString("id");
					pInfo.img = jiaInfo.logo;

					pInfo.img_id = tmp.getString("img_id");
					pInfo.kind = "huashuo_pd"; // 固定之...

					pInfo.param = tmp;
					pInfo.title = tmp.getString("kind");

					jiaInfo.pindaoInfo = pInfo;
					try {
						jiaInfo.addr = tmp.getString("addr");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					try {
						jiaInfo.desc = tmp.getString("desc");
					} catch (Exception ex) {
					}

					jiaInfo.title = tmp.getString("kind");
					jiaInfo.distance = 0;
					// Any non-negative result from isJiaed counts as already followed.
					jiaInfo.jiaed = pindaoCache.isJiaed(pInfo.id, "huashuo_pd") >= 0;
					// An img_id of "0" or null means no logo. Otherwise the drawable wraps
					// whatever getBitmapFromImgid returns now, and LoadImgCallBack replaces it
					// when the image finishes loading.
					jiaInfo.logo = (pInfo.img_id != null && !pInfo.img_id
							.equals("0")) ? new MyBitmapDrawable(imgUtil
							.getBitmapFromImgid(pInfo.img_id,
									new LoadImgCallBack(jiaInfo))) : null;
					jiaInfo.jia_num = tmp.getInt("user_num");

					kindList.add(jiaInfo);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return kindList;
	}

	/**
	 * Posts to a Handler of the calling thread, so that thread needs a Looper.
	 */
	void notifyDataChanged() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * One collapsible tab: tabId is the header text, clicked marks it expanded, and list holds its
	 * channels.
	 */
	class DGCPindaoJiaTabInfo {
		public String tabId;
		public boolean clicked = false;
		public ArrayList<PindaoJiaInfo> list = null;
	}

	/**
	 * Row adapter for the channels inside one expanded tab; each row shows the title, description,
	 * logo and a follow toggle.
	 */
	public class DGCPindaoJiaAdapter extends BaseAdapter {

		public String tag = "DGCPindaoJiaAdapter-TAG";

		protected Context context;
		protected ArrayList<PindaoJiaInfo> list;
		protected LayoutInflater layoutInflater;

		protected PindaoInfoCacher pindaoCache = null;
		/**
		 * Shared by all rows of this adapter, so a second tap cannot start another add or delete
		 * while one is running.
		 */
		protected boolean bOnClicked = false;

		public DGCPindaoJiaAdapter(Context mContext,
				ArrayList<PindaoJiaInfo> list) {
			this.context = mContext;
			this.list = list;
			this.layoutInflater = LayoutInflater.from(mContext);
		}

		public DGCPindaoJiaAdapter(Context mContext,
				ArrayList<PindaoJiaInfo> list, PindaoInfoCacher cache) {
			this.context = mContext;
			this.list = list;
			this.layoutInflater = LayoutInflater.from(mContext);

			setPindaoCache(cache);
		}

		public void setPindaoCache(PindaoInfoCacher cache) {
			pindaoCache = cache;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Get the data item associated with the specified position in the data
		 * set.
		 * 
		 * @param position
		 *            Position of the item whose data we want within the
		 *            adapter's data set.
		 * @return The data at the specified position.
		 */
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * Get the row id associated with the specified position in the list.
		 * 
		 * @param position
		 *            The position of the item within the adapter's data set
		 *            whose row id we want.
		 * @return The id of the item at the specified position.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			ImageView logoView = null;
			View focusArea = null;
			TextView titleText = null;
			TextView infoText = null;
			TextView focusView;
			TextView focusTextView;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			PindaoJiaInfo info = list.get(position);

			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.dgc_pindao_jia_item, null);

				viewHolder = new ViewHolder();

				viewHolder.titleText = (TextView) convertView
						.findViewById(R.id.title);
				viewHolder.logoView = (ImageView) convertView
						.findViewById(R.id.logo);
				viewHolder.focusView = (TextView) convertView
						.findViewById(R.id.focus);

				viewHolder.focusTextView = (TextView) convertView
						.findViewById(R.id.focus_tips);
				viewHolder.focusArea = convertView.findViewById(R.id.focus_area);
				viewHolder.infoText = (TextView) convertView
						.findViewById(R.id.info);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.titleText.setText("" + info.title);

			viewHolder.infoText.setText("" + info.desc);

			viewHolder.logoView.setBackgroundDrawable(info.logo);

			final int pos = position;
			final ViewHolder holder = viewHolder;
			View.OnClickListener onFocus = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PindaoJiaInfo tmpInfo = list.get(pos);
					PindaoInfo pindao = list.get(pos).pindaoInfo;

					if (bOnClicked == false) {

						bOnClicked = true;
						boolean bSuccess = false;

						// A followed channel is deleted and an unfollowed one is added. jiaed
						// flips only when the cache call succeeds, so on failure the toggle keeps
						// its old state and a toast is shown.
						if (tmpInfo.jiaed == true) {
							bSuccess = pindaoCache.delPindaoInfo(pindao);
							tmpInfo.jiaed = !bSuccess;
						} else {
							bSuccess = pindaoCache.addPindaoInfo(pindao);
							tmpInfo.jiaed = bSuccess;
						}

						if (bSuccess) {
							notifyDataSetChanged();

							// After a change, the cached list is invalidated and the refresh
							// broadcast is sent without the op extra, unlike
							// savePindaoListToNetwork.
							boolean bRet = pindaoCache
									.invalidPindaoList(null);

							MyLog.d(tag, "force save pindaoList:" + bRet
									+ " list-size:"
									+ pindaoCache.getPindaoList().size());

							final String PINDAO_ACTION = context.getResources()
									.getString(R.string.pindao_list_need_refresh);
							Intent i = new Intent(PINDAO_ACTION);

							context.sendBroadcast(i);

						} else {
							MyLog.d(tag, "op-failed!");
							Toast.makeText(context, "操作失败!", Toast.LENGTH_SHORT)
									.show();
						}

						bOnClicked = false;

						// Updates the toggle in the holder captured for this row right away.
						focusView(holder, tmpInfo.jiaed);
					}
				}
			};

			viewHolder.focusArea.setOnClickListener(onFocus);
			focusView(viewHolder, info.jiaed);
			return convertView;
		}

		/**
		 * true shows the delete icon with the gray "followed" label; false shows the add icon with
		 * the blue "follow" label.
		 */
		void focusView(ViewHolder v, boolean focus) {
			if (focus) {
				v.focusView.setBackgroundResource(R.drawable.dgc_pindao_del_icon);
				v.focusTextView.setText("已关注");
				v.focusTextView.setTextColor(context.getResources().getColor(
						R.drawable.dgc_pindao_jia_gray));

			} else {
				v.focusView.setBackgroundResource(R.drawable.dgc_pindao_jia_icon);
				v.focusTextView.setText("关注");
				v.focusTextView.setTextColor(context.getResources().getColor(
						R.drawable.dgc_comm_blue));
			}
		}
	}

	/**
	 * Outer list adapter with one row per tab; each row holds a nested ListView of channels that
	 * is shown only while the tab is expanded.
	 */
	public class PindaoTabListAdapter extends BaseAdapter {

		public String tag = "PindaoTDAdapter-TAG";

		int downRid = R.drawable.dgc_friend_arrow_down;
		int rightToRid = R.drawable.dgc_friend_arrow_right;

		protected Context context;
		protected ArrayList<DGCPindaoJiaTabInfo> list;
		LayoutInflater layoutInflater;

		public PindaoTabListAdapter(Context mContext,
				ArrayList<DGCPindaoJiaTabInfo> list) {
			context = mContext;
			this.list = list;
			layoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Get the data item associated with the specified position in the data
		 * set.
		 * 
		 * @param position
		 *            Position of the item whose data we want within the
		 *            adapter's data set.
		 * @return The data at the specified position.
		 */
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * Get the row id associated with the specified position in the list.
		 * 
		 * @param position
		 *            The position of the item within the adapter's data set
		 *            whose row id we want.
		 * @return The id of the item at the specified position.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			
			View tabArea = null;
			
			ImageView directImgView = null;

			TextView tipsText = null;
			ListView listView = null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			final DGCPindaoJiaTabInfo info = list.get(position);

			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.dgc_pindao_tab_item, null);

				viewHolder = new ViewHolder();

				viewHolder.tabArea = convertView.findViewById(R.id.tab_area);
				viewHolder.tipsText = (TextView) convertView
						.findViewById(R.id.tips);
				viewHolder.directImgView = (ImageView) convertView
						.findViewById(R.id.direct_img);
				viewHolder.listView = (ListView) convertView
						.findViewById(R.id.listview);
				
				// Hidden at inflation and never made visible again, so the arrow resource set
				// below stays unseen.
				viewHolder.directImgView.setVisibility(View.GONE);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ListView listview = viewHolder.listView;

			viewHolder.tipsText.setText(info.tabId);
			viewHolder.directImgView.setBackgroundResource(info.clicked ? downRid
					: rightToRid);

			if (info.clicked) {

				// A new inner adapter is made on every bind of an expanded tab, so its rows
				// reflect current jiaed values and logos.
				listview.setAdapter(new DGCPindaoJiaAdapter(context, info.list, pindaoCache));
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The bounds check ignores positions past the tab's list; for example,
						// position 3 in a tab of three channels does nothing.
						if (info.list != null && arg2 < info.list.size()) {
							PindaoJiaInfo tmp = info.list.get(arg2);
							PindaoInfo pInfo = tmp.pindaoInfo;

							Intent intent = new Intent(
									DGCPindaoJiaActivity.this,
									LbbsMainCardListActivity.class);
							// Opens the card list for the tapped channel, passing its id, its
							// title as kind, and label 0.
							intent.putExtra("kind_id", pInfo.id);
							intent.putExtra("kind", pInfo.title);
							intent.putExtra("label", 0);
							startActivity(intent);
						}
					}
				});

				// Gives the nested list a height that fits all its rows, so the whole group shows
				// inside the outer row.
				ListViewUtils.setListViewHeightBasedOnChildren(listview);
				listview.setVisibility(View.VISIBLE);

			} else {
				listview.setVisibility(View.GONE);
			}

			viewHolder.tabArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggling clicked and notifying rebinds every row, which expands or collapses
					// this tab.
					info.clicked = !info.clicked;
					notifyDataSetChanged();
				}
			});

			showOrHideListview(listview, info);

			return convertView;
		}

		void showOrHideListview(ListView listview, DGCPindaoJiaTabInfo info) {
			if (info.clicked) {
				listview.setVisibility(View.VISIBLE);
			} else {
				listview.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Receives a loaded bitmap for either a PindaoJiaInfo or a BbsKindInfo. A bitmap replaces the
	 * target's logo; for a PindaoJiaInfo it also refreshes the activity's tab adapter, so the
	 * expanded tab rebuilds its rows with the new image. A null bitmap clears the logo without a
	 * refresh.
	 */
	class LoadImgCallBack implements SelnotiaLoadImageCallback {
		PindaoJiaInfo info = null;
		BbsKindInfo kindInfo = null;

		public LoadImgCallBack(BbsKindInfo tmp) {
			kindInfo = tmp;
		}

		public LoadImgCallBack(PindaoJiaInfo info) {
			this.info = info;
		}

		@Override
		public void loadedImage(Bitmap bitmap) {

			if (bitmap != null) {
				if (info != null) {
					info.logo = new MyBitmapDrawable(bitmap);
				}
				if (kindInfo != null) {
					kindInfo.logo = new MyBitmapDrawable(bitmap);
				}
				if (adapter != null && info != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				if (info != null) {
					info.logo = null;
				}
				if (kindInfo != null) {
					kindInfo.logo = null;
				}
			}
		}
	}
}
