package selnotia.lbbs;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.activity.EditPostActivity;
import com.eltevio.dgc.activity.LoginActivity;
import com.eltevio.dgc.activity.VisitorInfoListActivity;
import com.eltevio.dgc.util.http.OCHttpUtils;
import com.eltevio.dgc.util.http.OCRequestCallBack;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.ixmerel.tools.bitmap.BitmapUtils;
import com.ixmerel.tools.exception.WHttpException;
import com.ixmerel.tools.http.ResponseInfo;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.client.WHttpRequest;
import com.ixmerel.tools.utils.LogUtils;
import com.ixmerel.tools.widget.CircleImageView;
import com.ixmerel.tools.widget.CustomTitleLayout;
import selnotia.jgzp.R;
import selnotia.net.NetApi;
import selnotia.widget.CSShareLayout;
import selnotia.widget.ShakeSensorUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class LbbsPostViewActivity extends LbbsBaseActivity implements CSShareLayout.CSShareLinsenter, AbsListView.OnScrollListener,ShakeSensorUtil.ShakeLisenter,NetApi.NetApiListener{

	LBbsPostInfo		info = new LBbsPostInfo();

	boolean	bManage = false;

	int kind_pm = -1;	//权限
     
	String audioId = null;
	long audioLen = 0;

	PopupWindow popMenu = null;//上拉框
	private boolean	zanFlag = true;//点赞标识

	CircleImageView[] imageView = new CircleImageView[3];

	private CustomTitleLayout newTitleLayout;

	String post_id;
	String	kind;
	String subject;
	String content;

	BitmapUtils bitmapUtils;
	TextView praiseNum;
	TextView praiseUserNum;
	ImageView zanICO;
	List<String> supportList;

	private Map<String, Boolean> zan = new HashMap<String, Boolean>();
	private Map<String, Boolean> sc = new HashMap<String, Boolean>();

	int i = 0;

	/**
	 * Sends a like or an unlike for the current post, whichever is the opposite of its present
	 * state, then updates the icon, the count and the avatar row.
	 */
	private void  zan(){
		String uid = SharedPrefUtils.getInstance().getsUdid();
    	String addr = SharedPrefUtils.getInstance().getAddress();
    	String gps_lng = SharedPrefUtils.getInstance().getLongitude();
    	String gps_lat = SharedPrefUtils.getInstance().getLatitude();
	   
		String url;

		// The map entry, set by earlier responses here or by selectZan, takes precedence over
		// info.isPraise; a true value means the post is liked, so the request removes the like.
		Boolean flag = zan.get(info.post_id);
		Log.e("--赞-flag", flag + "   " + info.isPraise);

		if(flag != null) {
			Log.e("--赞_1--", "--赞_1--");
			if(flag){
				url = UrlApi.getUrl(this, R.string.bbs_praise_del);
			}else {
				url = UrlApi.getUrl(this, R.string.bbs_praise_add);
			}
		}else {
			Log.e("--赞_2--", "--赞_2--");
			if(info.isPraise){
				url = UrlApi.getUrl(this, R.string.bbs_praise_del);
			}else {
				url = UrlApi.getUrl(this, R.string.bbs_praise_add);
			}
		}
		 
       	OCHttpUtils ocHttpUtils = new OCHttpUtils();
    	WRequestParams params = new WRequestParams();
    	
    	params.addBodyParameter(
    			"support_id", info.post_id,
    			"be_praised_uid", info.uid,
    			"praise_uid", uid,
    			"praise_kind", 1,
    			"addr", addr,
    			"gps_lng", gps_lng,
    			"gps_lat", gps_lat
    			);
     
        ocHttpUtils.send(WHttpRequest.WHttpMethod.POST,
        		url
        		, params
        		, new OCRequestCallBack<String>() {
            
					@Override
					public void onFailure(WHttpException arg0, String arg1) {

						Toast.makeText(LbbsPostViewActivity.this, "赞失败，原因：" + arg1, Toast.LENGTH_SHORT).show();
						// Reset when the request finishes, whether it fails or succeeds.
						zanFlag = true;
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);

						try {
							JSONObject json = new JSONObject(arg0.result);

							zanFlag = true;
							if(json != null && json.getBoolean("ret") ){
								   
								// Only this exact message counts as a new like; any other message
								// with ret true is handled as an unlike.
								if(json.getString("msg").equals("点赞成功")){
									info.isPraise = true;
									zanICO.setBackgroundResource(R.drawable.z1_2x);

									zan.put(info.post_id, true);

									Toast.makeText(LbbsPostViewActivity.this, "已赞", Toast.LENGTH_SHORT).show();

									// Relies on praiseNum holding a plain integer, e.g. "5"
									// becomes "6" and the summary line reads 6 people.
									int num = Integer.parseInt(praiseNum.getText().toString());

									praiseNum.setText((num + 1) + "");

									praiseUserNum.setText("共" + (num + 1) + "人赞过该帖");

									String tx_id = SharedPrefUtils.getInstance().getUserImgId();
									// The user's avatar goes into the first empty slot of the
									// three: with 0 supporters in slot 0, with 1 in slot 1, with 2
									// in slot 2, and with 3 or more it is not shown.
									if(supportList != null && supportList.size() > 0) {
										String url = UrlApi.getImgUrl(LbbsPostViewActivity.this, R.string.comm_cut_img_url, tx_id);

										if(supportList.size() <= 2) {
											if(supportList.size() == 2) {
												// A null or "0" image id shows the default head
												// instead of loading a URL.
												if(tx_id == null || tx_id.equals("0")) {
													imageView[2].setImageDrawable(
															getResources().getDrawable(R.drawable.default_head));
												}else {
													bitmapUtils.display(imageView[2], url);
												}
											}else {
												if(tx_id == null || tx_id.equals("0")) {
													imageView[1].setImageDrawable(
															getResources().getDrawable(R.drawable.default_head));
												}else {
													bitmapUtils.display(imageView[1], url);
												}
											}
										}
									}else {

										if(tx_id == null || tx_id.equals("0")) {
											imageView[0].setImageDrawable(getResources().getDrawable(R.drawable.default_head));
										}else {
											String url = UrlApi.getImgUrl(LbbsPostViewActivity.this, R.string.comm_cut_img_url, tx_id);
											bitmapUtils.display(imageView[0], url);
										}

									}

								}else{
									info.isPraise = false;
									zan.put(info.post_id, false);
									zanICO.setBackgroundResource(R.drawable.post_details_z2);

									Toast.makeText(LbbsPostViewActivity.this, "取消赞", Toast.LENGTH_SHORT).show();

									int num = Integer.parseInt(praiseNum.getText().toString());

									// Floored at zero, so "0" stays "0" rather than becoming -1.
									if(num > 0) {
										praiseNum.setText((num-1) + "");
										praiseUserNum.setText("共" + (num - 1) + "人赞过该帖");
									}else {
										praiseNum.setText(num + "");
										praiseUserNum.setText("共" + num + "人赞过该帖");
									}

									// Clears the same slot the like would have filled for this
									// supporter count.
									if(supportList != null && supportList.size() > 0) {
										if(supportList.size() <= 2) {
											if(supportList.size() == 2) {
												imageView[2].setImageDrawable(null);
											}else {
												imageView[1].setImageDrawable(null);
											}
										}
									}else {
										imageView[0].setImageDrawable(null);
									}

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
        });
    }
	
	/**
	 * Unboxes the map entry directly, so an entry for this post must exist first; menuLayout puts
	 * one before the button that calls this can be clicked.
	 */
	private void sc(){
		if(!sc.get(info.post_id)) {
			String url = UrlApi.getUrl(this, R.string.bbs_act_add);
			OCHttpUtils ocHttpUtils = new OCHttpUtils();
			WRequestParams params = new WRequestParams();
			params.addBodyParameter(
					"post_id", info.post_id,
					"uid", SharedPrefUtils.getInstance().getsUdid(),
					"owner_uid", info.uid,
					"action", "0",
					"act_kind", 1
			);
			ocHttpUtils.send(WHttpRequest.WHttpMethod.POST,
					url
					, params
					, new OCRequestCallBack<String>() {

						@Override
						public void onFailure(WHttpException arg0, String arg1) {

							Toast.makeText(LbbsPostViewActivity.this, "收藏失败，原因：" + arg1, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							super.onSuccess(arg0);
							LogUtils.e("--帖子收藏--" + arg0.result);

							try {
								JSONObject json = new JSONObject(arg0.result);
								if(json != null && json.getBoolean("ret")) {

									// info.isCollect and the map entry are updated together so the
									// next rebuilt menu shows the same state.
									info.isCollect = true;

									Toast.makeText(LbbsPostViewActivity.this, (json != null) ? json.getString("msg") : "收藏成功", Toast.LENGTH_SHORT).show();

									sc.put(info.post_id, info.isCollect);
								}else {
									Toast.makeText(LbbsPostViewActivity.this, (json != null) ? json.getString("msg") : "收藏失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Unlike sc(), this request has no owner_uid and is sent without checking the map.
	 */
	private void delSc(){
		String url = UrlApi.getUrl(this, R.string.bbs_act_del);
		OCHttpUtils ocHttpUtils = new OCHttpUtils();
		WRequestParams params = new WRequestParams();
		params.addBodyParameter(
				"post_id", info.post_id,
				"uid", SharedPrefUtils.getInstance().getsUdid(),
				"action", "0",
				"act_kind", 1
		);

		ocHttpUtils.send(WHttpRequest.WHttpMethod.POST,
				url
				, params
				, new OCRequestCallBack<String>() {

					@Override
					public void onFailure(WHttpException arg0, String arg1) {

						Toast.makeText(LbbsPostViewActivity.this, "收藏取消失败，原因：" + arg1, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);
						LogUtils.e("删除收藏是否成功? json: " + arg0.result);

						try {
							JSONObject json = new JSONObject(arg0.result);
							if(json != null && json.getBoolean("ret")) {
								Toast.makeText(LbbsPostViewActivity.this, "收藏取消成功", Toast.LENGTH_SHORT).show();
								info.isCollect = false;
								sc.put(info.post_id, info.isCollect);
							}else {
								Toast.makeText(LbbsPostViewActivity.this, "收藏取消失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Loads whether the current user already liked and collected this post into the zan and sc
	 * maps.
	 */
	private void selectZan(){
		String url = UrlApi.getUrl(this, R.string.get_user_acts_url);
		OCHttpUtils ocHttpUtils = new OCHttpUtils();
		WRequestParams params = new WRequestParams();
		params.addBodyParameter(
			"post_id", info.post_id,
				"uid", SharedPrefUtils.getInstance().getsUdid(),
				"act_kind", 1
		);

		ocHttpUtils.send(WHttpRequest.WHttpMethod.POST,
				url
				, params
				, new OCRequestCallBack<String>() {

					@Override
					public void onFailure(WHttpException arg0, String arg1) {

						Log.e("赞的查询", "赞的查询失败，原因：" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);

						Log.e("LbbsPostViewActivity赞的查询", "" + arg0.result);

						try {
							JSONObject json = new JSONObject(arg0.result);
							if(json != null && json.getBoolean("ret")) {

								if(json.getBoolean("isSupport")) {
									zan.put(info.post_id, true);
									// The icon is only switched to liked here; a false result
									// leaves the icon as it is.
									zanICO.setBackgroundResource(R.drawable.z1_2x);
								}else {
									zan.put(info.post_id, false);
								}

								if(json.getBoolean("isCollect")) {
									// This does not touch info.isCollect, and menuLayout
									// overwrites this entry with info.isCollect on every rebuild.
									sc.put(info.post_id, true);
								}else {
									sc.put(info.post_id, false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void titleTop() {
		newTitleLayout = (CustomTitleLayout)findViewById(R.id.custom_title_layout);
		newTitleLayout.setTitleText("查看话题");
		View view = LayoutInflater.from(this).inflate(R.layout.custom_title_right_layout,null);

		ImageView post_send = (ImageView) view.findViewById(R.id.section_post);
		post_send.setVisibility(View.GONE);

		newTitleLayout.getRightExpandLL().addView(view);
		// Toggles the menu; each opening builds a new menu through menuLayout so it reflects the
		// current login and collect state.
		newTitleLayout.getRightExpandLL().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("popMenu", "1111111111111111111111   " + popMenu);
				if (popMenu != null && popMenu.isShowing()) {
					popMenu.dismiss();
					// Cleared so the next click builds a new menu instead of reusing this one.
					popMenu = null;
				} else {
					menuLayout();
					popMenu.showAsDropDown(newTitleLayout.getRightExpandLL());
				}
			}
		});
	}

	/**
	 * Builds the post's pop-up menu; buttons are hidden or shown from login state, ownership and
	 * kind_pm.
	 */
	public void menuLayout(){
		final LinearLayout managerMenu = (LinearLayout) getLayoutInflater().inflate(R.layout.post_details_cz,null);

		popMenu = new PopupWindow(managerMenu, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background for setOutsideTouchable to dismiss it on outside touches.
		popMenu.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow外部区域是否可触摸

		popMenu.setOutsideTouchable(true);
		// 不获取焦点
		popMenu.setFocusable(false);

		managerMenu.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popMenu != null && popMenu.isShowing()) {
					popMenu.dismiss();
					popMenu = null;
				}
				// Returns false so the touch is not consumed here.
				return false;
			}
		});

		RelativeLayout bjBtn = (RelativeLayout) managerMenu.findViewById(R.id.post_bj_btn);
		bjBtn.setVisibility(View.GONE);
		bjBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				popMenu = null;

				String name = SharedPrefUtils.getInstance().getUserName();
				// An empty or missing user name means not logged in, so editing sends the user to
				// the login screen.
				if(name == null || name.length() <= 0) {
					Intent intent = new Intent();
					intent.setClass(LbbsPostViewActivity.this, LoginActivity.class);
					startActivity(intent);
				}else {
					// A null content means the post has not loaded yet, so there is nothing to
					// edit.
					if(info.content == null) {
						Toast.makeText(LbbsPostViewActivity.this, "内容加载中...", Toast.LENGTH_SHORT).show();
					}else {
						Intent i = new Intent(LbbsPostViewActivity.this, EditPostActivity.class);
						i.putExtra("post_id", info.post_id);
						i.putExtra("subject", info.subject);
						i.putExtra("content", info.content);
						i.putExtra("uid", info.uid);

						i.putExtra("audio_id", audioId);
						i.putExtra("audio_len", audioLen);
						i.putExtra("kind", kind);

						// The edit screen's result comes back under request code 89.
						startActivityForResult(i, 89);
					}
				}
			}
		});

		RelativeLayout delBtn = (RelativeLayout) managerMenu.findViewById(R.id.post_del_btn);
		delBtn.setVisibility(View.GONE);
		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				popMenu = null;

				delPostDialog();
			}
		});

		RelativeLayout scBtn = (RelativeLayout) managerMenu.findViewById(R.id.post_sc_btn);
		scBtn.setVisibility(View.GONE);
		TextView scText = (TextView) managerMenu.findViewById(R.id.post_details_sc);
		String loginName = SharedPrefUtils.getInstance().getUserName();
		// Collecting is offered only to a logged-in user.
		if(loginName != null && loginName.length() > 0) {
			scBtn.setVisibility(View.VISIBLE);
		}
		// Resets the entry from info.isCollect each time the menu is built, which also guarantees
		// a non-null entry for the click handler below.
		sc.put(info.post_id, info.isCollect);
		if(sc.get(info.post_id) != null && sc.get(info.post_id)) {
			scText.setText("已  收  藏");
		}else {
			scText.setText("收藏话题");
		}

		scBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				popMenu = null;

				if(sc.get(info.post_id)) {
					delSc();
				}else {
					sc();
				}
			}
		});

		if( info != null && info.uid != null ){
			// Once true, bManage stays true; it only ever gets ORed with whether the current user
			// wrote the post.
			bManage = bManage || info.uid.equals( SharedPrefUtils.getInstance().getsUdid() );
		}
	
		// Edit and delete are shown to the author, to a user already marked as manager, or when
		// kind_pm is 0 or more.
		if( !bManage && kind_pm < 0 ){
			bjBtn.setVisibility(View.GONE);
			delBtn.setVisibility(View.GONE);
		}else{
			bjBtn.setVisibility(View.VISIBLE);
			delBtn.setVisibility(View.VISIBLE);
		}
	
		RelativeLayout reBtn = (RelativeLayout) managerMenu.findViewById(R.id.post_refresh_btn);
		reBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				popMenu = null;

				getPostInfo();
				reInitPos();
			}
		});

		RelativeLayout fkBtn = (RelativeLayout) managerMenu.findViewById(R.id.post_fk_btn);
		fkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				popMenu = null;

				Intent intent = new Intent();
				intent.setClass(LbbsPostViewActivity.this, VisitorInfoListActivity.class);
				// The visitor list is told the source is a post and receives the post id as
				// kind_id.
				intent.putExtra("from", "lbbs_post");
				intent.putExtra("kind_id", info.post_id);
				startActivity(intent);

			}
		});

		RelativeLayout fxBtn = (RelativeLayout) managerMenu.findViewById(R.id.post_fx_btn);
		fxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				popMenu = null;

				showShareDialog();
			}
		});

		RelativeLayout pxBtn = (RelativeLayout) managerMenu.findViewById(R.id.post_px_btn);
		pxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				popMenu = null;

				refreshReplys();
			}
		});

	}
}
