package selnotia.lbbs;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.activity.SectionMainActivity;
import com.eltevio.dgc.activity.SupportPostedListActivity;
import com.eltevio.dgc.entity.ActsInfo;
import com.eltevio.dgc.entity.AudioInfo;
import com.eltevio.dgc.entity.HotInfo;
import com.eltevio.dgc.entity.MainImgsInfo;
import com.eltevio.dgc.entity.UserInfo;
import com.eltevio.dgc.entity.api.PostsSimpleInfo;
import com.eltevio.dgc.util.http.OCHttpUtils;
import com.eltevio.dgc.util.http.OCRequestCallBack;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.ixmerel.tools.bitmap.BitmapUtils;
import com.ixmerel.tools.exception.WHttpException;
import com.ixmerel.tools.http.ResponseInfo;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.client.WHttpRequest;
import com.ixmerel.tools.widget.CircleImageView;

import selnotia.dbop.SdKeyValueDb;
import selnotia.img.CommCutImgUtil;
import selnotia.img.TouxiangUtil;
import selnotia.jgzp.R;
import selnotia.net.NetApi;
import selnotia.pindao.PindaoInfoCacher;
import selnotia.util.BackTask;
import selnotia.util.MyLog;
import selnotia.util.ScreenUtil;
import selnotia.widget.CSShareLayout;
import selnotia.widget.ImageListViewDialog;
import selnotia.widget.ShakeSensorUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen showing one forum post with its replies. It listens for list scrolling, shake events,
 * share-panel callbacks and NetApi results.
 */
