package selnotia.lbbs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.activity.PersonalMainActivity;
import com.eltevio.dgc.util.FileIOUtils;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.eltevio.dgc.widget.custom.AudioPlayLayout;
import com.ixmerel.tools.activity.PhotosPreviewActivity;
import com.ixmerel.tools.entity.ImageItem;
import com.ixmerel.tools.widget.SuperLinkRL;
import selnotia.img.SelnotiaLoadImageCallback;
import selnotia.img.MyBitmapDrawable;
import selnotia.img.TouxiangUtil;
import selnotia.jgzp.R;
import selnotia.net.NetApi;
import selnotia.pindao.PindaoMemInfo;
import selnotia.util.MyLog;
import selnotia.util.ScreenUtil;
import selnotia.util.TimeTool;
import selnotia.widget.CSShareLayout;
import selnotia.widget.CommReplyDialog;
import selnotia.widget.ShakeSensorUtil;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LbbsPostViewActivity extends LbbsBaseActivity
  implements CSShareLayout.CSShareLinsenter,
	     AbsListView.OnScrollListener,
	     ShakeSensorUtil.ShakeLisenter , NetApi.NetApiListener{
    String content;
    private LinearLayout dynamicLL;
    private Context mContext;
    PopupWindow popupWindow;
    GridView visitorGridView;

    public String tag="LbbsPostViewActivity-TAG";

    LBbsPostInfo info = new LBbsPostInfo();
    boolean bManage = false;
    int kind_pm = -1;
    Drawable nmBmp = null;
    public LbbsReplyAdapter replysAdapter = null;
    CommReplyDialog commReplyDialog = null;
    View visitorMoreView=null;
    TouxiangUtil txUtil = null;

    ScreenUtil screenUtil = null;

    List<PindaoMemInfo> visitorList;

    List<String> imgIdList = new ArrayList<>();
    private List<AudioPlayLayout> audioList = new ArrayList<AudioPlayLayout>();

    int i = 0;
    final Handler updateUiHandler = new Handler();
    boolean isOnPause = false;


    class SendSubReplyLisenter implements NetApi.NetApiListener{
	LbbsPostReplyInfo replyInfo = null;
	String content = null;

	public SendSubReplyLisenter(LbbsPostReplyInfo info, String content){
	    this.replyInfo = info;
	    this.content = content;
	}

	public void preLoad(){}

	/**
	 * On success, the new sub-reply is built locally from the returned sub_id and the stored user
	 * fields, so it appears without reloading the post. This method always returns true, and
	 * exceptions are only printed.
	 */
	public boolean processResult(JSONObject json){
            try{
                if( json!=null &&
                    (json.getBoolean("ret")==true ) ){
                    LbbsPostSubReplyInfo info = new LbbsPostSubReplyInfo();
                    info.reply_id = replyInfo.reply_id;
                    info.content = content;
                    info.reply_time = System.currentTimeMillis();
                    info.sub_id = json.getString("sub_id");
                    info.tx_id = SharedPrefUtils.getInstance().getUserImgId();
                    info.uid = SharedPrefUtils.getInstance().getsUdid();
                    info.user_name = SharedPrefUtils.getInstance().getUserName();

                    // The author of a sub-reply they just sent may manage it.
                    info.bManage = true;

                    // A reply with no sub-replies yet has a null list, so one is created on the
                    // first add.
                    if( replyInfo.list == null ){
                        replyInfo.list = new ArrayList<LbbsPostSubReplyInfo>();
                    }
                    replyInfo.list.add(info);

                    // Both adapters are notified: the inner one for this reply's sub-list, and the
                    // outer one because the row height changes.
                    if( replyInfo.listAdapter != null ){
                        replyInfo.listAdapter.notifyDataSetChanged();
                    }

                    replysAdapter.notifyDataSetChanged();

                    // The stored draft and the widget text are cleared before the dialog closes,
                    // so the next reply starts empty.
                    replyContent = "";
                    commReplyDialog.getReplyWidget().setContent("",null, 0L);
                    commReplyDialog.closeDialog();

                    Toast.makeText(LbbsPostViewActivity.this,
                                   "评论成功！",
                                   Toast.LENGTH_SHORT).show();
                }else{
                    String s = "";
                    if( json != null ){
                        s = "原因:" + json.getString("msg");
                    }
                    Toast.makeText(LbbsPostViewActivity.this,
                                   "评论失败!"+s,
                                   Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e){ e.printStackTrace(); }
	    return true;
	}

	public boolean updateUi(JSONObject json){
	    return true;
	}
    }


    void processMemList(JSONObject json,String listKey){
	PindaoMemInfo info = null;

	List<PindaoMemInfo> memList = null;
	// Only "visitorlist" gets a list. It also replaces visitorList, so earlier visitors are
	// dropped rather than merged.
	if( listKey.equals("visitorlist") ){
	    memList = visitorList = new ArrayList<PindaoMemInfo>();
	}

	try{	
	    if( json!=null && json.getBoolean("ret")==true ){
		JSONArray jarr = json.getJSONArray(listKey);
		for(int i=0;i<jarr.length();++i){
			JSONObject tmp = jarr.getJSONObject(i);
			info = new PindaoMemInfo();

			// pm is optional, but uid, name and tx_id are required; a missing one throws and ends
			// the loop, keeping the members parsed so far.
			if( tmp.has("pm") )
                info.pm = tmp.getInt("pm");
			info.uid = tmp.getString("uid");
			info.name = tmp.getString("name");
			info.nmBmp = nmBmp;

			info.tx_id = tmp.getString("tx_id");
			info.bCreator = false;

                    // Each optional field has its own try, so a missing or mistyped field keeps
                    // its default and does not skip the member.
                    try{
                        if( tmp.has("creator")  ){
                            info.bCreator = tmp.getBoolean("creator");
                            info.createTime = tmp.getLong("create_time");
                        }
                    }catch(Exception ee){}

                    try{
                        info.distance = tmp.getLong("distance");
                    }catch(Exception ee){}

                    try{
                        info.jiaTime = tmp.getLong("save_time");
                    }catch(Exception e){}

                    // A tx_id of null or "0" means no avatar. tx stays null and VisitorAdapter
                    // draws the default image instead.
                    info.tx = (info.tx_id!=null && !
                               info.tx_id.equals("0"))?
                        (new MyBitmapDrawable( txUtil.getBitmapFromImgid(info.tx_id, new LoadMemImageCallback(info))  )):
                        null;

			memList.add(info);
            }
		}
	}catch(Exception e){
        e.printStackTrace();
    }
    }


    GridViewParam visitorGridItemInfo = new GridViewParam();
    class GridViewParam{
	int gridColumn = 6;
	int itemHeight;
	int itemWidth;
    }

    void setVGridView(){
	// The column count is reset before it is used, because the row height and cell width above are
	// both divided by it.
	visitorGridItemInfo.gridColumn = 6;
	visitorGridView.setNumColumns(visitorGridItemInfo.gridColumn);
	visitorGridView.setHorizontalSpacing(screenUtil.dip(1));     //设置图片横向距离 
	visitorGridView.setVerticalSpacing(screenUtil.dip(1));       //设置图片纵向距离

	// The grid width is the screen width less 54dp; for example, 1080px at density 3 gives 1080 -
	// 162 = 918px.
	int scrollViewW =  (int)(ScreenUtil.SCREEN_WIDTH - ScreenUtil.dip(this,54.0));

	// Each cell is one column wide plus 19dp for the caption under the avatar: 918/6 = 153px, plus
	// 57px, gives 210px.
	visitorGridItemInfo.itemHeight = (int)((double)scrollViewW / visitorGridItemInfo.gridColumn + ScreenUtil.dip(this,19.0) );
	// Cells are square in width only; 918/6 = 153px, which setImgAreaParam also uses as the avatar
	// height.
	visitorGridItemInfo.itemWidth = (int)((double)scrollViewW/ visitorGridItemInfo.gridColumn );

        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams)visitorGridView.getLayoutParams();
	// Rows are rounded up, so 7 visitors in 6 columns give (7+5)/6 = 2 rows of itemHeight; an
	// empty list gives a height of 0.
	l.height = ((visitorList.size() + visitorGridItemInfo.gridColumn-1)/
		      visitorGridItemInfo.gridColumn ) * visitorGridItemInfo.itemHeight;

	visitorGridView.setLayoutParams(l);

	visitorGridView.setAdapter(new VisitorAdapter(this,visitorList));
        visitorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });
	// The "more" view is only shown with at least 5 visitors and when the viewer has a pm kind
	// (kind_pm >= 0) or manages the board.
	if( visitorList !=null && visitorList.size() >=5
        && (kind_pm >= 0 || bManage ) ){
	    visitorMoreView.setVisibility(View.VISIBLE);
	}
    }

    class VisitorAdapter extends BaseAdapter {

        public String tag = "PostAdapter-TAG";
        protected Context context;
        protected ArrayList<PindaoMemInfo> list;
        protected LayoutInflater layoutInflater;
        public VisitorAdapter(Context mContext,List<PindaoMemInfo> list) {
            this.context = mContext;
            // The cast requires the caller to pass an ArrayList; any other List type throws here.
            this.list = (ArrayList<PindaoMemInfo>) list;
            this.layoutInflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder{
            TextView titleText = null;
            TextView innerTips = null;
            TextView newsNumText = null;
            ImageView imgView = null;
            View imgArea = null;
        }
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder = null;
            PindaoMemInfo info = (PindaoMemInfo)list.get(position);
            if (view == null) {
                view = layoutInflater.inflate(R.layout.pindao_main_user_grid_item, null);//装载布局文件
                viewHolder = new ViewHolder();
                viewHolder.titleText = (TextView) view.findViewById(R.id.title);
                viewHolder.innerTips = (TextView) view.findViewById(R.id.inner_tips);
                viewHolder.newsNumText = (TextView)view.findViewById(R.id.news_num);

                viewHolder.imgArea = view.findViewById(R.id.img_area);
                viewHolder.imgView = (ImageView) view.findViewById(R.id.img);

		// Sizing is done only when the view is inflated; recycled views keep the size already set.
		setImgAreaParam(viewHolder.imgArea,visitorGridItemInfo.itemWidth);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.newsNumText.setVisibility(View.GONE);
            // jiaTime holds seconds (from "save_time"), and the time formatter takes milliseconds.
            viewHolder.innerTips.setText(TimeTool.getFriedlyTimeStr3(info.jiaTime*1000L));
	    // The default avatar is stored back into info.tx, so later redraws reuse it until a loaded
	    // bitmap replaces it.
	    info.tx = (info.tx==null)?
		new MyBitmapDrawable(txUtil.DEFAULT_IMG):info.tx;
	    viewHolder.imgView.setBackgroundDrawable(info.tx);
            viewHolder.titleText.setText(info.name);
            return view;
        }
    }


    public class LoadReplyImageCallback implements
	SelnotiaLoadImageCallback{

	LbbsPostReplyInfo info = null;
	public LoadReplyImageCallback(LbbsPostReplyInfo info){
	    this.info = info;
	}

	/**
	 * The refresh is posted through updateUiHandler, which was created with the activity, so the
	 * adapter is notified on that thread.
	 */
	public void loadedImage(final Bitmap bm){
	    if( info!=null ){
		updateUiHandler.post(new Runnable(){
			public void run(){
			    if( replysAdapter != null )
				replysAdapter.notifyDataSetChanged();
			}
		    });
	    }
	}
    }

    public class LoadSubReplyImageCallback implements
	SelnotiaLoadImageCallback{

	LbbsPostSubReplyInfo info = null;
	public LoadSubReplyImageCallback(LbbsPostSubReplyInfo info){
	    this.info = info;
	}

	public void loadedImage(final Bitmap bm){

	    if( info!=null ){
		updateUiHandler.post(new Runnable(){
			public void run(){
			    if( replysAdapter != null )
				replysAdapter.notifyDataSetChanged();
			}
		    });
	    }
	}
    }


    public class LoadPostImageCallback implements
	SelnotiaLoadImageCallback{

	ImageView img = null;
	int flag = 0;
	public LoadPostImageCallback(ImageView imgTmp, int flag){
	    this.img = imgTmp;
	    this.flag = flag;
	}

	/**
	 * A null bitmap leaves the current image in place.
	 */
	public void loadedImage(final Bitmap bm){
	    if( img!=null ){
			if( bm!=null ){
		Drawable bmp = new MyBitmapDrawable(bm);
		img.setImageDrawable(bmp);
		}
		updateUiHandler.post(new Runnable(){
			public void run(){
				
			}
		    });
	    }
	}
    }

    public class LoadImageCallback implements
	SelnotiaLoadImageCallback{

	View img = null;
	public LoadImageCallback(View imgTmp){
	    this.img = imgTmp;
	}

	/**
	 * A null bitmap is ignored, and the view keeps its current background.
	 */
	public void loadedImage(final Bitmap bm){
	    if( img!=null &&
		bm!=null ){

		final Drawable bmp = new MyBitmapDrawable(bm);
		updateUiHandler.post(new Runnable(){
			public void run(){
			    img.setBackgroundDrawable(bmp);
			}
		    });
	    }
	}
    }


    public class LoadMemImageCallback implements
		SelnotiaLoadImageCallback{

	PindaoMemInfo info = null;
	public LoadMemImageCallback(PindaoMemInfo info){
	    this.info = info;
	}

	/**
	 * A null bitmap clears tx, so VisitorAdapter falls back to the default avatar.
	 */
	public void loadedImage(final Bitmap bm){
	    if( info!=null ){
			if( bm==null ){
				info.tx = null;
			}
			else{
		info.tx = new MyBitmapDrawable(bm);
			}
		updateUiHandler.post(new Runnable(){
			public void run(){
				
			}
		    });
	    }
	}
    }




    public class UserPageListener implements View.OnClickListener{
	LbbsPostReplyInfo info = null;
	public UserPageListener(LbbsPostReplyInfo info){
	    this.info = info;
	}
	public void onClick(View v){
	    Intent i = new Intent();
	    i.setClass(LbbsPostViewActivity.this,  PersonalMainActivity.class);
	    i.putExtra("user_id",info.uid);
	    i.putExtra("name", info.user_name );
	    i.putExtra("tx_id", info.tx_id);
	    startActivity(i);
	}
    }


    public class MyToReplyListener implements View.OnClickListener{
	LbbsPostReplyInfo info = null;
	PopupWindow popupWindow;
	public MyToReplyListener(LbbsPostReplyInfo info,
				 PopupWindow popupWindow){
	    this.info = info;
	    this.popupWindow = popupWindow;
	}

	public void onClick(View v){
	    //info是楼中最外层的那个,一级回复子评论窗口
	    if( info!=null ){
		// The popup is dismissed before the dialog opens, so the two never show at the same time.
		if( popupWindow!=null ){
		    popupWindow.dismiss();
		    popupWindow = null;
		}
		subReplyDialog(info);
	    }
	}
    }

	public class MyDelReplyListener implements View.OnClickListener {

		LbbsPostReplyInfo info = null;
		PopupWindow popupWindow;

		public MyDelReplyListener(LbbsPostReplyInfo info,
								  PopupWindow popupWindow) {
			this.info = info;
			this.popupWindow = popupWindow;
		}

		public void onClick(View v) {
			if (info != null) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				// replyInfo is the target that delPostReply works on, so it must be set before the
				// confirmation dialog can call it.
				replyInfo = info;
				new AlertDialog.Builder(LbbsPostViewActivity.this).setTitle("确定删除评论吗？").setMessage("删除后将无法恢复！").setPositiveButton("删除", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						delPostReply();
					}
				}).setNegativeButton("取消", null).create().show();
			}
		}
	}
	public class MyEditReplyListener implements View.OnClickListener{
		LbbsPostReplyInfo info = null;
		PopupWindow popupWindow;
		public MyEditReplyListener(LbbsPostReplyInfo info,
								  PopupWindow popupWindow){
			this.info = info;
			this.popupWindow = popupWindow;
		}
		public void onClick(View v){
			if( info!=null ){
				if( popupWindow!=null ){
					popupWindow.dismiss();
					popupWindow = null;
				}
				// As with delete, replyInfo marks which reply the edit dialog changes.
				replyInfo = info;
				editReplyDialog(info.content);
			}
		}
	}

	LbbsPostReplyInfo replyInfo = null;
    String replyContent = null;

    /**
     * Makes imgArea an iW by iW square. A null view is only logged. Missing layout params are
     * created fresh, and existing ones keep their other rules.
     */
    void setImgAreaParam(View imgArea,int iW){
	if( imgArea==null){
	    MyLog.d(tag,"imgArea:" + imgArea);
	    return;
	}
	RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)imgArea.getLayoutParams();
	if( param==null ){
	    //需要注意，这里如果取到param，一些布局变量就是已知的，否则，需要新建。
	    param = new RelativeLayout.LayoutParams(iW,iW);
	}
	else{
	    param.width = iW;
	    param.height = iW;
	}
	imgArea.setLayoutParams(param);
    }

    /**
     * WebViews are resumed only after a pause this activity recorded, so the first onResume does
     * nothing to them.
     */
    public void onResume(){
        super.onResume();
        if( this.isOnPause == true ){
            // WebView.onResume is invoked through reflection
            for(WebView wv: SuperLinkRL.wvList){
                try {
                    Class<? extends WebView> c = wv.getClass();
                    // onPause/onResume are looked up by name. Any reflection failure is printed
                    // and the loop moves on to the next WebView.
                    Method m = c.getMethod("onResume");
                    m.invoke(wv, (Object[]) null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            isOnPause = false;
        }
    }

    public void onPause(){
        super.onPause();
        // Audio is stopped on every pause, so nothing keeps playing while the activity is hidden.
        for (AudioPlayLayout audioPlayLayout: audioList){
            audioPlayLayout.stopPlay();
        }
        for(WebView wv: SuperLinkRL.wvList){
            try {
                Class<? extends WebView> c = wv.getClass();
                Method m = c.getMethod("onPause");
                m.invoke(wv, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        isOnPause = true;
    }

    public  void onDestroy(){
        super.onDestroy();
        // Each WebView is detached from its parent before destroy(). The shared static list is
        // then cleared, so nothing later touches destroyed views.
        for(WebView wv: SuperLinkRL.wvList){
            ViewGroup parent  = (ViewGroup)wv.getParent();
            if (parent != null){
                parent.removeView(wv);
            }
            wv.removeAllViews();
            wv.destroy();
            dynamicLL.removeAllViews();
        }
        SuperLinkRL.wvList.clear();
        isOnPause = false;
        finish();
    }

    private class IvListener implements View.OnClickListener{
		private String imgNow;

		private IvListener(String imgNow){
			this.imgNow = imgNow;
		}
    	@Override
    	public void onClick(View view){
			List<ImageItem> list = new ArrayList<>();
			String[] imgIds = new String[imgIdList.size()];

			int position = 0;
			// The preview gets every image of the post. The chosen index is the last id equal to
			// imgNow, and it is 0 if imgNow is not found.
			for (int i = 0;i < imgIds.length;i++){
				imgIds[i] = imgIdList.get(i);
				if (imgIds[i].equals(imgNow)){
					position = i;
				}

				ImageItem imageItem = new ImageItem();
				imageItem.setId(imgIds[i]);
				imageItem.setRotationDegree(0);
				// Each preview item asks for the cut-image URL bounded to 2000 by 2000.
				imageItem.setOrigin_path(UrlApi.getImgUrl(view.getContext(),
					R.string.comm_cut_img_url,imgIds[i],2000,2000));
				list.add(imageItem);
			}
			Intent intent = new Intent();
			intent.setClass(view.getContext(), PhotosPreviewActivity.class);
			intent.putExtra("from", "preview_photos_action");
			intent.putExtra("photos_data",(Serializable)list);
			intent.putExtra("chosen_position", position);
			intent.putExtra("save_photos_path", FileIOUtils.createImageDir());
			startActivity(intent);
		}
	}

	private class ImgBean{
		private View view;
		private String imgId;

		public View getView() {
			return view;
		}

		public void setView(View view) {
			this.view = view;
		}

		public String getImgId() {
			return imgId;
		}

		public void setImgId(String imgId) {
			this.imgId = imgId;
		}
	}

}
