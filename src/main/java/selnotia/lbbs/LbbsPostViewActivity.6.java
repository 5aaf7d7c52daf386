package selnotia.lbbs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.eltevio.dgc.activity.LoginActivity;
import com.eltevio.dgc.entity.HistoryInfo;
import com.eltevio.dgc.util.DelFileUTIL;
import com.eltevio.dgc.util.EmojiFilter;
import com.eltevio.dgc.util.FileIOUtils;
import com.eltevio.dgc.util.PictureUtil;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.eltevio.dgc.widget.PostedWidgetGroup;
import com.eltevio.dgc.widget.custom.AudioPlayLayout;
import com.eltevio.dgc.widget.custom.LoadingDialog;
import com.ixmerel.tools.db.DbUtils;
import com.ixmerel.tools.entity.ImageItem;
import com.ixmerel.tools.utils.LogUtils;
import selnotia.http.HttpAsyn;
import selnotia.http.HttpAsynCallback;
import selnotia.jgzp.R;
import selnotia.net.NetApi;
import selnotia.util.MyFormat;
import selnotia.util.MyLog;
import selnotia.widget.CSShareLayout;
import selnotia.widget.CommReplyDialog;
import selnotia.widget.LoadingStatusLayout;
import selnotia.widget.MyAlertDialog;
import selnotia.widget.ShakeSensorUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

//看贴子
public class LbbsPostViewActivity extends LbbsBaseActivity implements CSShareLayout.CSShareLinsenter, AbsListView.OnScrollListener, ShakeSensorUtil.ShakeLisenter, NetApi.NetApiListener {
    public String tag = "LbbsPostViewActivity-TAG";
    String kind_id;

    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";

    TextView contentText;
    private DbUtils dbUtils;
    PostedWidgetGroup group;
    private Context mContext;
    String post_id;
    String rukouImg;
    String xkind;
    LBbsPostInfo info = new LBbsPostInfo();
    int kind_pm = -1;
    int showDialogId = 0;
    private boolean replyBtnFlag = true;
    private List<AudioPlayLayout> audioList = new ArrayList<>();
    int i = 0;
    String replyContent = null;
    String replyAudioId = null;
    long replyAudioLen = 0L;
    LbbsPostReplyInfo subReplyToInfo = null;