public class LbbsPostViewActivity extends LbbsBaseActivity implements
		CSShareLayout.CSShareLinsenter, AbsListView.OnScrollListener,
		ShakeSensorUtil.ShakeLisenter, NetApi.NetApiListener {
	/**
	 * Key of the nested Bundle that fromBundle reads for dialog state: show_dialog_id, content,
	 * audioId, audioLen and reply_id.
	 */
	public static String BUNDLE_KEY = "LbbsPostViewActivity.bundlekey";
	public String tag = "LbbsPostViewActivity-TAG";

	LBbsPostInfo info = new LBbsPostInfo();

	boolean bManage = false;
	Drawable nmBmp = null;

	public List<LbbsPostReplyInfo> replysList = null;

	View topAreaView = null;
	ListView listView = null;

	NetApi cacheNetApi;

	PindaoInfoCacher pindaoCache = null;

	SdKeyValueDb kvdb = null;

	TextView delText, editText, replyText;
	String audioId = null;
	long audioLen = 0;
	String kind;
	String content;
	String subject;


	View visitorMoreView = null;
	GridView visitorGridView;
	String post_id;
	String kind_id;

	View loading = null;
	TextView loadText = null;
	View loadResultView = null;
	TextView retText = null;
	View refreshView = null;
	private RelativeLayout postShareBtn;


	ImageListViewDialog dialog;
	TouxiangUtil txUtil = null;
	CommCutImgUtil commImgUtil = null;
	CommCutImgUtil commLogoUtil = null;

	NetApi netApi = null;
	NetApi subNetApi = null;
	NetApi viewApi = null;
	NetApi replyApi = null;


	View postPopBtn = null;

	int showDialogId = 0;

	ScreenUtil screenUtil = null;

	// AA收款按钮
	private RelativeLayout postSKBtn;
	// 点赞用户头像
	CircleImageView[] imageView = new CircleImageView[3];
	List<String> supportList;

	List<UserInfo> userInfos;
	RelativeLayout supportListRl;

	HashMap<String, Integer> labelsMap = new HashMap<String, Integer>();


	/**
	 * Field-level counter. Loops in this class declare their own local i, which hides this field.
	 */
	int i = 0;
	/**
	 * Maps a kind id to a permission value. The "0" entry takes precedence over any per-kind
	 * entry; a value of 0 or more grants manage rights.
	 */
	HashMap<String, Integer> pmMap = new HashMap<String, Integer>();

	JSONObject retJson = null;

	/**
	 * Also called from onNewIntent with a null Bundle, so every step here must tolerate running
	 * again on the same instance.
	 */
	void init(Bundle savedInstanceState) {
		netApi = new NetApi(asyn);
		subNetApi = new NetApi(asyn);
		nmBmp = getResources().getDrawable(R.drawable.default_head);

		txUtil = new TouxiangUtil(this);
		commImgUtil = new CommCutImgUtil(this, 200, 200);
		commLogoUtil = new CommCutImgUtil(this, 100, 100);
		commLogoUtil.DEFAULT_IMG_RES_ID = R.drawable.default_p_small;

		getReplyListUrl();

		// Needs the current Intent. This is why onNewIntent calls setIntent before calling init.
		initIntentInfo();

		cacheNetApi = new NetApi(db_handler);

		viewApi = new NetApi(db_handler);
		viewApi.setListener(this);
		viewApi.setProcessDataOnThread(true);

		replyApi = new NetApi(db_handler);
		replyApi.setListener(replyLisenter);
		replyApi.setProcessDataOnThread(true);

		selectZan();
		// 处理标题区域
		initTitleArea();

		BackTask task = new BackTask(new Runnable() {
			public void run() {
				// DEFAULT_IMG_RES_ID is set directly in init, but the decoded DEFAULT_IMG is only
				// assigned inside this first runnable.
				commLogoUtil.DEFAULT_IMG = commLogoUtil
						.decodeImageRes(R.drawable.default_p_small);

				pindaoCache = new PindaoInfoCacher(cacheNetApi, db_handler,
						commImgUtil, false, null, null);
				// getPostInfoFromCache dereferences kvdb, so kvdb must be created before any path
				// that reaches it.
				kvdb = new SdKeyValueDb(LbbsPostViewActivity.this);
				screenUtil = new ScreenUtil(LbbsPostViewActivity.this);

				pindaoCache.setShowToast(false);
				pindaoCache.getPindaoListFromCache();

			}
		}, new Runnable() {
			public void run() {

				// 初始化，显示区域
				initBodyView();
				// 初始化操作
				initOpArea();
				// 顶部信息栏
				initTopView();

				getPostInfo();

				// Runs after getPostInfo. If replysList is not loaded yet, a saved reply_id falls
				// back to a stub reply that holds only that id.
				fromBundle(savedInstanceState);
			}
		});

		task.execute();
		// The share panel is shown 5000 ms after init, whatever state the page is in by then.
		updateUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showOnekeyshare(null, false, false);
			}
		},5000);
	}

	// 读取数据
	void getPostInfoFromCache() {
		// Cache key is the pindao_post_info_kv_ string followed by the post id.
		String cache = kvdb
				.queryOnlyValue(getString(R.string.pindao_post_info_kv_)
						+ info.post_id);
		try {
			// With no cached entry, retJson keeps whatever it held before (null on first use), and
			// that value is still passed to dealPostInfoResult.
			if (cache != null)
				retJson = new JSONObject(cache);
			dealPostInfoResult(retJson);

			showEmptyListview();

		} catch (Exception e) {
		}
	}

	void initBodyView() {
		listView = (ListView) findViewById(R.id.list);
		listView.setOnScrollListener(this);

		loading = (View) findViewById(R.id.loading);
		loadText = (TextView) findViewById(R.id.loadText);

		loadResultView = findViewById(R.id.load_result);
		retText = (TextView) findViewById(R.id.ret_info);

		refreshView = findViewById(R.id.refresh);
		refreshView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Paging is reset by reInitPos before getReplyList, so the reload starts from the
				// first page.
				getPostInfo();
				reInitPos();
				getReplyList();
			}
		});
	}

	void initTopView() {

		// 顶部信息,滚动条
		//上面的topView
		topAreaView = getLayoutInflater().inflate(R.layout.dgc_post_top_view,
				null);

		initAudioPlayWidget();
		initWidget();
		RelativeLayout postTop = (RelativeLayout) topAreaView.findViewById(R.id.post_top);
		postTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("from","lbbs_post_view_activity");
				intent.putExtra("kind_id", info.kind_id);
				intent.putExtra("kind_name", info.kind);
				intent.putExtra("kind_desc",info.k_desc);
				intent.putExtra("kind_img_id",info.k_imgid);
				intent.setClass(LbbsPostViewActivity.this,SectionMainActivity.class);
				startActivity(intent);
			}
		});

		//转账按钮
		postSKBtn = (RelativeLayout) topAreaView.findViewById(R.id.posts_details_sha);
		postSKBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(LbbsPostViewActivity.this,"AA收款",Toast.LENGTH_SHORT).show();
			}
		});

		//分享按钮
		postShareBtn = (RelativeLayout) topAreaView.findViewById(R.id.post_shart_btn);
		postShareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showShareDialog();
			}
		});

		//显示更多的按钮
		supportListRl = (RelativeLayout)topAreaView.findViewById(R.id.support_list_rl);
		supportListRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("post_id",info.post_id);
				intent.setClass(LbbsPostViewActivity.this, SupportPostedListActivity.class);
				startActivity(intent);
			}
		});

		//回复帖子，编辑帖子，删除帖子的按钮
		delText = (TextView) topAreaView.findViewById(R.id.del_post);
		editText = (TextView) topAreaView.findViewById(R.id.edit_post);
		replyText = (TextView) topAreaView.findViewById(R.id.r_post);
		// Edit and delete start hidden.
		delText.setVisibility(View.GONE);
		editText.setVisibility(View.GONE);

		//添加帖子区域进入到list里面来
		listView.addHeaderView(topAreaView);
		//编辑按钮的点击事件
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LbbsPostViewActivity.this,
						LbbsPostEditActivity.class);
				i.putExtra("post_id", info.post_id);
				i.putExtra("subject", info.subject);
				i.putExtra("content", info.content);
				i.putExtra("uid", info.uid);
				i.putExtra("audio_id", audioId);
				i.putExtra("audio_len", audioLen);
				i.putExtra("kind", kind);

				startActivity(i);
			}
		});

		//删除按钮的点击事件
		delText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				delPostDialog();
			}
		});

		//回复按钮的点击事件
		replyText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				newReplyDialog();
			}
		});

		visitorMoreView = (View) findViewById(R.id.visitor_more);
		visitorGridView = (GridView) findViewById(R.id.visitor_gridview);
		visitorGridView.setSelector(R.anim.grid_light);
		visitorMoreView.setVisibility(View.GONE);
		//访问者的点击事件
		visitorMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LbbsPostViewActivity.this,
						LbbsPostVisitorsActivity.class);
				i.putExtra("post_id", info.post_id);
				i.putExtra("subject", info.subject);

				LbbsPostViewActivity.this.startActivity(i);
			}
		});
	}

	final Handler updateUiHandler = new Handler();

	/**
	 * Fetches up to 5 users who praised the post (praise_kind 1) and fills at most 3 avatars.
	 */
	private void requstData(String post_id, ImageView[] imageView, TextView
			textView) {
		String url = UrlApi.getUrl(this, R.string.bbs_praise_topn_url);
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		OCHttpUtils httpUtils = new OCHttpUtils();
		WRequestParams params = new WRequestParams();
		params.addBodyParameter("support_id", post_id, "praise_kind", 1, "topN", 5);
		httpUtils.send(WHttpRequest.WHttpMethod.POST, url, params, new OCRequestCallBack<String>() {
			@Override
			public void onFailure(WHttpException exception, String msg) {
				Log.e("请求失败", "获取赞该帖的用户信息失败，原因：" + msg);
				Toast.makeText(LbbsPostViewActivity.this, "获取赞该帖的用户信息失败，原因：" + msg, Toast.LENGTH_SHORT).show();
			}


			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Log.e("获取赞该帖的用户信息", "" + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// Both lists are rebuilt on every response, so a repeated call never shows
					// avatars from an earlier result.
					supportList = null;
					supportList = new ArrayList<String>();
					userInfos = null;
					userInfos = new ArrayList<UserInfo>();
					if (json != null && json.getBoolean("ret")) {
						JSONArray array = json.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							supportList.add(array.getJSONObject(i).getString("img_id"));
							UserInfo userInfo = new UserInfo();
							userInfo.setUid(array.getJSONObject(i).getString("uid"));
							userInfo.setTx_id(array.getJSONObject(i).getString("img_id"));
						}
					}
					// The avatar array holds 3 views. With 5 results, only the first 3 are shown;
					// with 2 results, the third view is left unchanged.
					if (supportList.size() >= 3) {
						for (int i = 0; i < 3; i++) {
							// An img_id of "0" or "null" means no picture, so the default head is
							// shown instead.
							if (supportList.get(i).equals("0") || supportList.get(i).equals("null")) {
								((ImageView) imageView[i]).setBackgroundResource(R.drawable.default_head);
							} else {
								String url = UrlApi.getImgUrl(LbbsPostViewActivity.this, R.string.comm_cut_img_url, supportList.get(i));
								bitmapUtils.display(imageView[i], url);
							}
						}
					} else {
						for (int i = 0; i < supportList.size(); i++) {
							if (supportList.get(i).equals("0") || supportList.get(i).equals("null")) {
								((ImageView) imageView[i]).setBackgroundResource(R.drawable.default_head);
							} else {
								String url = UrlApi.getImgUrl(LbbsPostViewActivity.this, R.string.comm_cut_img_url, supportList.get(i));
								bitmapUtils.display(imageView[i], url);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 显示空的列表（方便操作）
	void showEmptyListview() {

		// Exceptions are swallowed, so a missing listView only means no adapter is set.
		try {
			// The empty adapter is set only when there are no replies. This keeps the header post
			// visible and usable before any reply arrives.
			if (replysList == null || replysList.size() == 0) {

				List<LbbsPostReplyInfo> emptyList = new ArrayList<LbbsPostReplyInfo>();
				listView.setAdapter(new LbbsReplyAdapter(this, emptyList,
						updateUiHandler));
			}
		} catch (Exception e) {
		}
	}

	public void onBackPressed() {
		// Close the image dialog first so it is not left attached when the activity finishes.
		if (dialog != null && dialog.isShowing())
			dialog.closeDialog();
		super.onBackPressed();
		finish();
	}

	void showBtnAnim(boolean in) {
		postPopBtn.startAnimation(AnimationUtils.loadAnimation(this,
				in ? R.anim.post_btn_rotate_in : R.anim.post_btn_rotate_out));
	}

	@Override
	public void shakeNow() {
		MyLog.d(tag, "into shakeNow!");
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		fromBundle(savedInstanceState);
	}

	String replyContent = null;
	String replyAudioId = null;
	long replyAudioLen = 0;

	LbbsPostReplyInfo subReplyToInfo = null;

	void fromBundle(Bundle savedInstanceState) {
		MyLog.d(tag, "into fromBundle");

		if (savedInstanceState != null) {
			Bundle b = savedInstanceState.getBundle(BUNDLE_KEY);
			if (b != null) {
				showDialogId = b.getInt("show_dialog_id");

				replyContent = b.getString("content");
				replyAudioId = b.getString("audioId");
				replyAudioLen = b.getLong("audioLen");

				// 3：回复某条回复的对话框
				if (showDialogId == 3) {
					String reply_id = b.getString("reply_id");

					if (reply_id != null) {
						if (replysList != null) {
							for (int i = 0; i < replysList.size(); i++) {
								String tmpId = replysList.get(i).reply_id;
								// Compares the reply id of each loaded reply; the first match
								// wins.
								if (tmpId.equals(reply_id)) {
									subReplyToInfo = replysList.get(i);
									MyLog.d(tag,
											"from savedInstanceState-replyId:"
													+ tmpId);
									break;
								}
							}
						}

						if (subReplyToInfo == null) {
							subReplyToInfo = new LbbsPostReplyInfo();
							subReplyToInfo.reply_id = reply_id;
						}
					}

				}

			}
		}

		MyLog.d(tag, "replyContent:" + replyContent + " rAudioId:" + replyAudioId + " rAudioLen:" + replyAudioLen);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored Intent so initIntentInfo reads the new extras. Passing null to init
		// means no dialog state is restored.
		setIntent(intent);
		init(null);
	}

	void initIntentInfo() {
		Intent intent = getIntent();
		Log.e("info.post_id",""+info.post_id);
		// The "page" extra decides which extra object carries the post. Each branch reads a
		// different extra key.
		String page = intent.getStringExtra("page");
		if (page != null && page.equals("audio_page")) {

			AudioInfo aInfo = (AudioInfo) intent
					.getSerializableExtra("audioInfo");
			info.post_id = aInfo.getPost_id();

			info.uid = aInfo.getUid();
			// -1 means no permission entry. Example: pmMap {"0": 1} gives pmVal 1, so any post can
			// be managed; an empty map leaves pmVal at -1.
			int pmVal = -1;
			if (labelsMap.get(aInfo.getKind_id()) != null) {
				int val = labelsMap.get(aInfo.getKind_id());
			}
			if (pmMap.get("0") != null) {
				pmVal = pmMap.get("0");
			} else if (pmMap.get(aInfo.getKind_id()) != null) {
				pmVal = pmMap.get(aInfo.getKind_id());
			}

			// Manage rights come from authorship: the post uid must equal the stored user id.
			// Rights can also come from a permission value of 0 or more.
			bManage = aInfo.getUid() != null
					&& aInfo.getUid().equals(
							SharedPrefUtils.getInstance().getsUdid());
			bManage = bManage || pmVal >= 0;
		} else if (page != null && page.equals("hotInfo_page")) {
			HotInfo hInfo = (HotInfo) intent.getSerializableExtra("hotInfo");
			info.post_id = hInfo.getPost_id();
			info.kind_id = hInfo.getKind_id();
			info.kind = hInfo.getBbs_kind();
			int pmVal = -1;
			if (labelsMap.get(hInfo.getKind_id()) != null) {
				int val = labelsMap.get(hInfo.getKind_id());
			}
			if (pmMap.get("0") != null) {
				pmVal = pmMap.get("0");
			} else if (pmMap.get(hInfo.getKind_id()) != null) {
				pmVal = pmMap.get(hInfo.getKind_id());
			}

			bManage = hInfo.getUid() != null
					&& hInfo.getUid().equals(
							SharedPrefUtils.getInstance().getsUdid());
			bManage = bManage || pmVal >= 0;
		} else if (page != null && page.equals("simpleInfo_page")) {
			PostsSimpleInfo sInfo = (PostsSimpleInfo) intent
					.getSerializableExtra("simpleInfo");
			info.post_id = sInfo.getPost_id();
			info.kind_id = getIntent().getStringExtra("kind_id");

			int pmVal = -1;
			if (pmMap.get("0") != null) {
				pmVal = pmMap.get("0");
			} else if (pmMap.get(sInfo.getKind_id()) != null) {
				pmVal = pmMap.get(sInfo.getKind_id());
			}

			bManage = sInfo.getUid() != null
					&& sInfo.getUid().equals(
							SharedPrefUtils.getInstance().getsUdid());
			bManage = bManage || pmVal >= 0;

		} else if (page != null && page.equals("imagesInfo_page")) {
			// This branch checks authorship only; pmMap is not consulted.
			MainImgsInfo sInfo = (MainImgsInfo) intent
					.getSerializableExtra("mainImgsInfo");
			info.post_id = sInfo.getPost_id();

			bManage = sInfo.getUid() != null
					&& sInfo.getUid().equals(
							SharedPrefUtils.getInstance().getsUdid());

		} else if (page != null && page.equals("posted_page")) {
			info.post_id = intent.getStringExtra("post_id");
			info.kind_id = intent.getStringExtra("kind_id");
			info.uid = intent.getStringExtra("uid");
			int pmVal = -1;
			if (pmMap.get("0") != null) {
				pmVal = pmMap.get("0");
			} else if (pmMap.get(info.kind_id) != null) {
				pmVal = pmMap.get(info.kind_id);
			}

			bManage = info.uid != null
					&& info.uid.equals(SharedPrefUtils.getInstance()
							.getsUdid());
			bManage = bManage || pmVal >= 0;

		} else if (page != null && page.equals("acts_page")) {
			ActsInfo aInfo = (ActsInfo) intent
					.getSerializableExtra("acts_info");
			info.post_id = aInfo.getPost_id();
			info.kind_id = aInfo.getKind_id();
			info.uid = aInfo.getOwner_uid();
			int pmVal = -1;
			if (pmMap.get("0") != null) {
				pmVal = pmMap.get("0");
			} else if (pmMap.get(aInfo.getKind_id()) != null) {
				pmVal = pmMap.get(aInfo.getKind_id());
			}

			// Here authorship is judged by comparing the info's uid with its owner uid, not with
			// the stored user id.
			bManage = aInfo.getUid().equals(aInfo.getOwner_uid());
			bManage = bManage || pmVal >= 0;

		} else if (page != null && page.equals("inbox_me")) {
			// For inbox_me, for an unknown page and for a missing page, only post_id is read;
			// bManage keeps its previous value.
			info.post_id = intent.getStringExtra("post_id");

		} else {
			info.post_id = intent.getStringExtra("post_id");
		}
	}


}
