package selnotia.lbbs;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.util.FileIOUtils;
import com.eltevio.dgc.util.http.OCHttpUtils;
import com.eltevio.dgc.util.http.OCRequestCallBack;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.eltevio.dgc.widget.PostedWidgetGroup;
import com.eltevio.dgc.widget.custom.AudioPlayLayout;
import com.ixmerel.tools.bitmap.BitmapUtils;
import com.ixmerel.tools.bitmap.callback.BitmapLoadCallBack;
import com.ixmerel.tools.bitmap.callback.BitmapLoadFrom;
import com.ixmerel.tools.bitmap.config.BitmapDisplayConfig;
import com.ixmerel.tools.exception.WHttpException;
import com.ixmerel.tools.http.ResponseInfo;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.client.WHttpRequest;
import com.ixmerel.tools.utils.LogUtils;
import com.ixmerel.tools.widget.CircleImageView;
import com.ixmerel.tools.widget.SuperLinkRL;
import selnotia.dfmh.MoreInfoWebViewActivity;
import selnotia.img.CommCutImgUtil;
import selnotia.img.SelnotiaLoadImageCallback;
import selnotia.img.MyBitmapDrawable;
import selnotia.jgzp.R;
import selnotia.net.NetApi;
import selnotia.pindao.PindaoInfoCacher;
import selnotia.util.BbsPostManage;
import selnotia.util.MyLog;
import selnotia.util.ScreenUtil;
import selnotia.util.TimeTool;
import selnotia.widget.CSShareLayout;
import selnotia.widget.CommReplyDialog;
import selnotia.widget.CommTextView;
import selnotia.widget.ShakeSensorUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;

