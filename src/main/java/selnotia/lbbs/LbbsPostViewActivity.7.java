package selnotia.lbbs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.eltevio.dgc.widget.PostedWidgetGroup;
import selnotia.http.HttpAsyn;
import selnotia.http.HttpAsynCallback;
import selnotia.img.SelnotiaLoadImageCallback;
import selnotia.img.MyBitmapDrawable;
import selnotia.img.TouxiangUtil;
import selnotia.jgzp.R;
import selnotia.net.NetApi;
import selnotia.util.ListViewUtils;
import selnotia.util.MyLog;
import selnotia.widget.CSShareLayout;
import selnotia.widget.CommReplyDialog;
import selnotia.widget.LoadingStatusLayout;
import selnotia.widget.ShakeSensorUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LbbsPostViewActivity extends LbbsBaseActivity implements
		CSShareLayout.CSShareLinsenter, AbsListView.OnScrollListener, ShakeSensorUtil.ShakeLisenter, NetApi.NetApiListener {
	double gps_lat;
	double gps_lng;
	String loc_addr;
	private Context mContext;
	TextView replyNumTextView;
	public String tag = "LbbsPostViewActivity-TAG";

	LBbsPostInfo info = new LBbsPostInfo();
	boolean bManage = false; // 圈管理员
	int kind_pm = -1;

	String post_id;

	public List<LbbsPostReplyInfo> replysList = null;
	public LbbsReplyAdapter replysAdapter = null;
	ListView listView = null;
	CommReplyDialog commReplyDialog = null;
	LoadingStatusLayout loadingStatus = null;
	TouxiangUtil txUtil = null;
	NetApi netApi = null;
	NetApi replyApi = null;

	int pno = 0;
	int page_len = 10;
	int last_item_cnt = 0; // 上一次加载数据的个数

	int showDialogId = 0;

	PostedWidgetGroup group;

	int reply_url = -1;
	boolean bShowLastReply = true;

	private String groupContent = null;
	int i = 0;
	String img_id = null;
	final Handler updateUiHandler = new Handler();

	//发送评论时使用
	String replyContent = null;
	String replyAudioId = null;
	long replyAudioLen = 0;
	JSONObject replyJson = null;
	
	void dealWithReplyResult() {
		JSONObject json = replyJson;

		try {
			if (json != null && json.getBoolean("ret")) {
				Toast.makeText(this, "评论成功", Toast.LENGTH_LONG).show();
				String s = replyNumTextView.getText().toString();
				if (s != null) {
					Pattern pattern = Pattern.compile("[0-9]*");
					boolean b = pattern.matcher(s).matches();
					if (b) {
						replyNumTextView.setText("" + (Integer.parseInt(s) + 1));
					} else {
						replyNumTextView.setText("" + 0);
					}
				}

				// These are read before the input group is cleared below, because clearing resets
				// both fields.
				String audio_id = group.audio_id;
				long xlen = group.xlen;

				// 清除页面上的内容
				group.content.setText("");
				img_id = null;
				group.audio_id = "" + 0;
				group.audio_id = null;
				group.xlen = 0;

					group.img_dw_id = null;
					group.uploadSend.clear();
					group.pictrueMap.clear();
					group.pitrueNumRl.setVisibility(View.GONE);
					group.pictrueNum.setText("");
					group.pictrueLayout.setVisibility(View.GONE);
			
					if (group.redIco != null) {
						group.redIco.setVisibility(View.GONE);
					}
				if (group.paintBoardView != null)
					group.paintBoardView.reset();

				group.setVisibility(View.GONE);

				// 隐藏输入法
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// 重设页面信息
				replyContent = groupContent;
				LbbsPostReplyInfo info = new LbbsPostReplyInfo();
				info.reply_id = json.getString("reply_id");
				info.reply_time = System.currentTimeMillis() / 1000;
				info.content = replyContent;
				info.uid = SharedPrefUtils.getInstance().getsUdid();
				info.tx_id = SharedPrefUtils.getInstance().getUserImgId();
				info.user_name = SharedPrefUtils.getInstance().getUserName();
				// The layer is taken from replyNum before it is incremented, so it numbers this
				// reply one past the previous count.
				info.layer = this.info.replyNum + 1;
				info.post_id = this.info.post_id;
				info.bManage = true;
				info.show_op = false;
				this.info.replyNum++;

				if(audio_id == null) {
					audio_id = "0";
				}
				info.xid = audio_id;
				info.xkind = "audio";
				info.xlen = xlen;
				int lastPos = listView.getHeaderViewsCount();
				// With nothing loaded yet, paging is reset and the list is fetched from the server
				// instead of inserting the new reply locally.
				if (replysList == null || replysList.size() == 0) {
					reInitPos();
					getReplyList();
				} else {
					// The new reply goes to the position matching the display order. If replies
					// are appended, the selection moves to the last row. For example, with 1
					// header and 5 replies after the add, it is 5 + 1 - 1 = 5.
					if (bShowLastReply)
						replysList.add(0, info);
					else {
						replysList.add(info);
						lastPos = replysList.size() + lastPos - 1;
					}
					replysAdapter.notifyDataSetChanged();
				}
				// Reassigning the adapter together with setSelection makes the list scroll to
				// lastPos.
				listView.setAdapter(replysAdapter);
				listView.setSelection(lastPos);

				replyContent = "";
				replyAudioId = "0";
				replyAudioLen = 0;
				commReplyDialog.getReplyWidget().setContent("", null, 0);
				commReplyDialog.closeDialog();
			} else {
				Toast.makeText(
						this,
						"发言失败"
								+ (json != null ? ("原因:" + json.getString("msg"))
										: ""), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	void reInitPos() {
		replysList = null;
		replysAdapter = null;
		pno = 0;
		last_item_cnt = 0;
	}

	boolean bGetReplysing = false;

	/**
	 * Pages the reply list. pno == -2 means the last page has already arrived, and bGetReplysing
	 * stops a second request while one is pending, so repeated scroll events send only one
	 * request.
	 */
	void getReplyList() {
		if(pno == -2 || bGetReplysing) {
			return;
		}
		bGetReplysing = true;
		// Records how many replies were shown before this page loads.
		last_item_cnt = replysList == null ? 0 : replysList.size();

		loadingStatus.showLoading();

		String url = UrlApi.getUrl(mContext, reply_url); 
		MyLog.d(tag, "url:" + url);
		Log.e("-------------111---------------","url:" + url+"\ns_udid:"+SharedPrefUtils.getInstance().getsUdid()+"   s_id:"+SharedPrefUtils.getInstance().getsId());
		// The offset is pno * page_len, so with page_len 10 the third page (pno 2) asks for begin
		// 20, len 10.
		replyApi.postApi(
				url,
				new Object[] { 
				  "post_id", info.post_id, 
				  "begin", pno * page_len, "len",
				  page_len ,"s_udid", SharedPrefUtils.getInstance().getsUdid(),"s_id", SharedPrefUtils.getInstance().getsId()});
	}

	void dealWithReplysResult(JSONObject json) {
		try {
			if (json != null && json.getBoolean("ret")) {

				if (json.has("list")) {
					Log.e("得到回帖列表",json.toString());
					JSONArray jarr = json.getJSONArray("list");
					if (replysList == null)
						replysList = new ArrayList<LbbsPostReplyInfo>();
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject tmp = jarr.getJSONObject(i);
						LbbsPostReplyInfo info = new LbbsPostReplyInfo();
						info.praise_num = tmp.getInt("praise_num");
						info.isPraise = tmp.getBoolean("isPraise");
						info.isCollect = tmp.getBoolean("isCollect");
						info.isReport = tmp.getBoolean("isReport");
						info.content = tmp.getString("content");
						info.reply_time = tmp.getLong("reply_time");
						info.edit_time = tmp.getLong("edit_time");
						info.post_id = this.info.post_id;
						info.reply_id = tmp.getString("reply_id");
						info.uid = tmp.getString("uid");
						info.user_name = tmp.getString("user_name");
						int iLayer = tmp.getInt("layer");
						// A layer of 0 falls back to the reply's position. The size is read before
						// the add, so the first reply in an empty list gets layer 1.
						info.layer = iLayer == 0 ? replysList.size() + 1
								: iLayer;

						// This depends only on the post's uid matching ibg_udid, so every reply in
						// a page gets the same value.
						info.bManage = this.info.uid != null
								&& this.info.uid.equals(ibg_udid);
						info.bParentManage = bManage || kind_pm >= 0;
						// The avatar and audio fields sit in their own try. If one key is missing,
						// the rest of that block is skipped, but the reply is still added with its
						// other fields.
						try {
							info.tx_id = tmp.getString("tx_id");
							this.info.tx = info.tx_id == null
									|| info.tx_id.equals("0") ? null
									: new MyBitmapDrawable(
											txUtil.getBitmapFromImgid(
													info.tx_id,
													new LoadReplyImageCallback(
															info)));

							info.xid = tmp.getString("xid");
							info.xlen = tmp.getLong("xlen");
							info.xkind = tmp.getString("xkind");
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						getReplySubReplytList(info, tmp);

						replysList.add(info);
					}
					// A short page ends paging. For example, 7 items with page_len 10 set pno to
					// -2, while a full 10 advances to the next page.
					if (jarr.length() < page_len) {
						pno = -2;
					} else {
						pno++;
					}
				}

			}
		} catch (Exception ex) {
			bGetReplysing = false;
			MyLog.d(tag, "" + ex.getMessage());
			ex.printStackTrace();
		}
	}

	boolean bDelLoading = false;
	JSONObject retDelJson = null;

	void delPost() {
		if (!checkLogined())
			return;

		if (bDelLoading) {
			return;
		}
		bDelLoading = true;

		String s_id = SharedPrefUtils.getInstance().getsId();
		String s_udid = SharedPrefUtils.getInstance().getsUdid();
		HttpAsyn asyn = new HttpAsyn(db_handler);
		asyn.getJsonByPostFunc(R.string.del_post_url,
				new HttpAsynCallback() {

					// The result is stored in a field and handled through updateUiHandler, so the
					// Toast and finish() run on the thread that built the activity.
					@Override
					public void dealWithData(JSONObject json) {
						Log.e("删除话题，服务器返回数据：",""+json);
						retDelJson = json;
						updateUiHandler.post(mDelPostResults);
					}
				}, new Object[] { "post_id", info.post_id, "uid", info.uid,"s_udid",s_udid,
						"s_id", s_id });
	}

	/**
	 * The busy flag is cleared only after the result is handled, which blocks a repeat delete
	 * until then.
	 */
	final Runnable mDelPostResults = new Runnable() {
		public void run() {
			dealWithDelPostResult();
			bDelLoading = false;
		}
	};

	void dealWithDelPostResult() {
		JSONObject json = retDelJson;
		try {
			if (json != null && json.getBoolean("ret")) {
				Toast.makeText(this, "删帖成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(
						this,
						"删帖失败"
								+ (json != null ? ("原因:" + json.getString("msg"))
										: ""), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	LbbsPostReplyInfo replyInfo = null;
	void editReplyDialog(String content) {
		CommReplyDialog cd = showCommReplyDialog("post_reply", replyAudioId, replyAudioLen, content);
		cd.setTitle("编辑发言").setButtonLisenter(1, "保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				replyContent = commReplyDialog.getReplyWidget().getText();
				replyAudioId = commReplyDialog.getReplyWidget().getAudioId();
				replyAudioLen = commReplyDialog.getReplyWidget().getAudioLen();
				editPostReply();
			}
		});
	
		showDialogId = 2;
	}
	boolean bEditReplyLoading = false;
	JSONObject jsonEditReply = null;
	void editPostReply() {		
		// The edit is accepted if it has either an audio clip with a positive length or text that
		// passes LbbsFormat.checkContent.
		if ((commReplyDialog.getReplyWidget().getAudioId() == null || commReplyDialog.getReplyWidget().getAudioLen() <= 0 )
		        && !LbbsFormat.checkContent(replyContent)) {
			new AlertDialog.Builder(this).setTitle("内容不能为空")
					.setMessage("请输入两个字符以上文字或者一段语音。")
					.setPositiveButton("确定", null).create().show();
			return;
		}

		
		// While an edit request is pending, another save is ignored. The flag is cleared in
		// mEditReplyResults.
		if (!bEditReplyLoading) {
			bEditReplyLoading = true;

			HttpAsyn asyn = new HttpAsyn(db_handler);
			asyn.getJsonByPostFunc(R.string.edit_post_reply_plus_url,
					new HttpAsynCallback() {

						@Override
						public void dealWithData(JSONObject json) {
							jsonEditReply = json;
							updateUiHandler.post(mEditReplyResults);
						}
					}, new Object[] { "reply_id", replyInfo.reply_id, "uid",
							replyInfo.uid, "content", replyContent ,"xid",replyAudioId,"xlen",replyAudioLen,"xkind","audio"});
		}
	}

	final Runnable mEditReplyResults = new Runnable() {
		public void run() {
			dealWithEditReplyResuklt();
			bEditReplyLoading = false;
		}
	};

	void dealWithEditReplyResuklt() {
		JSONObject json = jsonEditReply;
		try {
			// The local reply is changed only after the server confirms, so a failed save leaves
			// the shown content as it was.
			if (json != null && json.getBoolean("ret")) {
				Toast.makeText(this, "保存修改成功！", Toast.LENGTH_SHORT).show();
				replyInfo.content = replyContent;
				replyInfo.xid = replyAudioId;
				replyInfo.xlen = replyAudioLen;
				replyInfo.xkind = "audio";
				replysAdapter.notifyDataSetChanged();
				commReplyDialog.getReplyWidget().setContent("", null, 0);
				commReplyDialog.closeDialog();
				ListViewUtils.setListViewHeightBasedOnChildren(listView);
			} else {
				String result = "";
				if (json != null) {
					result = "原因：" + json.getString("msg");
				}
				Toast.makeText(this, "保存修改失败！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	boolean bDelReplying = false;
	JSONObject delReplyJson = null;

	void delPostReply() {
		if (bDelReplying) {
			return;
		}
		bDelReplying = true;

		Log.e("-------------222---------------","\ns_udid:"+SharedPrefUtils.getInstance().getsUdid()+"   s_id:"+SharedPrefUtils.getInstance().getsId());
		String s_id = SharedPrefUtils.getInstance().getsId();
		String s_udid = SharedPrefUtils.getInstance().getsUdid();
		HttpAsyn asyn = new HttpAsyn(db_handler);
		asyn.getJsonByPostFunc(R.string.del_post_reply_url,
				new HttpAsynCallback() {

					@Override
					public void dealWithData(JSONObject json) {
						delReplyJson = json;
						updateUiHandler.post(mDelReplyResults);
					}
				}, new Object[] { "reply_id", replyInfo.reply_id, "uid", replyInfo.uid ,"s_id", s_id,"s_udid", s_udid
				});
	}

	final Runnable mDelReplyResults = new Runnable() {
		public void run() {
			dealWithDelReplyResuklt();
			bDelReplying = false;
		}
	};

	/**
	 * On success the reply is removed from the in-memory list, with no reload from the server.
	 */
	void dealWithDelReplyResuklt() {
		JSONObject json = delReplyJson;
		try {
			if (json != null && json.getBoolean("ret")) {
				Toast.makeText(this, "删除发言成功！", Toast.LENGTH_SHORT).show();
				replysList.remove(replyInfo);
				replysAdapter.notifyDataSetChanged();
			} else {
				String result = "";
				if (json != null) {
					result = "原因：" + json.getString("msg");
				}
				Toast.makeText(this, "删除发言失败：" + result, Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	LbbsPostReplyInfo subReplyToInfo = null;

	void subReplyDialog(LbbsPostReplyInfo info) {
		if (info != null) {
			subReplyToInfo = info;
			final LbbsPostReplyInfo tmpInfo = info;
			showCommReplyDialog("sub_reply", replyAudioId, replyAudioLen, replyContent)
					.setTitle("回复该发言").setButtonLisenter(1, "回复",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									replyContent = commReplyDialog.getReplyWidget().getText();
									sendSubReply(tmpInfo, replyContent);
								}
							});
			commReplyDialog.getReplyWidget().setShowAudioUrl(true, this);
			showDialogId = 3;
		}
	}

	/**
	 * getLocInfo runs before the request is built, so that gps_lat, gps_lng and loc_addr go into
	 * the parameters. The same udid is sent as both uid and s_udid.
	 */
	void sendSubReply(LbbsPostReplyInfo info, String content) {
		if (!checkLogined())
			return;

		String uid = SharedPrefUtils.getInstance().getsUdid();
		String s_id = SharedPrefUtils.getInstance().getsId();

		netApi.setListener(new SendSubReplyLisenter(info, content));
		getLocInfo();
		netApi.postApi(
				R.string.post_sub_reply_url,
				new Object[] { "reply_id", info.reply_id, "content", content,
						"uid", uid, "s_id", s_id,"s_udid", uid, "gps_lng", gps_lng, "gps_lat",
						gps_lat, "addr", loc_addr });
	}

	/**
	 * info.list stays null when sub_list is missing or empty. Any parse error is swallowed, so a
	 * list filled partway through is kept as it is.
	 */
	void getReplySubReplytList(LbbsPostReplyInfo info, JSONObject json) {
		if (info == null || json == null)
			return;

		info.list = null;

		try {
			JSONArray jarr = json.getJSONArray("sub_list");
			MyLog.d(tag, "sub_list-jarr:"+jarr.length());
			if (jarr != null && jarr.length() > 0) {
				info.list = new ArrayList<LbbsPostSubReplyInfo>();
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject tmp = jarr.getJSONObject(i);
					LbbsPostSubReplyInfo tmpInfo = new LbbsPostSubReplyInfo();
					tmpInfo.uid = tmp.getString("uid");
					// A sub-reply can be managed by its own author, by anyone with kind_pm >= 0,
					// or by a circle manager.
					tmpInfo.bManage = ibg_udid.equals(tmpInfo.uid)||kind_pm >= 0 || bManage;
					tmpInfo.content = tmp.getString("content");
					tmpInfo.reply_id = info.reply_id;
					tmpInfo.reply_time = tmp.getLong("reply_time");
					tmpInfo.sub_id = tmp.getString("sub_id");
					tmpInfo.tx_id = tmp.getString("tx_id");
					tmpInfo.user_name = tmp.getString("user_name");

					if (tmpInfo.tx_id != null && !tmpInfo.tx_id.equals("0")) {
					}

					info.list.add(tmpInfo);
				}
				MyLog.d(tag, "sub_list-slist:"+info.list.size());
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Refreshes the list when an avatar finishes loading. The refresh is posted to
	 * updateUiHandler, and the adapter is checked because reInitPos may have cleared it.
	 */
	public class LoadReplyImageCallback implements SelnotiaLoadImageCallback {
		LbbsPostReplyInfo info = null;

		public LoadReplyImageCallback(LbbsPostReplyInfo _info) {
			info = _info;
		}

		@Override
		public void loadedImage(Bitmap bm) {
			if (info != null) {
				updateUiHandler.post(new Runnable() {
					public void run() {
						if (replysAdapter != null) {
							replysAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		}

	}

	void processVisitorList(JSONObject json) {
		processMemList(json, "visitorlist");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This fires when the last row is visible in a list that is not empty.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
			// Paging starts only after at least one full page is loaded, so a first page with
			// fewer than page_len replies never asks for more.
			if (replysList != null && replysList.size() >= page_len)
				getReplyList();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A value of 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL. When the user starts dragging,
		// the reply input group is hidden along with the keyboard.
		if (scrollState == 1) {
			if (group != null && group.getVisibility() == View.VISIBLE) {
				group.setVisibility(View.GONE);
				InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