    /**
     * Writes a JPEG copy at quality 40 named "small_" plus the source name into the album
     * directory. Returns null when the input is null or the output file cannot be opened; the
     * scaled bitmap is recycled either way.
     */
    public File getFileCompress(File file) {
        if (file != null) {
            Bitmap smallBitmap = null;
            File file2 = null;
            try {
                smallBitmap = PictureUtil.getSmallBitmap(file.getPath());
                FileOutputStream fos = new FileOutputStream(new File(new PictureUtil(this).getAlbumDir().getPath(), "small_" + file.getName()));
                smallBitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);

                file2 = new File(new PictureUtil(this).getAlbumDir(), "small_" + file.getName());
                Log.e("压缩文件：","compressFile:" + file2);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {

                if (smallBitmap != null) {
                    smallBitmap.recycle();
                    smallBitmap = null;
                }
            }
            return file2;
        }
        return null;
    }

    
	@Override
	public void onActivityResult(int req, int ret, Intent data) {
		MyLog.d(tag, "onActivityResult: req:" + req +
			    " ret:" + ret + 
			    " intent:" + data);

		if(req==0&&ret==99){
		    // Result code 99 with request 0 replaces the whole picture selection. The
		    // LinkedHashMap keeps the chosen order, and key and value are both the origin path, so
		    // a repeated path counts once: three items with one duplicate show "2".
		    List<ImageItem> list = (List<ImageItem>) data.getSerializableExtra("chosen_photos_data");
            if(list!=null&&list.size()>0){
                HashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                i = 0;
                for(ImageItem item:list){
                    hashMap.put(item.getOrigin_path(), item.getOrigin_path());
                    uploadingImages(item.getOrigin_path());
                    i++;
                }
                group.pictrueMap.clear();
                group.pictrueMap.putAll(hashMap);
            }else{
                group.pictrueMap.clear();
            }
            
            if (group.pictrueMap == null || group.pictrueMap.size() <= 0) {
                group.pitrueNumRl.setVisibility(View.GONE);
                group.pictrueNum.setText("0");
            } else {
                group.pitrueNumRl.setVisibility(View.VISIBLE);
                group.pictrueNum.setText(group.pictrueMap.size() + "");
            }

            group.showPictrue();
            
            group.llPictrue();

        }
		// Result code 89 copies the edited subject, content and audio back into info and reloads
		// the post. xlen defaults to 0 when absent.
		if(ret == 89)
		{
    		String subject1 = data.getStringExtra("subject");
            String content1 = data.getStringExtra("content");
            String audioId1 = data.getStringExtra("xid");
            long xlen = data.getLongExtra("xlen", 0);
            contentText.setText(content1);
            subjectText.setText(subject1);
            info.subject = subject1;
            info.content = content1;
            info.audioId = audioId1;
            info.audioLen = xlen;
            getPostInfo();
            reInitPos();
		}
		else if (ret == 90)
		{
			replysAdapter.notifyDataSetChanged();
			LogUtils.e("2014-1-8 16:23   刷新适配器");
		}
		else if(ret == 88)
		{
			if(replysAdapter != null)
			{
				replysAdapter.notifyDataSetChanged();
			}	
		}
		else
		{
		if(ret == -1){
			if (req == 1) {
                // The camera result carries no data, so the path is rebuilt from IMAGE_DIR and the
                // file name kept in rukouImg.
                String picturePath = IMAGE_DIR + "/" + rukouImg;
                uploadingImages(picturePath);

                group.pictrueMap.put(picturePath, picturePath);
                if (group.pictrueMap == null || group.pictrueMap.size() <= 0) {
                    group.pitrueNumRl.setVisibility(View.GONE);
                    group.pictrueNum.setText("0");
                } else {
                    group.pitrueNumRl.setVisibility(View.VISIBLE);
                    group.pictrueNum.setText(group.pictrueMap.size() + "");
                }

                group.showPictrue();
                // Returning here skips the reply-dialog restore below.
                return;
            }else if (req == 2) {
                Uri selectedImage = data.getData();
                // The gallery returns a content Uri; the file path is read from the MediaStore
                // DATA column of its first row.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                uploadingImages(picturePath);

                group.pictrueMap.put(picturePath, picturePath);

                if (group.pictrueMap == null || group.pictrueMap.size() <= 0) {
                    group.pitrueNumRl.setVisibility(View.GONE);
                    group.pictrueNum.setText("0");
                } else {
                    group.pitrueNumRl.setVisibility(View.VISIBLE);
                    group.pictrueNum.setText(group.pictrueMap.size() + "");
                }

                group.showPictrue();
                return;
            }
			
		}
		
		//多图上传
        if(req>100){
        // The reply dialog is rebuilt from the saved state: showDialogId 1 opens a new reply, 2 an
        // edit, and any other value a sub reply. The request type is "sub_reply" only for 3.
        if(commReplyDialog == null) {    
          if(showDialogId ==  1){
            newReplyDialog();
          }else if(showDialogId ==  2){
            editReplyDialog(replyContent);
          }else {
            subReplyDialog(subReplyToInfo);
          }       

        String reqType = "post_reply";
         if(showDialogId ==  3)
               reqType = "sub_reply";
        commReplyDialog.setInitInfo(reqType, replyAudioId, replyAudioLen, replyContent);
        }

        if(commReplyDialog.getReplyWidget().getImgUploadWidget().getImgUploadLayout()==null){
           commReplyDialog.getReplyWidget().getImgUploadWidget().showUploadDialog();
        }
        }

        // Only a successful result reaches the image upload layout, and only when that layout
        // already exists.
        if(ret==-1 && commReplyDialog.getReplyWidget().getImgUploadWidget().getImgUploadLayout()!=null){
        	commReplyDialog.getReplyWidget().getImgUploadWidget().getImgUploadLayout().onActivityResult(req, ret, data);
            commReplyDialog.getReplyWidget().getImgUploadWidget().showUploadDialog();   
        }
		}
	}