public class LbbsPostViewActivity 
    extends LbbsBaseActivity 
    implements CSShareLayout.CSShareLinsenter , 
    AbsListView.OnScrollListener,
    NetApi.NetApiListener,
    ShakeSensorUtil.ShakeLisenter 
{

	public static String BUNDLE_KEY="LbbsPostViewActivity.bundlekey";

	private Context mContext ;
	private Pattern mPattern ;
	public String tag="LbbsPostViewActivity-TAG";

	TextView userText;
	TextView timeText;
	TextView distanceText;
	TextView kindText;
	ImageView iv;
	String kind ;
	String kind_id ;
	TextView descText; 
	TextView replyNumTextView;
	TextView praiseNum;
	TextView praiseUserNum;
	private LinearLayout dynamicLL ;

	TextView editText;
	TextView delText;

	BitmapUtils bitmapUtils ;

	LBbsPostInfo info = new  LBbsPostInfo();
	//----------------------------------------
	boolean bManage=false;
	int kind_pm = -1;

	CommCutImgUtil commLogoUtil = null;

	ImageView kindLogoView=null;

	TextView subjectText=null;

	ImageView touxiangView=null;

	View topAreaView = null;
	PostedWidgetGroup group;

	PindaoInfoCacher pindaoCache=null;

	boolean isJiaed = false;

	LinearLayout locLy ;

	//语音播放控件
	long audioLen = 0;
	AudioPlayLayout audioPlay = null;
	View audioPlayArea = null;

	CommReplyDialog commReplyDialog=null;

	int showDialogId = 0;
	CircleImageView [] imageView = new CircleImageView[3];
	List<String> imgIdList = new ArrayList<>() ;
	List<ImgBean> imgViewList = new ArrayList<>() ;
	private List<AudioPlayLayout> audioList = new ArrayList<>();
	private List<Bitmap> bitmapList = new ArrayList<>();
	int i = 0;
	String img_id = null;
	LinkedHashMap<String, String> uploadSend = new LinkedHashMap<>();
	LbbsPostReplyInfo subReplyToInfo = null;

	/**
	 * The dialog is built once and then reused. It cannot be cancelled, and its key listener is
	 * cleared. A null content is shown as empty.
	 */
	CommReplyDialog showCommReplyDialog(String kind,String audioId,long len,String content){

		if( commReplyDialog==null ){
			
			commReplyDialog  = new CommReplyDialog(
				     LbbsPostViewActivity.this,
				     R.style.CustomProgressDialog);

		    commReplyDialog.setOnKeyListener( null );
		    commReplyDialog.setCancelable(false);

        }

		if( content==null )
			content = "";
		
		commReplyDialog.setInitInfo( kind,audioId,len,content );
	 
		commReplyDialog.show(); 

		return commReplyDialog;
	}


	/**
	 * Reply dialog state is nested under BUNDLE_KEY. Without a dialog it is saved as empty strings
	 * and length 0. reply_id is saved only for dialog id 3 with a target reply.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		MyLog.d(tag,"into onSaveInstanceState" );
		Bundle b = new Bundle();

		b.putInt("show_dialog_id",showDialogId );

		String content= commReplyDialog == null?"":commReplyDialog.getReplyWidget().getText();
		String audioId= commReplyDialog == null?"":commReplyDialog.getReplyWidget().getAudioId();
		long l= commReplyDialog == null?0:commReplyDialog.getReplyWidget().getAudioLen();
		b.putString("content",  content);
		
		b.putString("audioId",  audioId);
		b.putLong("audioLen",  l);

		MyLog.d(tag,"content:"+content+"\t audioId:"+audioId+"\t audioLen:"+audioLen );

		if( showDialogId == 3 && subReplyToInfo != null )	
			b.putString("reply_id",subReplyToInfo.reply_id );

		outState.putBundle( BUNDLE_KEY,b);
		super.onSaveInstanceState(outState);
		
	}
	

	void setWidgetVal(JSONObject jsonObject ){

		MyLog.d(tag,"into setWidgetVal" );
		// Management rights apply when the post's uid equals ibg_udid. A null uid never grants
		// them.
		bManage = info.uid!=null 
			&& info.uid.equals(ibg_udid);

		subjectText.setText(
				Html.fromHtml( 
					BbsPostManage.getPostFlagStrAll(info.label)+
					getNullStr(info.subject) ) );
		dealTextContent(info.content,jsonObject);
		LogUtils.e("---:>"+info.content);
		imageView[0] = (CircleImageView) topAreaView.findViewById(R.id.posted_support_img1);
		imageView[1] = (CircleImageView) topAreaView.findViewById(R.id.posted_support_img2);
		imageView[2] = (CircleImageView) topAreaView.findViewById(R.id.posted_support_img3);
		praiseUserNum = (TextView) topAreaView.findViewById(R.id.posted_support_num);
		requstData(info.post_id,imageView,praiseUserNum);
		praiseNum = (TextView) findViewById(R.id.post_praise_num);
		praiseNum.setText( ((info.praise_num==null) ? "0":info.praise_num) + "" );
		praiseUserNum.setText("共"+((info.praise_num==null) ? "0":info.praise_num)+"人赞过该帖");
		//用户回复数
		replyNumTextView = (TextView) findViewById(R.id.post_reply_num);
		replyNumTextView.setText(info.replyNum+info.sub_reply_num+"" );
		LogUtils.e("info.replyNum+info.sub_reply_num="+(info.replyNum+info.sub_reply_num));
		LogUtils.e("info.replyNum:info.sub_reply_num="+info.replyNum+":"+info.sub_reply_num);
		userText.setText( getNullStr(info.userName ));
		// create_time is in seconds. It is multiplied by 1000L for milliseconds, and the long
		// avoids int overflow.
		timeText.setText("楼主   "+TimeTool.getFriedlyTimeStr2(info.create_time*1000L));
		info.locAddr = (info.locAddr==null) ? "":info.locAddr;
		distanceText.setText(info.locAddr + "");
		//判定地址，如果地址为   未知地址  没有地址  则不显示
		if(info.locAddr.equals("") || info.locAddr.equals("未知地址")){
			locLy.setVisibility(View.GONE);
		}else{
			locLy.setVisibility(View.VISIBLE);
		}
		kind = (info.kind);

		kind = (kind==null)?"":kind;

		kindText.setText( getNullStr(kind) )  ;
		descText.setText( "" + info.k_desc )   ;

		Bitmap bmp = commLogoUtil.getBitmapFromImgid( info.k_imgid,
				new LoadImageCallback(kindLogoView));
		if( bmp!=null )
			kindLogoView.setBackgroundDrawable( new MyBitmapDrawable(bmp));

		// A negative result from isJiaed means false. Zero or above means true.
		isJiaed = !(pindaoCache.isJiaed(kind_id,"huashuo_pd")<0) ;

		showAddPdView(isJiaed);

		// This only ever shows the edit and delete buttons, never hides them. kind_pm starts at
		// -1, so it grants nothing until set.
		if( bManage || kind_pm >= 0 ){
			if( editText!=null ) editText.setVisibility( View.VISIBLE );
			if( delText!=null ) delText.setVisibility( View.VISIBLE );
		}

		getTouxiang();
	}

	private void dealTextContent(String content,JSONObject jsonObject){

		dynamicLL.removeAllViews();
		// Tags look like "[img:123]", optionally followed by up to 20 characters and a number in
		// brackets, repeated. Text between tags is handed to showContent, and the image at each
		// tag goes to showPic.
		mPattern = Pattern.compile("\\[img:[0-9]{1,15}\\]{1,1}(.{1,20}\\(\\d{1,15}\\))*");
		Matcher matcher = mPattern.matcher(content);
		int oldEnd = 0;
		boolean isBiaoqing = false;
		Float w = 0.0f;
		Float h = 0.0f;
		while(matcher!=null&&matcher.find()) {//循环每一个标签  [img: 加上文字
			String matStr = matcher.group();
			int lastIdx = matStr.indexOf(']',"img:".length());
			// The offset of 5 skips "[img:" and lastIdx is the closing bracket, so "[img:42]"
			// gives "42".
			String imgId = matStr.substring("img:".length() + 1, lastIdx);
			try {// an image no larger than 60 in width or height is shown inline as an emoticon
				// If "w"+imgId or "h"+imgId is missing, w, h and isBiaoqing keep the values from
				// the previous tag. Before any tag has them, w and h are 0 and isBiaoqing is
				// false.
				w = Float.parseFloat(jsonObject.getString("w"+imgId));
				h = Float.parseFloat(jsonObject.getString("h"+imgId));
				LogUtils.e("w:"+w+"h:"+h+imgId);
				if(w <= 60 || h <=60){
					isBiaoqing = true;
				}else {
					isBiaoqing = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// jianxi equals matcher.start() only while oldEnd is 0, that is, for the first tag. A
			// gap of at most one character between two tags is not shown.
			int jianxi = matcher.start() - oldEnd;//两个表情之间的间隔
			if((jianxi == matcher.start()) && (matcher.start() != 0)){// first match, with text before it
				String s= "";//当前图片角标前面的字符串
				if(isBiaoqing){
					// An emoticon's tag text stays in the string passed to showContent, so it is
					// shown inline with the text instead of as a picture.
					s = content.substring(0, matcher.end());
				}else{
					s = content.substring(0, matcher.start());
				}
				showContent(s);
				if ( !isBiaoqing){
					showPic(imgId,w,h);
				}
				}    else if((matcher.start() == 0)){
					if (!isBiaoqing){
						showPic(imgId,w,h);
					}else{
						showContent(matStr);
					}
					
				}
				if ((jianxi!=matcher.start())&&(oldEnd>0)) {//中间的图片
					if (jianxi<=1) {
						if (!isBiaoqing){
							showPic(imgId,w,h);
						}else{
							showContent(matStr);
						}
					} else {
						String s = "";
                        if(isBiaoqing){
                            s = content.substring(oldEnd, matcher.end());
                        }else {
                            s = content.substring(oldEnd, matcher.start());
                        }
						showContent(s);

						if ( !isBiaoqing){
							showPic(imgId,w,h);
						}

					}
				}
				oldEnd = matcher.end();


		}

			// Text after the last tag, or the whole content when there is no tag, is shown here.
			if (oldEnd<content.length()) {
				String s = content.substring(oldEnd, content.length());
				showContent(s);
			}



		//注册监听事件
		for (int k=0;k<imgViewList.size();k++){

			String imgId = imgViewList.get(k).getImgId();
			imgViewList.get(k).getView().setOnClickListener(new IvListener(imgId));

		}

	}

		private void showContent(String s) {
			// Audio tags look like "[yy:12:30]". They are split out the same way as image tags,
			// using the same rule for gaps of one character.
			mPattern = Pattern.compile("\\[yy:[0-9]{1,15}:[0-9]{1,15}\\]");
			Matcher matcher= mPattern.matcher(s);
			int oldEnd = 0;
			String text;
			while(matcher!=null&&matcher.find()){
				String matStr = matcher.group();
				int begin = "yy:".length() + 1;
				// begin is 4, and the closing bracket is dropped, so "[yy:12:30]" gives id "12"
				// and len 30. The regex allows at most 15 digits, which always fits in a long.
				String[] infos = matStr.substring(begin, matStr.length() - 1).split(":");
				if (infos.length == 2) {
					String id = infos[0];
					long len = Long.parseLong(infos[1]);
					int jianxi = matcher.start() - oldEnd;

					if ((jianxi==matcher.start())&&(matcher.start()!=0)) {
						text = s.substring(0, matcher.start());
						showText(text);
						showAudio(id,len);
					}    else if((matcher.start() == 0)){
						showAudio(id,len);
					}
					if ((jianxi!=matcher.start())&&(oldEnd>0)) {
						if (jianxi<=1) {
							showAudio(id,len);
						} else {
							text = s.substring(oldEnd, matcher.start());
							showText(text);
							showAudio(id,len);
						}
					}
					oldEnd = matcher.end();
				}
			}

			if (oldEnd<s.length()) {
				text = s.substring(oldEnd, s.length());
				showText(text);
			}

		}

		private void showAudio(String id,long len) {
			AudioPlayLayout audioPlayLayout = new AudioPlayLayout( LbbsPostViewActivity.this );
			audioPlayLayout.setAudioInfo(id,len);
	    audioList.add(audioPlayLayout);

			audioPlayLayout.setLayoutParams(new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			));
			dynamicLL.addView(audioPlayLayout);
		}

		private void showText(String s) {
			String text;
			// Short links are shown as link widgets. The text around them goes through showText2.
			Pattern p=Pattern.compile("(http://cs.host.example/)[a-zA-z0-9]{1,15}");
			Matcher matcher = p.matcher(s);
			int oldEnd = 0;
			while(matcher.find()){
				String shortLinK = matcher.group();
				LogUtils.e(shortLinK+"----------------------------------||----");
				int jianxi = matcher.start() - oldEnd;

				if ((jianxi==matcher.start())&&(matcher.start()!=0)) {
					text = s.substring(0, matcher.start());
					showText2(text);
					showLinK(shortLinK);
				}    else if((matcher.start() == 0)){
					showLinK(shortLinK);
				}
				if ((jianxi!=matcher.start())&&(oldEnd>0)) {
					if (jianxi<=1) {
						showLinK(shortLinK);
					} else {
						text = s.substring(oldEnd, matcher.start());
						showText2(text);
						showLinK(shortLinK);
					}
				}
				oldEnd = matcher.end();
			}

			if (oldEnd<s.length()) {
				text = s.substring(oldEnd, s.length());
				showText2(text);
			}


		}

		private void showLinK(String shortLinK) {
			SuperLinkRL rl = new SuperLinkRL( LbbsPostViewActivity.this );
			dynamicLL.addView(rl);


			rl.setStartClass( MoreInfoWebViewActivity.class,info.post_id,UrlApi.getUrl(this,  R.string.comm_cut_img_url) );
			rl.requestLink(getString(R.string.ibg_kind), shortLinK,rl);

		}

		private void showText2(String text) {
			String s = replaceCs(text);
			CommTextView commEditText = new CommTextView(this);
			commEditText.setTextSize(19);
			commEditText.setLineSpacing(2,(float) 1.38);
			commEditText.setTextColor(getResources().getColor(R.drawable.dgc_post_content_gray));
			commEditText.setText(s);
			// Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses
			// into links.
			commEditText.setAutoLinkMask(Linkify.ALL);
			commEditText.setLinkTextColor(0xFF356AB0);
			commEditText.setLayoutParams(new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			));
			dynamicLL.addView(commEditText);

		}

	public String replaceCs(String text) {
		String regex = "cs://[^\\[:#!'\\s\"?\\.]{1,20}(\\.[0-9]{1,20})*/.{1,}//";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			text=text.replace("欢迎大家关注：","");
			text=text.replace(matcher.group(),"");
		}
		return text;
	}

	private void showPic(String imgId,float w, float h) {
		imgIdList.add(imgId);
		iv = new ImageView(LbbsPostViewActivity.this);
			ImgBean imgBean = new ImgBean();
			imgBean.setImgId(imgId);
			imgBean.setView(iv);
			imgViewList.add(imgBean);
			dynamicLL.addView(iv);
			// The height scales with the full screen width, but the width is 25 px narrower. For
			// example, on a 1080 px screen with w=800 and h=600 the ratio is 0.75, giving a 1055 x
			// 810 view.
			float wh1 = h / w;
			int screen_width = ScreenUtil.getScreenWidth(LbbsPostViewActivity.this);
			int height = (int) ((screen_width) * wh1);
			iv.setLayoutParams(new LinearLayout.LayoutParams(screen_width - 25, height)//在此处设置发帖页面图片的大小
			);
			iv.setBackgroundResource(R.drawable.dgc_default_100);
		dynamicLL.postInvalidate();
		BitmapLoadCallBack callBack = new BitmapLoadCallBack() {
			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig displayConfig, BitmapLoadFrom from) {
				// The white background replaces the dgc_default_100 placeholder once the bitmap
				// arrives.
				container.setBackgroundResource(R.color.white);
				super.onLoadCompleted(container,uri, bitmap, displayConfig, from);
				bitmapList.add(bitmap);
			}
		};
			// Images at least four times taller than wide are requested at 2000x2000. Others are
			// requested at 600, or at 800 on screens wider than 500 px.
			if(wh1 >= 4 ){
				String img_url = UrlApi.getImgUrl(mContext, R.string.comm_cut_img_url, imgId, 2000, 2000);
				bitmapUtils.display(iv,img_url,callBack );
			}else {
				int size = 600;
				if (com.ixmerel.tools.utils.ScreenUtil.getScreenWidth(LbbsPostViewActivity.this) > 500) {
					size = 800;
				}
				String img_url = UrlApi.getImgUrl(mContext, R.string.comm_cut_img_url, imgId, size, size);
				bitmapUtils.display(iv, img_url,callBack);
			}
		}




	/**
	 * No avatar is loaded when txImgId is null or "0".
	 */
	void getTouxiang(){

		BitmapUtils bitmapUtils = new BitmapUtils(this);
		if(info.txImgId!=null){
			if(!info.txImgId.equals("0")){
				String url = UrlApi.getImgUrl(this,R.string.comm_cut_img_url,info.txImgId);
				bitmapUtils.display(touxiangView,url);
			}

		}
	}

	void initAudioPlayWidget(){
		audioPlay=(AudioPlayLayout)topAreaView.findViewById(R.id.play_audio);
		audioPlayArea=topAreaView.findViewById(R.id.audio_play_area);
	}

	/**
	 * Sets a loaded bitmap as a view's background. Null views or bitmaps are ignored. The update
	 * is posted through updateUiHandler.
	 */
	public class LoadImageCallback implements SelnotiaLoadImageCallback {

		View img = null;

		public LoadImageCallback( View imgTmp ){
			img = imgTmp;
		}

		@Override
		public void loadedImage(Bitmap bm ) {
			if( img == null )
				return ;

			if( bm==null )
				return ;

			 
			Drawable bmp = new MyBitmapDrawable(bm);
			LbbsPostViewActivity.this.updateUiHandler.post(
					new Runnable(){
						public void run() {
							img.setBackgroundDrawable(bmp); 
						}
					});

		}
	}
	/**
	 * Does nothing for a null path. Files of 300 KB or more, for example 307200 bytes, are
	 * compressed first.
	 */
	private void uploadingImages(String picPath) {
		if (picPath != null) {
			String url = UrlApi.getUrl(this, R.string.comm_up_img_url);
			File uploadingFile = new File(picPath);
			if (uploadingFile != null && (uploadingFile.length() / 1024.0) >= 300) {
				uploadingFile = getFileCompress(uploadingFile);
			}
			// The counter i makes each copy's name differ within this activity. For example, i=0
			// gives "150110_user.jpg".
			copyFile(uploadingFile.getPath(),
					FileIOUtils.createReduceDir() + "/" + "15011" + i + "_user.jpg");
			File file = new File(
					FileIOUtils.createReduceDir() + "/" + "15011" + i + "_user.jpg");
			i++;
			OCHttpUtils httpUtils = new OCHttpUtils();
			WRequestParams params = new WRequestParams();
			params.addBodyParameter("file", file);
			// "150117" is sent when no udid is stored.
			params.addBodyParameter("uid", SharedPrefUtils.getInstance().getsUdid()== null?"150117":SharedPrefUtils.getInstance().getsUdid());
			params.addBodyParameter("img_fmt", "jpg");
			httpUtils.send(WHttpRequest.WHttpMethod.POST, url, params, new OCRequestCallBack<String>() {
				@Override
				public void onFailure(WHttpException arg0, String arg1) {
					Log.e("图片上传失败", "图片上传失败，原因：" + arg1);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					super.onSuccess(arg0);
					Log.e("图片上传是否成功？", "" + arg0.result);
					try {
						JSONObject json = new JSONObject(arg0.result);
						if (json != null) {
							// Only a response with ret true records picPath -> img_id in
							// group.uploadSend. Failures are only logged.
							if(json.getBoolean("ret")){
								img_id = json.getString("img_id");
								group.uploadSend.put( picPath ,img_id );
								LogUtils.e(" 上传图片信息  " +picPath+img_id);
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
			});
		}

	}

	/**
	 * Copies in blocks of 1444 bytes. A missing source copies nothing, and errors are only
	 * printed, so the caller continues either way.
	 */
	public void copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) {
				InputStream inStream = new FileInputStream(oldPath);
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread;
					System.out.println(bytesum);
					Log.e("字节数 文件大小", "" + bytesum);
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
		}
	}

	/**
	 * Pairs a post image id with the view it is displayed in, so a click can find its image.
	 */
	private class ImgBean{
		private String imgId;
		private View view;
		public View getView() {
			return view;
		}
		public void setView(View view) {
			this.view = view;
		}
		public String getImgId() {
			return  imgId;
		}
		public void setImgId(String imgId) {
			this.imgId = imgId;
		}
	}

}
