/*
 * Inflates a recording control whose mic view, when touched, starts an AudioRecorder and shows a
 * centered popup with a seconds counter and a wave animation. A background thread refreshes the
 * counter every 500 ms while that popup is showing. The popup's send button, or the send choice in
 * the discard dialog, stops the recorder and hands the file to sendAudioMsg. That method first
 * asks the listener through onRecordCompleted and, unless it returns true, renames the file,
 * uploads it on a worker thread and posts the JSON answer back through updateUiHandler.
 * lastRecordTime and nowSendTime bracket each recording, and their difference in milliseconds is
 * the length passed to the file, upload and callbacks; mId and mKind from setInitInfo form the
 * file name.
 */
package com.eltevio.dgc.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.audio.AudioNetUtil;
import com.eltevio.dgc.audio.AudioRecorder;

import selnotia.jgzp.R;

import org.json.JSONObject;

public class AudioRecordLayout extends LinearLayout{
	
	public static String tag = "AudioPlayLayout-TAG";
	
	View mMicImg = null;
	ImageView recordWaveImg = null;
	
	PopupWindow audioPopWin = null;
	PopupWindow loadingPopWin = null;
	
	AudioRecorder mAudioRecorder = null;
	AudioNetUtil  audioUtil      = null;
	MediaPlayer   mediaPlayer    = null;
	
	TextView   userNameText        = null;
	TextView   uidText             = null;
	
	AudioRecordLayoutListener mListener = null;
	
	View rootView = null;
	Context context = null;
	/**
	 * Upload endpoint; init sets the default resource URL, and setSaveUrl may replace it.
	 */
	String mSaveUrl;
	String mAudioId = null;
	
	String mKind = null;
	String mId = null;
	
	boolean bRecording = false;
	boolean bInitInfo = false;
	
	public AudioRecordLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public AudioRecordLayout(Context context,AttributeSet arrt) {
		super(context, arrt);
		this.context = context;
		init();
	}
	
	/**
	 * Supplies the id and kind that prefix the recording file name; the id is also sent with the
	 * upload, and a null uploadUrl keeps the default endpoint.
	 */
	public void setInitInfo(String id,String kind, String uploadUrl) {
		mId   = id;
		mKind = kind;
		setSaveUrl(uploadUrl);
	}
	
	/**
	 * Null falls back to the comm_up_audio_url string resource, so callers can pass null to keep
	 * the default.
	 */
	void setSaveUrl(String url) {
		if(url == null) {
			mSaveUrl = UrlApi.getUrl(context, R.string.comm_up_audio_url);
		} else {
			mSaveUrl = url;
		}
	}
	
	/**
	 * Inflates the layout into this view and installs the default listener; this view is the popup
	 * anchor until initPopupWin replaces it. initSendAudioWidget must run after inflation so the
	 * mic view can be found.
	 */
	void init() {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.audio_record_posted, this,true);
		
		mListener = defaultListener;
		audioUtil = new AudioNetUtil(context);
		rootView = this;
		mSaveUrl = UrlApi.getUrl(context, R.string.comm_up_audio_url);
		
