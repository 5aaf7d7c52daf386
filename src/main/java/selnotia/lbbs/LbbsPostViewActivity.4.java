package selnotia.lbbs;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.activity.BaiduMapOverlayActivity;
import com.eltevio.dgc.activity.PersonalMainActivity;
import com.eltevio.dgc.activity.SectionMainActivity;
import com.ixmerel.tools.utils.LogUtils;
import selnotia.emoji.CSHistoryCache;
import selnotia.emoji.CSHistoryInfo;
import selnotia.emoji.CSParser;
import selnotia.emoji.CSPost;
import selnotia.emoji.PortalInfo;
import selnotia.emoji.TextImageParser;
import selnotia.jgzp.DGCViewActivity;
import selnotia.jgzp.R;
import selnotia.net.NetApi.NetApiListener;
import selnotia.util.BackTask;
import selnotia.util.MyLog;
import selnotia.widget.CSShareLayout;
import selnotia.widget.CommReplyDialog;
import selnotia.widget.CommTextView;
import selnotia.widget.LoadingStatusLayout;
import selnotia.widget.MyAlertDialog;
import selnotia.widget.ShakeSensorUtil.ShakeLisenter;
import selnotia.widget.TitleSimpleLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows a single post with its reply list, a bottom action bar (reply, sort, share, back) and
 * one-key sharing to several platforms.
 */