    /**
     * Also refreshes ibg_udid as a side effect. When no user name is stored it shows the login
     * prompt and returns false at once, without waiting for login, so callers must stop.
     */
    boolean checkLogined(){
		boolean ret = true;
		String name = SharedPrefUtils.getInstance().getUserName();
		ibg_udid = SharedPrefUtils.getInstance().getsUdid();
		if(name!=null&&name.length()>0){
		}
		else{
			MyAlertDialog.getInstance(this).setTitle("请先登录帐号").setMessage(getResources().getString(R.string.not_login_info2)).
			setBtnLisenter(1,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LbbsPostViewActivity.this,LoginActivity.class);
					startActivityForResult(intent,1);
				}
			}).setBtnLisenter(4, null).show();
			ret = false;
		}
        
		return ret;
	}
	
	
	void delPostDialog(){
		AlertDialog tD = new AlertDialog.Builder(this).
			setTitle("确定删除帖子吗？").
			setMessage("删除后将无法恢复！").
            setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	delPost();
                    }
                }
            ).
            setNegativeButton("取消", null).
            create();
		
		tD.show();
	}
	
	
	private void getPostInfo(){
		// bLoading allows only one request in flight; updateUi clears it.
		if(loading != null&&bLoading==false){
			bLoading = true;
			bGetPostInfoEnd = false;
			loading.setVisibility(View.VISIBLE);
			loadResultView.setVisibility(View.GONE);
			
			viewApi.postApi(R.string.post_info2_url,
			         new Object[]{
			                        "post_id", info.post_id,
			                        "uid",  ibg_udid,
			                        "need_pm" , (kind_pm < 0)+"",
			                        "gps_lng", gps_lng,
			                        "gps_lat", gps_lat, 
					                "addr", loc_addr, 
					                "s_udid", ibg_udid,
					                "s_id", SharedPrefUtils.getInstance().getsId(),
					                "begin", 0,
					                "len", page_len,
					                "need_flag", true,
					                "need_imgs", "yes",
					                "need_whs", "yes"
			         });
		}
	}
	
	@Override
	public void preLoad() {

	}

	@Override
	public boolean processResult(JSONObject json) {
		// Post fields are parsed before the replies.
		dealPostInfoResult(json);
		processVisitorList(json);
		dealWithReplysResult(json);
		return true;
	}

	@Override
	public boolean updateUi(JSONObject json) {
		// bGetPostInfoEnd is set only after showReplyInfo has run. During this first pass the jump
		// to the first reply and the reply failure view are therefore skipped.
		bLoading = false;
		loading.setVisibility(View.GONE);
		showPostInfo(json);
		setVGridView();
		showReplyInfo(json);		
		showEmptyListview();
		bGetPostInfoEnd = true;
		return true;
	}

	
	void showPostInfo(JSONObject json){
		try {
			if(json != null && json.getBoolean("ret")){
				topAreaView.setVisibility(View.VISIBLE);

				// Audio is shown only when the length is positive and the id is set and not "0".
				if(audioLen > 0  && audioId != null  &&  !audioId.equals("0")){
		            audioPlay.setAudioInfo(audioId, audioLen);
		            audioList.add(audioPlay);
		            audioPlayArea.setVisibility(View.GONE);
		            audioPlay.setVisibility(View.VISIBLE);
				} 
				else{
					audioPlayArea.setVisibility(View.GONE);
				}
				
				JSONObject imgWH = json.getJSONObject("img_wh");
				setWidgetVal(imgWH);
				if(pno <= 1){
					subjectText.setFocusable(true);
					subjectText.setFocusableInTouchMode(true);  
					subjectText.requestFocus();
				} 
			}
			else {
			    boolean not_have = false;
			    try{
			    	// A null json throws here and is caught, so not_have stays false and the
			    	// failure text has no reason.
			    	not_have = json.getBoolean("not_have");
			    } catch(Exception ex){
			    	
			    }
			    String str = "";
				if(not_have){
					Toast.makeText(this, "帖子不存在",Toast.LENGTH_SHORT).show();
					// A post the server reports as missing closes the activity.
					this.finish();
				} else{
					if(json != null)
						str += "原因:" +  json.getString("msg");
					retText.setText("获取帖子信息失败！" + str);
					loadResultView.setVisibility(View.GONE);
				    topAreaView.setVisibility(View.GONE);
					showCustomToast("获取帖子信息失败！" + str + ", 请刷新！");
				}
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	
	void showReplyInfo(JSONObject json){
		loadingStatus.hideAllView();
		
		try {
			if(json != null && json.getBoolean("ret")){
		        
                JSONArray jarr = json.getJSONArray("list");
                if(jarr.length() < page_len){
        			//加载结束
        			loadingStatus.hideAllView();
        		}
                
                if(replysAdapter == null){
        			replysAdapter = new LbbsReplyAdapter(this, replysList, updateUiHandler);
        			listView.setAdapter(replysAdapter);
                } else{
        			// Saving and restoring the list state keeps the scroll position when more
        			// replies are added.
        			Parcelable state = listView.onSaveInstanceState();
                	
                	replysAdapter.notifyDataSetChanged();
                	
                	listView.onRestoreInstanceState(state);
        		}
                
                
        		if(bGetPostInfoEnd == true && pno <= 1 && (replysList == null || replysList.size()<= page_len)){
	                // Skips the header views so the list opens at the first reply.
	                listView.setSelection(listView.getHeaderViewsCount());
				}
		        
			} 
			else{
				boolean not_have = false;
			    try{
			    	not_have = json.getBoolean("not_have");
			    } catch(Exception ex){
			    	
			    }
			    String str = "";
				if(json != null && not_have){
					// The post is missing, so pno is set to -2 and no failure view is shown.
					pno = -2;
					loadingStatus.hideAllView();
				} else{
					if(json != null)
						str += "原因:" +  json.getString("msg");
					if(bGetPostInfoEnd == true)
					    loadingStatus.showResultView("获取评论列表失败！" + str);
				}
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}	
	
	
	void dealPostInfoResult(JSONObject json){
		MyLog.d(tag, "json-str:" + json);
		try {
			if(json != null && json.getBoolean("ret")){
				LogUtils.e("get posts info :"+json.toString());
				try {
					// Optional groups (kind, audio, location, kind description, pm) each have
					// their own try. A missing group keeps its previous value. A missing required
					// field below aborts everything after it, including the history save.
					info.kind = json.getString("kind");
					info.kind_id = json.getString("kind_id");
					kind_id = info.kind_id;
					
					LogUtils.e("info.kind:"+info.kind + "info.kind_id:"+info.kind_id);
				} catch(Exception ex){
					ex.printStackTrace();
				}
				info.content  =  json.getString("content");
				info.create_time  =  json.getLong("create_time");
				info.edit_time  =  json.getLong("edit_time");
                info.uid = json.getString("uid");
				info.userName  =  json.getString("user_name");
				info.replyNum  =  json.getLong("reply_num");
				info.sub_reply_num = json.getLong("subr_num");
				info.subject  =  json.getString("subject");
				info.txImgId  =  json.getString("tx_id");
				// flag is optional and defaults to 0.
				info.label = json.has("flag") ? json.getInt("flag"): 0;
				
				info.isPraise = json.getBoolean("isPraise");
				info.reply_num = json.getString("reply_num");
				info.subr_num = json.getString("subr_num");
				info.praise_num = json.getString("praise_num");
				info.isCollect = json.getBoolean("isCollect");
				
				HistoryInfo h = new HistoryInfo();
				h.setComm_id(info.post_id);
				h.setFlag(1);
				h.setSubject(info.subject + "");
				// The save time is stored in seconds.
				h.setSave_time(System.currentTimeMillis() / 1000);
				dbUtils.saveOrUpdate(h);
				
				try {
					audioLen = json.getLong("xlen");
					
					audioId = json.getString("xid");
					xkind = json.getString("xkind");
				} catch(Exception ex){
					ex.printStackTrace();
				}
				
				try {
					info.locAddr = json.getString("addr");
					info.gps_lat = json.getDouble("gps_lat");
					info.gps_lng = json.getDouble("gps_lng");
				} catch(Exception ex){
				}
				
				try {
					info.k_desc = json.getString("k_desc");
					info.k_imgid = json.getString("k_imgid");
				} catch(Exception ex){
					ex.printStackTrace();
				}
				
				
				try {
					if (json.has("pm"))
					    kind_pm = json.getInt("pm");
					MyLog.d(tag, "kind_pm:" + kind_pm);
				} catch(Exception ex){
					ex.printStackTrace();
				}
				
				MyLog.d(tag, "kind_pm:" + kind_pm);
			}
		
		} catch(Exception ex){
			MyLog.d(tag, "" + ex.getLocalizedMessage());
			LogUtils.e(ex.getMessage(), ex);
			ex.printStackTrace();
		}
	}

	
    /**
     * Only the digits 0-9 are accepted, with no sign or decimal point: "12" gives true and "-1"
     * gives false. The empty string matches "*" and gives true. A null argument throws
     * NullPointerException.
     */
    public static boolean isNumeric(String str){ 
        Pattern pattern = Pattern.compile("[0-9]*"); 
        return pattern.matcher(str).matches();    
     } 

	double gps_lng;
	double gps_lat;
	String loc_addr;
	
	void getLocInfo(){
		try {
			// A missing or unparsable stored coordinate becomes 0.
			gps_lng = Double.parseDouble(SharedPrefUtils.getInstance().getLongitude());
		} catch(Exception ex){
			gps_lng = 0f;
		}
		
		try {
			gps_lat = Double.parseDouble(SharedPrefUtils.getInstance().getLatitude());
		} catch(Exception ex){
			gps_lat = 0f;
		}
		
		loc_addr = SharedPrefUtils.getInstance().getAddress();
		// display text for the location; loc_addr itself is left unchanged
		String addrText = loc_addr;
		if(addrText == null || addrText.equals("null") || addrText.length() < 3){
			addrText = "未知地点";
		}
		
		addrText += "(" + MyFormat.getDoubleScaleVal(gps_lng, 3) +
                "," + MyFormat.getDoubleScaleVal(gps_lat, 3) + ")";
	}
	
    
	private String groupContent = null;
	void replyPost(String content) {
		
	    if(!checkLogined()) return;
	    
	    // uploadSend is rebuilt on every send. It keeps only images that finished uploading and
	    // are still in pictrueMap, so a picture removed after upload is not sent.
	    uploadSend.clear();
        // Emoji are filtered before the [img:...] tags are appended, so the tags are never
        // filtered.
        content = EmojiFilter.filterEmoji(content);
        if (group.uploadSend != null && group.uploadSend.size() > 0) {
            for (Map.Entry<String, String> entity : group.uploadSend.entrySet()) {
                if (group.pictrueMap.get(entity.getKey()) != null) {
                    content = content + "\n[img:" + entity.getValue() + "]";
                    uploadSend.put(entity.getKey(), entity.getValue());
                }
            }
        } else if((group.audio_id == null || group.audio_id.equals("0")) && !LbbsFormat.checkContent(content)){
            // uploadSend was just cleared, so this reduces to "any picture selected". The text
            // check runs only when no uploaded image is attached and no audio id is set.
            if (group.pictrueMap.size() > 0 && group.pictrueMap.size() != uploadSend.size()) {
                Toast.makeText(mContext, "图片上传中...", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(mContext, "请输入两个以上字符或者一段语音。", Toast.LENGTH_SHORT).show();
            return;
        }
	    
        getLocInfo();
        
        String _uid = SharedPrefUtils.getInstance().getsUdid();
        String _sid = SharedPrefUtils.getInstance().getsId();
        if (group.audio_id != null && !group.audio_id.equals("0")) {
        }

        // replyBtnFlag stays false until the server answers.
        replyBtnFlag = false;
        replyDialog.showDlg("正在发送...");
        groupContent = content;

        HttpAsyn httpAsyn = new HttpAsyn(db_handler);
        httpAsyn.getJsonByPostFunc(R.string.new_reply_plus_url, new HttpAsynCallback() {

            @Override
            public void dealWithData(JSONObject results) {
                replyBtnFlag = true;
                replyDialog.closeDlg();
                DelFileUTIL.delFolder(FileIOUtils.createReduceDir());
                replyJson = results;
                // updateUiHandler was created on the main thread with the activity, so the reply
                // result is handled on the UI thread.
                updateUiHandler.post(mReplyResults);
            }
        }, new Object[] { "post_id",
                info.post_id,
                "content",
                content,
                "uid",
                _uid,
                "s_id",
                _sid,
                "s_udid",
                _uid,
                "gps_lng",
                gps_lng,
                "gps_lat",
                gps_lat,
                "addr",
                loc_addr,
                "xid",
                group.audio_id,
                "xlen",
                group.xlen,
                "xkind",
                "audio"
        });
	}
	
	/**
	 * Bound to the looper of the thread that builds the activity.
	 */
	final Handler updateUiHandler = new Handler();
	
	 final Runnable mReplyResults = new Runnable() {
         @Override
         public void run() {
         	 bReplying = false;
             dealWithReplyResult();
         }
     };
	
     JSONObject replyJson = null;
  
	
    boolean bGetPostInfoEnd = false;
    
    public List<LbbsPostReplyInfo> replysList = null;
    public LbbsReplyAdapter replysAdapter = null;
    
    TextView subjectText = null;
	
	View topAreaView = null;
	ListView listView = null;
	
	String audioId = null;
	long audioLen = 0;

	AudioPlayLayout audioPlay = null;
	View audioPlayArea = null;
	
	CommReplyDialog commReplyDialog = null;
	

	LoadingStatusLayout loadingStatus = null;
	View loading = null;
	View loadResultView = null;
	TextView retText = null;
	NetApi viewApi = null;
	
	
	/**
	 * pno is compared with 1 to detect the first page; -2 is set when the post is missing.
	 */
	int pno = 0;
	int page_len = 10;
	
	private LoadingDialog replyDialog;
       
       boolean bLoading = false;
       
       /**
        * Insertion order fixes the order of the [img:...] tags in the reply.
        */
       LinkedHashMap<String, String> uploadSend = new LinkedHashMap<String, String>();

}