		initSendAudioWidget();
	}
	
	/**
	 * Sets the view both popups are centered on; passing null makes every touch on the mic only
	 * show a toast.
	 */
	public void initPopupWin(View root) {
		rootView = root;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread constructing this view, so its
	 * posts run there.
	 */
	final Handler handler = new Handler();
	
	void initSendAudioWidget() {
		mMicImg = this.findViewById(R.id.send_audio);

		// No touch listener is attached if the inflated layout lacks the send_audio view.
		if(mMicImg != null){
			mMicImg.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) { // 录音事件

					if(rootView == null){
						Toast.makeText(context, "控件未初始化完成", Toast.LENGTH_SHORT).show();
					}else{
						// The audio popup is built only once, but the loading popup is rebuilt on
						// every touch event reaching this listener.
						initAudioPopWin();
						initLoadingPopWin();
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: 
							recordNow();
							handler.postDelayed(new Runnable() { 
								public void run() {
								}
							}, 50);
							
							break;
					   }
				   }
					// Returning false leaves the event unconsumed, so the view's own touch
					// handling still runs.
					return false;
				}
			});
		}
	}
	
	/**
	 * Start and stop timestamps in ms; for example, 1000 and 4500 give a length of 3500.
	 */
	long lastRecordTime = 0;
	long nowSendTime = 0;
	
	void recordNow() {
		
		mListener.onPreRecord();
		
		mAudioRecorder = new AudioRecorder(context);
		// For example, mId "7" and mKind "v" give "7_v_tmp" followed by the current millis; unset
		// values appear as "null" through string concatenation. The returned name is only logged.
		String saveName = mAudioRecorder.setFileName(mId+"_"+mKind+"_tmp"+System.currentTimeMillis());
		Log.d(tag,"audio-save-file-name:"+saveName);
		
		String flag = mAudioRecorder.start();
		// Only the exact string "success" counts as started; null or any other text is shown in a
		// toast.
		if(flag != null&&flag.equals("success")){
			
			Log.d(tag,"show pop win");
			
			showAudioPopWin(false);
			
			lastRecordTime = System.currentTimeMillis();
			// A Java Thread can be started only once, so each recording needs a fresh instance;
			// its loop ends when the popup closes.
			nowTimeThread = new UpdateNowTimeThread();
			
			nowTimeThread.start();
			
			//录音成功
		}else{
			Toast.makeText(context, "出错了！"+flag, Toast.LENGTH_SHORT).show();
			// closeAudioPopWin needs audioPopWin, which the touch listener builds before calling
			// recordNow.
			closeAudioPopWin();
			//录音失败
		}
	}
	
	View popView = null;
	
	/**
	 * Builds the recording popup only the first time; later calls keep the same popup, listeners
	 * and popView, which clearRecordTime and updateAudioPopWin read.
	 */
	void initAudioPopWin() {
		if(audioPopWin == null){
			popView = LayoutInflater.from(context).inflate(R.layout.user_audio_popwin2, null); 
			
			View okView = popView.findViewById(R.id.send);
			View cancelView = popView.findViewById(R.id.cancel);
			View audioLibView = popView.findViewById(R.id.audio_lib);
			
			recordWaveImg = (ImageView)popView.findViewById(R.id.wave);
			
			okView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Dismissing first makes the timer thread's loop condition false, and the stop
					// time is taken before sending so the length ends at this press.
					closeAudioPopWin();
					mAudioRecorder.stop();
					nowSendTime = System.currentTimeMillis();
					sendAudioMsg();
				}
			});
			
			cancelView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showUnsendAudioMsg(false);
				}
			});
			
			audioLibView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			// The final true makes the popup focusable, so it takes key and touch input while
			// shown.
			audioPopWin = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,true); 
			
			View areaView = popView.findViewById(R.id.pop_win_area);
			areaView.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(event.getAction()==KeyEvent.ACTION_DOWN){
						if(keyCode == KeyEvent.KEYCODE_BACK){
						}
					}
					return false;
				}
			});
		}
	}
	
	void initLoadingPopWin() {
		View loadingView = LayoutInflater.from(context).inflate(R.layout.loading, null); 
		loadingPopWin = new PopupWindow(loadingView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,true); 
	}
	
	/**
	 * Changes the loading popup only when its state differs from bShow, and does nothing before
	 * initLoadingPopWin has run.
	 */
	void showLoadingPopWin(boolean bShow) {
		
		if(loadingPopWin == null)
			return;
		
		if(loadingPopWin.isShowing()&&!bShow){
			loadingPopWin.dismiss();
		}else if(!loadingPopWin.isShowing()&&bShow){
			loadingPopWin.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		}
	}
	
	
	boolean bShowing = false;
	
	/**
	 * flag false means show: the popup is placed at the center of rootView and, since it is then
	 * showing, the wave animation starts. With flag true, the dismiss branch runs only when
	 * isShowing is false.
	 */
	void showAudioPopWin(boolean flag) {

		Log.d(tag,"into showAudioPopWin:"
				+" flag:"+flag
				+" bShowing:"+(audioPopWin!=null?audioPopWin.isShowing():audioPopWin));
		
		if(!flag){
			audioPopWin.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		}
		
		if(audioPopWin == null){
			return;
		}
		
		if(audioPopWin.isShowing()&&!flag){
 			audioPopWin.showAtLocation(rootView, Gravity.CENTER, 0, 0);
 			playWave(true);
		}else if(!audioPopWin.isShowing()&&flag){
			bShowing = false;
			audioPopWin.dismiss();
			playWave(false);
		}
	}
	
	/**
	 * Requires audioPopWin to exist; playWave(false) also resets the counter text to zero seconds.
	 */
	void closeAudioPopWin() {
		bShowing = false;
		audioPopWin.dismiss();
		playWave(false);
	}
	
	void clearRecordTime(){
		TextView nowTimeView = (TextView) popView.findViewById(R.id.now_time);
		nowTimeView.setText(Html.fromHtml("已录<font color=#7bc5f4>0</font>秒.."));
	}
	
	final Handler updateUiHandler = new Handler(); 
	
	UpdateNowTimeThread nowTimeThread = new UpdateNowTimeThread();
	
	/**
	 * Polls about twice a second, ignoring an interrupted sleep. View changes are posted instead
	 * of made here because this runs off the UI thread.
	 */
	class UpdateNowTimeThread extends Thread{
		@Override
		public void run() {
			while(audioPopWin.isShowing()){
				try{
					sleep(500);
				}catch(Exception e){}
				updateAudioPopWin();
			}
		}
	}
	
	/**
	 * Rounds elapsed time up to whole seconds: 1200 ms gives ceil(1.2) = 2, exactly 1000 ms gives
	 * 1, and 0 ms gives 0. Then update() redraws the popup.
	 */
	void updateAudioPopWin() {
		updateUiHandler.post(new Runnable() { 
			public void run() {  
				if(popView!=null){
					TextView nowTimeView = (TextView) popView.findViewById(R.id.now_time);
					
					if(nowTimeView != null){
						long nowTime = (System.currentTimeMillis());
						long diff = nowTime - lastRecordTime;
						double diff1 = Math.ceil(diff/1000.0);
						String str = "已录<font color=#7bc5f4>"+(long)diff1+"</font>秒...";
						nowTimeView.setText(Html.fromHtml(str));
						audioPopWin.update();
					}
				}
			} 
		});
	}
	
	/**
	 * Showing applies the wave animation resource after 50 ms. Stopping resets the counter, stops
	 * the background if it is an AnimationDrawable (a failed cast is caught and printed) and
	 * restores the static record_brave1 image.
	 */
	void playWave(boolean bPlay) {
		if(recordWaveImg != null){
			if(bPlay){
				handler.postDelayed(new Runnable() { 
					public void run() {  
						recordWaveImg.setBackgroundResource(R.anim.record_mic_wave);
					} 
				}, 50);
			}else{
				clearRecordTime();
				try{
					AnimationDrawable anim =  (AnimationDrawable)recordWaveImg.getBackground();
					anim.stop();
				}catch(Exception ex){
					ex.printStackTrace();
				}
				recordWaveImg.setBackgroundResource(R.drawable.record_brave1);
			}
		}
	}
	
	/**
	 * The recorder is stopped and nowSendTime taken before the dialog appears, so choosing send
	 * uploads the clip as it stood when cancel was pressed; the other two buttons do nothing more.
	 * onBack is only logged.
	 */
	void showUnsendAudioMsg(boolean onBack) {
		Log.d(tag,"into showUnsendAudioMsg:"+onBack);
		mAudioRecorder.stop();
		nowSendTime = System.currentTimeMillis();
		closeAudioPopWin();
		
		new AlertDialog.Builder(context).setMessage("正在录制语音，确定放弃该录音？")
			.setPositiveButton("放弃",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setNeutralButton("发送",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendAudioMsg();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create().show();
	}
	
	/**
	 * A listener returning true from onRecordCompleted takes over the file and no upload happens;
	 * the default listener returns false for the true passed here.
	 */
	void sendAudioMsg() {
		Log.d(tag,"mListener:"+mListener);
		if(!mListener.onRecordCompleted(true,null,nowSendTime-lastRecordTime, mAudioRecorder.path)){
			Log.d(tag,"bSending:"+bSending);
			// bSending blocks a second upload until mSendAudioResults clears it on the handler's
			// thread.
			if(!bSending){
				bSending = true;
				showLoadingPopWin(true);
				
				// This local copy is captured by the worker thread, so the upload uses the URL set
				// at this moment.
				String mSaveUrl = this.mSaveUrl;
				String ret = audioUtil.renameFile(mAudioRecorder.path, nowSendTime-lastRecordTime);
				Log.e(tag,"rename audio file:"+ret);
				// The rename receives the length in ms, and its result replaces the path only when
				// non-null.
				mAudioRecorder.path = ret==null?mAudioRecorder.path:ret;
				
				// The upload runs off the main thread and its answer is kept in retJson; the
				// result is then posted, so the loading popup is shown before it is handled.
				final String path = mAudioRecorder.path;
				final long len = nowSendTime-lastRecordTime;
				new Thread(new Runnable(){
					public void run(){
						retJson = audioUtil.uploadAudio(mSaveUrl, path, mId, len);
						updateUiHandler.post(mSendAudioResults);
					}
				}).start();
			}
		}
	}
	
	String msg = null;
	
	boolean bSending = false;
	
	/**
	 * Posted from the upload thread; it hides the loading popup, reports the result, then allows
	 * the next upload.
	 */
	final Runnable mSendAudioResults = new Runnable(){
		public void run(){
			showLoadingPopWin(false);
			dealSendAudioMsgRet();
			bSending = false;
		}
	};
	
	JSONObject retJson = null;
	
	/**
	 * Copies the recording under a fixed name before reading the answer, then again under the
	 * returned audio_id on success. A null answer takes the failure branch with a null message,
	 * and a missing ret, audio_id, msg or xlen key throws from the JSON getters and ends in the
	 * generic failure callback.
	 */
	void dealSendAudioMsgRet() {
		
		String uidStr = "1utvad09l2fki1acbqqygpjnv8";
		
		boolean bRet2 = audioUtil.cpFile(mAudioRecorder.path, uidStr);
		
		Log.e(tag,"cp record file to net_dir! bRet:"+bRet2);
		
		JSONObject json = retJson;
		
		try{
			if(json != null && json.getBoolean("ret")){
				
				Toast.makeText(context, "保存语音成功.", Toast.LENGTH_SHORT).show();
				
				String audio_id  = json.getString("audio_id");
				
				boolean bRet = audioUtil.cpFile(mAudioRecorder.path, audio_id);
				
				Log.d(tag,"cp record file to net_dir! bRet:"+bRet);
				
				mListener.onAudioSended(true,json.getString("msg"),json.getString("audio_id"),json.getLong("xlen"));
			}else{
				String info = "";
				if(json != null)
					info = "原因:"+json.getString("msg");
				
				Toast.makeText(context, "保存语音失败."+info, Toast.LENGTH_SHORT).show();
				
				mListener.onAudioSended(false,json!=null?json.getString("msg"):null,null,0);
			}
		}catch(Exception e1){
			Log.d(tag,e1!=null?(""+e1.getLocalizedMessage()):"null");
			Toast.makeText(context, "保存语音失败！", Toast.LENGTH_SHORT).show();
			mListener.onAudioSended(false,"保存语音失败，发生异常。",null,0);
		}
	}
	
	/**
	 * Callbacks around one recording, with lengths in milliseconds between start and stop.
	 * Returning true from onRecordCompleted tells the widget to skip its own rename and upload.
	 */
	public interface AudioRecordLayoutListener{
		
		public void onPreRecord();
		
		public boolean onRecordCompleted(boolean bFlag,String msg,long lenght,String path);
		
		public void onAudioSended(boolean bFlag,String msg,String audio_id,long length) ;
		
	}
	
	AudioRecordLayoutListener defaultListener = new AudioRecordLayoutListener() {
		
		@Override
		public void onPreRecord() {
		}
		
		@Override
		public void onAudioSended(boolean bFlag, String msg, String audio_id,
				long length) {
			Log.d(tag,"bFlag:"+bFlag+" msg:"+msg+" audio_id:"+audio_id);
		}
		
		@Override
		public boolean onRecordCompleted(boolean bFlag, String msg, long len,
				String path) {
			
			Log.d(tag,"bFlag:"+bFlag+" msg:"+msg+" len:"+len+" path:"+path);
			// Returns false for a successful recording, so the widget uploads it itself.
			return !bFlag;
		}
	};
	
	/**
	 * Null restores the logging default, so mListener is never null.
	 */
	public void setListener(AudioRecordLayoutListener listener){
		if(listener == null)
			mListener = defaultListener;
		else
			mListener = listener;
	}
}