public class LbbsPostViewActivity extends LbbsBaseActivity implements CSShareLayout.CSShareLinsenter,
OnScrollListener, ShakeLisenter, NetApiListener{
	
	public String tag = "LbbsPostViewActivity-TAG";

	String post_id;
	String subject;
	String content;
	String kind;
	String kind_id;
	double gps_lat;
	double gps_lng;
	
	LBbsPostInfo info = new LBbsPostInfo();

	private Context mContext;

	/////////////////////////////////////

	TextView kindText;
	TextView contentText;
	TextView subjectText = null;
	TextView userText;
	private LinearLayout dynamicLL;
	TextView timeText;
	TextView descText;
	TextView distanceText;
	LinearLayout locLy;

	TextView replyNumText;
	View kindArea = null;

	ImageView kindLogoView = null;

	ImageView touxiangView = null;
	View topAreaView = null;
	
	ListView listView = null;
	
	View addPdView = null;
	
	CommReplyDialog commReplyDialog = null;
	
	LoadingStatusLayout loadingStatus = null;

	int showDialogId = 0;
	
	/**
	 * Stays -1 until getReplyListUrl runs for the first time.
	 */
	int reply_url = -1;   
	boolean bShowLastReply = true;
	
	OnekeyShare oks = null;

	/* 存放所有图片
	 * */
    List<String> imgIdList = new ArrayList<String>();

    //定义标题栏对象
	TitleSimpleLayout titleLayout = null;
	
    @Override
    public PortalInfo getPortalInfo(){
    	LogUtils.e("info.subject:"+info.subject);
       	return CSPost.getPortalInfo(info.post_id, info.subject);
    }
    
    OnClickListener viewSubjectDialog = new OnClickListener(){
		public void onClick(View v) {
			MyAlertDialog.getInstance(LbbsPostViewActivity.this).setTitle("查看标题").
			setMessage(info.subject).
			show();
		}
	};

    /**
     * Maps null to an empty string so callers can concatenate or display the value directly.
     */
    String getNullStr(String str){
    	return str == null ? "" : str;
    }

    void initTitleArea(){
    	titleLayout = (TitleSimpleLayout)findViewById(R.id.title_area);
    	titleLayout.setOPListener(new OnClickListener(){
			public void onClick(View v) {
				// Refresh reloads the post and resets the reply position.
				getPostInfo();
				reInitPos();
			}
    	});
    	titleLayout.setOPDrawable(R.drawable.dgc_title_refresh_selector);
    	titleLayout.setVisiable(true, true);
    	titleLayout.setTitle(getString(R.string.dgc_post_title));
    }
	
	void showShareDialog(){
    	sharePost();
    }

    
    void sharePost() {
        showOnekeyshare(null, false, true);
    }
    
    // 将从网络又分享回来的图片集合
    private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
    int i = 0;
    
    final Handler updateUiHandler = new Handler(); 

	/**
	 * 一键分享
	 *
	 * @param platform
	 *            平台名称
	 * @param silent
	 *            否隐藏编辑界面
	 * @param showPlatform
	 *            是否要显示平台节列表
	 */
	public void showOnekeyshare(String platform, boolean silent, boolean showPlatform) {
		// 初始化分享SDK
		ShareSDK.initSDK(this, getResources().getString(R.string.shard_sdk_key));
		// 初始化分享实体，已有则复用成员变量
		OnekeyShare share;
		if (oks == null) {
			share = new OnekeyShare();
		} else {
			share = oks;
		}
		// Everything inside this block runs only while oks is null, so the callbacks, text, image
		// and location are fixed by the first call. Later calls reuse that instance and ignore
		// changes to info or the images.
		if (oks == null) {
			// 注册一个分享返回的状态回调
			share.setCallback(new PlatformActionListener() {
				// post分享成功后回调
				public void onComplete(Platform platform, int action, HashMap hashMap) {
					MyLog.e(tag, "share success");
					// hashMap 分享回来的信息
					updateUiHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
						}
					});
				}

				// post分享失败后回调
				public void onError(Platform platform, int i, Throwable throwable) {
					MyLog.e(tag, "share failed:" + throwable);
					updateUiHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
						}
					});
				}

				// post取消分享后回调
				public void onCancel(Platform platform, int i) {
					MyLog.e(tag, "share cancel");
					updateUiHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
						}
					});
				}

			});
			// 通知栏显示
			// Notification样式
			share.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));

			// 分享地址
			String postUrl = "http://m.site.example/post_view.jsp?id=" + info.post_id + "&k=" + getString(R.string.ibg_kind);
			// 标题
			share.setTitle(info.subject);
			share.setTitleUrl(postUrl);

			// 内容描述
			String simple = "";
			if (info != null && !TextUtils.isEmpty(info.content)) {
				// Image tags such as [img:123] become spaces before trimming, so only readable
				// text goes into the share description.
				simple = info.content.replaceAll("\\[img:[0-9]{1,15}\\]", " ").trim();
			}
			// Text shorter than 2 characters, including empty content, gets an app-name suffix so
			// the share text is never blank.
			if (simple.length() < 2) {
				simple = simple + "(分享来自" + getString(R.string.app_name) + ")";
			}

			// 确保字符不超过
			if (simple != null && simple.length() > 139 - postUrl.length()) {
				simple = simple.substring(0, 139 - postUrl.length()) + " " + postUrl;
			}

			final String simpleContent = simple;
			share.setText(simple);

			String imgId = TextImageParser.getFirstImgId(contentText);
			// With no image in the post body, the app logo id is used so every share carries a
			// picture.
			if(imgId == null){
				imgId = getString(R.string.app_logo_id);
			}

			if (imgId != null) {
                String imgUrl = UrlApi.getImgUrl(mContext, R.string.comm_cut_img_url, imgId, 100, 100);
				//存在图片
				share.setImageUrl(imgUrl);
            }
			// A downloaded bitmap replaces the 100x100 image with the first image id at 500x500.
			// This expects imgIdList to have an entry whenever bitmapList does.
			if(bitmapList.size() > 0){
                String imgUrl = UrlApi.getImgUrl(mContext, R.string.comm_cut_img_url, imgIdList.get(0), 500, 500);
                share.setImageUrl(imgUrl);
            }

            // 分享链接
            share.setUrl(postUrl);
            // 评论文字
            share.setComment(simple);
            // 分享网站名称
            share.setSite(getString(R.string.app_name));
            // 分享网站域名
            share.setSiteUrl(postUrl);
            
            share.setVenueName(getString(R.string.app_name));
            share.setVenueDescription(getString(R.string.app_desc));
            
            // The location is narrowed from double to float for the share SDK.
            share.setLatitude((float)gps_lat);
            share.setLongitude((float)gps_lng);

			// 是否直接分享
			share.setSilent(silent);
			// 指定要分享的平台名称
			if (platform != null) {
				share.setPlatform(platform);
			}

			// 分享内容定制
			share.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					if(platform.getName().equals(WechatMoments.NAME)){ // 微信朋友圈帖子形式
						//分享类型 4
						paramsToShare.setShareType(4);
                        // Moments needs image data, so the launcher icon is used when no bitmap
                        // has been collected.
                        if (bitmapList.size() == 0){
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                            paramsToShare.setImageData(bitmap);
                        }else{
                            paramsToShare.setImageData(bitmapList.get(0));
                        }
						//点击后跳到改地址
						paramsToShare.setUrl(postUrl);
					}

					if(platform.getName().equals(QZone.NAME) && imgIdList.size() >0){//qq空间
                        String imgUrl = UrlApi.getImgUrl(mContext,R.string.comm_cut_img_url,imgIdList.get(0),500,500);
                        paramsToShare.setImageUrl(imgUrl);
					}
					if(platform.getName().equals(QQ.NAME) && imgIdList.size() >0){ //qq
                        String imgUrl = UrlApi.getImgUrl(mContext,R.string.comm_cut_img_url,imgIdList.get(0),500,500);
                        paramsToShare.setImageUrl(imgUrl);
					}
					if (platform.getName().equals(TencentWeibo.NAME)) {//腾讯微博
						if(bitmapList.size() > 0){
                            paramsToShare.setImageData(bitmapList.get(0));
                        }
						//设置包含帖子地址的文字
						if(simpleContent != null && simpleContent.length() > 80){
							paramsToShare.setText(simpleContent.substring(0, 80) + " " + postUrl);
						}else {
							paramsToShare.setText(simpleContent + " " + postUrl);
						}
                        paramsToShare.setTitle(info.simple);
                        paramsToShare.setUrl(postUrl);
                        paramsToShare.setTitleUrl(postUrl);
                        paramsToShare.setSiteUrl(postUrl);
					}
					if(platform.getName().equals(SinaWeibo.NAME)){//新浪微博
                        platform.SSOSetting(true);
						if(imgIdList.size() > 0) {
                            String imgUrl = UrlApi.getImgUrl(mContext, R.string.comm_cut_img_url, imgIdList.get(0),500, 500);
                            paramsToShare.setImageUrl(imgUrl);
                        }
                        if (simpleContent != null && simpleContent.length() > 80){
                            paramsToShare.setText(simpleContent.substring(0,80) + " " + postUrl);
                        }else{
                            paramsToShare.setText(simpleContent + " " + postUrl);
                        }
                        paramsToShare.setTitle(info.simple);
                        paramsToShare.setUrl(postUrl);
                        paramsToShare.setTitleUrl(postUrl);
                        paramsToShare.setSiteUrl(postUrl);
					}
				}
			});
			
			Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.share_more);	    
            String label = "更多平台";
            share.setCustomerLogo(enableLogo, label, new View.OnClickListener() {
                    public void onClick(View v) {
				    	// The URL is rebuilt on click, so it uses the post_id current at that
				    	// moment rather than the one captured at setup.
				    	String postUrl = "http://m.site.example/post_view.jsp?id=" + info.post_id + "&k=" + getString(R.string.ibg_kind);
				        Intent intent = new Intent(Intent.ACTION_SEND);
				        intent.setType("text/plain");
				        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				        intent.putExtra(Intent.EXTRA_TEXT, postUrl);
				        // Needed because the chooser may be launched from a context outside this
				        // activity's task.
				        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        startActivity(Intent.createChooser(intent, getTitle()));
                    }
			});
		}
		// Cached so the next call skips setup and reuses the same share object.
		oks = share;
		// 启动分享GUI
		if(showPlatform){
            share.show(this);
        }
   }
		
	void saveHistoryCs(){
		CSHistoryCache cache = new CSHistoryCache(getApplicationContext());
		// The history timestamp is stored in seconds, not milliseconds.
		cache.addHeader(new CSHistoryInfo(CSParser.parsePortalInfo(getPortalInfo()), System.currentTimeMillis()/1000));
		MyLog.d(tag, "force-save-cs:"+cache.forceSaveHistorys());
	}
	
	/**
	 * When isJiaed is true the followed state is shown, otherwise the follow prompt.
	 */
	void showAddPdView(boolean isJiaed){
		View focusView = addPdView.findViewById(R.id.focus);
		TextView focusTextView = (TextView)addPdView.findViewById(R.id.focus_tips);
		if(isJiaed){
			focusView.setBackgroundResource(R.drawable.dgc_pindao_del_icon);
			focusTextView.setText("已关注");
			focusTextView.setTextColor(getResources().getColor(R.drawable.dgc_pindao_jia_gray));
		}else{
			focusView.setBackgroundResource(R.drawable.dgc_pindao_jia_icon);
			focusTextView.setText("关注");
			focusTextView.setTextColor(getResources().getColor(R.drawable.dgc_comm_blue));
		}
	}
	
	void initWidget(){
        dynamicLL = (LinearLayout)topAreaView.findViewById(R.id.dynamic_view);
		subjectText = (TextView)topAreaView.findViewById(R.id.subject);
		subjectText.setOnClickListener(viewSubjectDialog);
		contentText = (TextView)topAreaView.findViewById(R.id.content);
		((CommTextView)contentText).setImgGoodShow(true);
		TextPaint tp = subjectText.getPaint();
		tp.setFakeBoldText(true);
		
		userText = (TextView)topAreaView.findViewById(R.id.name);
		
		kindArea = topAreaView.findViewById(R.id.kind_area);
		kindLogoView = (ImageView)topAreaView.findViewById(R.id.logo);
		descText = (TextView)topAreaView.findViewById(R.id.desc);
		kindText = (TextView)topAreaView.findViewById(R.id.kind);
		TextPaint ktp = kindText.getPaint();
		if(ktp != null){
			ktp.setFakeBoldText(true);
		}
		timeText = (TextView)topAreaView.findViewById(R.id.time);
		distanceText = (TextView)topAreaView.findViewById(R.id.distance);
		
		replyNumText = (TextView)topAreaView.findViewById(R.id.reply_num_tip);
		replyNumText.setVisibility(View.GONE);
		touxiangView = (ImageView)topAreaView.findViewById(R.id.touxiang);
		
		addPdView = topAreaView.findViewById(R.id.add_pd);
		addPdView.setOnClickListener(joinListener);
		
		// The footer doubles as a retry button: tapping it loads the reply list again.
		loadingStatus = new LoadingStatusLayout(this);
		listView.addFooterView(loadingStatus);
		
		loadingStatus.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					getReplyList();
				}
		});
				
		locLy = (LinearLayout)topAreaView.findViewById(R.id.posts_loc);
		
		locLy.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// The map screen receives the post's own location fields, not the gps_lat and
				// gps_lng fields of this activity.
				intent.putExtra("loc_addr", info.locAddr);
				intent.putExtra("gps_lng", info.gps_lng);
				intent.putExtra("gps_lat", info.gps_lat);
				intent.setClass(LbbsPostViewActivity.this, BaiduMapOverlayActivity.class);
				startActivity(intent);
			}
		});
		
		OnClickListener userPageListener = new OnClickListener(){
			public void onClick(View v){
				MyLog.d(tag, "into userPageListener - onclick");
				// With no post data or no uid, tapping the avatar or name does nothing.
				if(info != null && info.uid != null){
					Intent i = new Intent();
					i.putExtra("user_id", info.uid);
					i.setClass(LbbsPostViewActivity.this,PersonalMainActivity.class);
					LbbsPostViewActivity.this.startActivity(i);
				}
			}
		};
		
		touxiangView.setOnClickListener(userPageListener);
		userText.setOnClickListener(userPageListener);
		
		kindArea.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				Intent i = new Intent();
				i.setClass(LbbsPostViewActivity.this, SectionMainActivity.class);
				i.putExtra("from", "lbbs_post_view_activity");
				i.putExtra("kind_id", info.kind_id);
				i.putExtra("kind_name", info.kind);
				i.putExtra("kind_desc", info.k_desc);
				i.putExtra("kind_img_id", info.k_imgid);
	        	startActivity(i);
			}
		});
	}
    
	void getReplyListUrl(){
		// Flips the order on every call. Starting from true, the first call selects
		// post_replys_url and the next one post_last_replys_url.
		bShowLastReply = !bShowLastReply;
		reply_url = bShowLastReply ? R.string.post_last_replys_url : R.string.post_replys_url;
	}

	String replyContent = null;
	String replyAudioId = null;
	long replyAudioLen  = 0;
    void newReplyDialog(){
		new BackTask(null,  new Runnable() {
			public void run() {
				showCommReplyDialog("post_reply", replyAudioId, replyAudioLen, replyContent)
				.setTitle("参与该话题").
				setButtonLisenter(1, "发言", new OnClickListener(){
						public void onClick(View v) {
							// The draft is stored in fields so reopening the dialog restores the
							// text and audio passed to showCommReplyDialog.
							replyContent = commReplyDialog.getReplyWidget().getText();
							replyAudioId = commReplyDialog.getReplyWidget().getAudioId();
							replyAudioLen = commReplyDialog.getReplyWidget().getAudioLen();
							replyPost(replyContent);
						}
				});
				// Set only after the dialog and its button have been set up.
				showDialogId = 1;
			}
		}).execute();
	}

	void initOpAreaItem(int areaId, int bgId, int logoId, int textId, OnClickListener l){
		View opView = findViewById(areaId);
		opView.setBackgroundResource(bgId);
		View imgView = opView.findViewById(R.id.op_logo);
		TextView textView = (TextView)opView.findViewById(R.id.op_text);
		imgView.setBackgroundResource(logoId);
		textView.setText(getString(textId));
		opView.setOnClickListener(l);
	}

	void initOpArea(){
		initOpAreaItem(R.id.op_reply, 
				R.drawable.dgc_post_op_reply_bg_selector,
				R.drawable.dgc_post_op_reply_selector,
				R.string.dgc_post_op_reply,
				new OnClickListener() {
						public void onClick(View v) {
							newReplyDialog();
						}
				});
		initOpAreaItem(R.id.op_sort, 
				R.drawable.dgc_post_op_sort_bg_selector,
				R.drawable.dgc_post_op_sort_selector,
				R.string.dgc_post_op_sort,
				new OnClickListener() {
						public void onClick(View v) {
							refreshReplys();
						}
				});
		initOpAreaItem(R.id.op_share, 
				R.drawable.dgc_post_op_share_bg_selector,
				R.drawable.dgc_post_op_share_selector,
				R.string.dgc_post_op_share,
				new OnClickListener() {
						public void onClick(View v) {
							showShareDialog();
						}
				});
		initOpAreaItem(R.id.op_ret, 
				R.drawable.dgc_post_op_ret_bg_selector,
				R.drawable.dgc_post_op_ret_selector,
				R.string.dgc_post_op_ret,
				new OnClickListener() {
						public void onClick(View v) {
							Intent i = new Intent(LbbsPostViewActivity.this, DGCViewActivity.class);
							// This activity finishes before the main view starts, so Back does not
							// return here.
							finish();
		        			startActivityNoAnim(i);
						}
				});
	}

	void refreshReplys(){
		new BackTask(null,  new Runnable() {
			public void run() {
				// The order is toggled before the toast, so the toast shows the order just
				// selected.
				getReplyListUrl();
				if(bShowLastReply){
					Toast.makeText(getApplicationContext(), "最新的评论", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "顺序查看评论", Toast.LENGTH_SHORT).show();
				}
				// The position is reset before loading, so the new list starts from the beginning.
				reInitPos();
				getReplyList();
			}
		}).execute();
	}

}//LbbsPostViewActivity
