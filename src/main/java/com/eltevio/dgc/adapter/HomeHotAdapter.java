/*
 * Backs a list of hot posts: each row shows the post's subject with no image, one image or three
 * images, chosen by image size, plus its board kind, praise and comment counts, age and a flag
 * icon. Callers supply posts through clearData or addData, together with per-post action flags
 * that setPosedIdList indexes by post id in actFlagsMap. Tapping a row's more button opens one
 * shared PopupWindow whose praise, collect and report entries send POST requests through zanPost
 * and jbPost; report first asks for a reason in a dialog. Successful replies update actFlagsMap so
 * the next popup shows the new state, and a praise also rewrites the post's count and redraws the
 * list.
 */
package com.eltevio.dgc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.entity.ActFlag;
import com.eltevio.dgc.entity.HotInfo;
import com.eltevio.dgc.entity.api.ResultApi;
import com.eltevio.dgc.util.PostsFlagUtil;
import com.eltevio.dgc.util.http.OCHttpUtils;
import com.eltevio.dgc.util.http.OCRequestCallBack;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.ixmerel.tools.bitmap.BitmapUtils;
import com.ixmerel.tools.exception.WHttpException;
import com.ixmerel.tools.http.ResponseInfo;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.client.WHttpRequest;
import com.ixmerel.tools.utils.LogUtils;
import com.ixmerel.tools.utils.TimeUtils;

import selnotia.jgzp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeHotAdapter extends BaseAdapter {
	private Context mContext;
	private BitmapUtils bitmapUtils;
	private List<HotInfo> list;
	private List<ActFlag> actFlags;
	/**
	 * Holds the one popup that is open, or null; every dismissal in this class also sets it back
	 * to null, so the more button can tell whether to open or close.
	 */
	private PopupWindow popupWindow;
	List<String> posedIdList;
	/**
	 * Maps post id to its action flags; the popup, zanPost and jbPost read it, and successful
	 * requests add or change entries.
	 */
	private LinkedHashMap<String, ActFlag> actFlagsMap;

	/**
	 * Does nothing for a null list; a later flag with the same post id replaces the earlier map
	 * entry, while the id list keeps both.
	 */
	public void setPosedIdList(List<ActFlag> actFlags) {
		if(actFlags != null){
			for(ActFlag actFlag: actFlags){
				posedIdList.add(actFlag.getPost_id());
				actFlagsMap.put(actFlag.getPost_id(), actFlag);
			}
		}
	}

	public HomeHotAdapter(Context context) {
		mContext = context;
		bitmapUtils = new BitmapUtils(mContext);
		list = new ArrayList<>();
		posedIdList = new ArrayList<>();
		actFlagsMap = new LinkedHashMap<>();
	}

	/**
	 * A null or empty hotList leaves the rows and flags unchanged, so an empty reload never blanks
	 * the list; otherwise the rows are replaced and the new flags are merged into the map.
	 */
	public void clearData(List<HotInfo> hotList, List<ActFlag> actFlags) {
		if (hotList != null && hotList.size() > 0) {
			list.clear();
			list.addAll(hotList);
			this.actFlags = actFlags;
			setPosedIdList(actFlags);
			notifyDataSetChanged();
		}

	}

	/**
	 * Appends a page of posts after the existing ones; as in clearData, an empty or null page is
	 * ignored.
	 */
	public void addData(List<HotInfo> hotList, List<ActFlag> actFlags) {
		if (hotList != null && hotList.size() > 0) {
			list.addAll(hotList);
			this.actFlags = actFlags;
			setPosedIdList(actFlags);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id does not follow a post if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ImageView[] pics = new ImageView[3];

		TextView title0, title1, title2;
		RelativeLayout contentRL0, contentRL1, contentRL2;
		ImageView pic1;
		TextView usrName, goodTv, commentTv, timeTv;
		final ImageView flagIv;
		final RelativeLayout moreIvLayout;
		ImageView moreIv;
		ViewHolder holder = null;
		// A new row inflates the layout and hides all three content variants; a recycled row takes
		// its views from the holder, and the code below sets every variant's visibility again
		// either way.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_home_hot_item, null);

			contentRL0 = (RelativeLayout) convertView
					.findViewById(R.id.home_item_content_0);
			contentRL0.setVisibility(View.GONE);
			title0 = (TextView) convertView
					.findViewById(R.id.hot_item_title_tv_0);
			holder.contentRL0 = contentRL0;
			holder.title0 = title0;

			contentRL1 = (RelativeLayout) convertView
					.findViewById(R.id.home_item_content_1);
			contentRL1.setVisibility(View.GONE);
			title1 = (TextView) convertView
					.findViewById(R.id.hot_item_title_tv_1);
			pic1 = (ImageView) convertView.findViewById(R.id.hot_item_iv_1);
			holder.contentRL1 = contentRL1;
			holder.title1 = title1;
			holder.pic1 = pic1;

			contentRL2 = (RelativeLayout) convertView
					.findViewById(R.id.home_item_content_2);
			contentRL2.setVisibility(View.GONE);
			title2 = (TextView) convertView
					.findViewById(R.id.hot_item_title_tv_2);
			int[] ivIds = { R.id.hot_item_iv2_1, R.id.hot_item_iv2_2,
					R.id.hot_item_iv2_3 };
			for (int i = 0; i < ivIds.length; i++) {
				pics[i] = (ImageView) convertView.findViewById(ivIds[i]);
			}
			holder.contentRL2 = contentRL2;
			holder.title2 = title2;
			holder.pics = pics;

			flagIv = (ImageView) convertView.findViewById(R.id.hot_item_flag);
			usrName = (TextView) convertView
					.findViewById(R.id.hot_item_usr_name);
			goodTv = (TextView) convertView.findViewById(R.id.hot_item_good);
			commentTv = (TextView) convertView
					.findViewById(R.id.hot_item_comment_tv);
			timeTv = (TextView) convertView.findViewById(R.id.hot_item_time_tv);
			moreIv = (ImageView) convertView.findViewById(R.id.hot_item_more);
			moreIvLayout = (RelativeLayout) convertView.findViewById(R.id.hot_item_more_rl);

			holder.flagIv = flagIv;
			holder.usrName = usrName;
			holder.goodTv = goodTv;
			holder.commentTv = commentTv;
			holder.timeTv = timeTv;
			holder.moreIv = moreIv;
			holder.moreIvLayout = moreIvLayout;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			contentRL0 = holder.contentRL0;
			title0 = holder.title0;

			contentRL1 = holder.contentRL1;
			title1 = holder.title1;
			pic1 = holder.pic1;

			contentRL2 = holder.contentRL2;
			title2 = holder.title2;
			pics = holder.pics;

			flagIv = holder.flagIv;
			usrName = holder.usrName;
			goodTv = holder.goodTv;
			commentTv = holder.commentTv;
			timeTv = holder.timeTv;
			moreIv = holder.moreIv;
			moreIvLayout = holder.moreIvLayout;
		}

		int ico = PostsFlagUtil.getPostFlagIco(list.get(position)
				.getPost_flag());
		// An icon id of 0 means the post has no flag; INVISIBLE keeps the icon's space so the row
		// layout does not shift.
		if (ico == 0) {
			flagIv.setVisibility(View.INVISIBLE);
		} else {
			flagIv.setVisibility(View.VISIBLE);
			flagIv.setImageDrawable(mContext.getResources().getDrawable(ico));
		}

		usrName.setText(list.get(position).getBbs_kind() + "");
		goodTv.setText("赞" + list.get(position).getPraise_num());
		int reply_num = 0;
		// A missing count counts as 0, and a non-numeric string makes Integer.parseInt throw; for
		// example, replies "3" and sub-replies "2" display as 评论5.
		if(list.get(position).getReply_num()!=null){
			reply_num = Integer.parseInt(list.get(position).getReply_num());
		}
		int subr_num = 0;
		if(list.get(position).getSubr_num() != null){
			subr_num = Integer.parseInt(list.get(position).getSubr_num());
		}
		commentTv.setText("评论" + (reply_num + subr_num));
		long time = list.get(position).getCreate_time();
		// The stored create_time is multiplied by 1000 before it is passed to the time formatter.
		timeTv.setText(TimeUtils.getFriedlyTimeStr(time * 1000));
		HotInfo hotInfo = list.get(position);
		List<String> imgsList = hotInfo.getImg_list();
		
		// A LinkedHashMap keeps the img_list order, so the first qualifying images are the ones
		// shown; a repeated image name ends up as one entry.
		Map<String,Map<String,Integer>> hashMap = new LinkedHashMap<String, Map<String,Integer>>();
		if(imgsList != null && imgsList.size() > 0){
			for(int i=0 ; i<imgsList.size() ; i++){
				Map<String, String> map = hotInfo.getImg_wh();
			    if(map != null){
			    	// Sizes are looked up under "w" or "h" plus the image name; a missing size
			    	// becomes 0, which drops the image at the 120 check, as does 150 by 100.
			    	String w = map.get("w"+imgsList.get(i));
			    	String h = map.get("h"+imgsList.get(i));
			    	int w1 = 0;
			    	int h1 = 0;
			    	if(w!=null){
			    		w1 = Integer.parseInt(w);
			    	}
			    	if(h != null){
			    		h1 = Integer.parseInt(h);
			    	}
					//如果小图片小于120*120则说明图片太小就只显示文字
					if(w1>=120 && h1>=120){
						Map<String, Integer> map2 = new HashMap<>();
						map2.put("w", w1);
						map2.put("h", h1);
				    	hashMap.put(imgsList.get(i), map2);
					}
			    }
			}
		}
		
		int i = 0;
		// Zero kept images skip this loop; one or two use layout 1 with only the first image, and
		// three or more use layout 2, filling pics[0] to pics[2] and stopping when i reaches 2.
		for(Map.Entry<String, Map<String, Integer>> entry: hashMap.entrySet()){
			if(hashMap.size() <=2 ){
				contentRL0.setVisibility(View.GONE);
				contentRL1.setVisibility(View.VISIBLE);
				pic1.setVisibility(View.VISIBLE);
				contentRL2.setVisibility(View.GONE);
				title1.setText(list.get(position).getSubject() + "");
				String urlPath = UrlApi.getImgUrl(mContext, R.string.comm_cut_img_url, entry.getKey(), 300,300);
				bitmapUtils.display(pic1, urlPath);
				break;
			}else{
				contentRL0.setVisibility(View.GONE);
				contentRL1.setVisibility(View.GONE);
				contentRL2.setVisibility(View.VISIBLE);
				title2.setText(list.get(position).getSubject() + "");
				String urlPath = UrlApi.getImgUrl(mContext, R.string.comm_cut_img_url, entry.getKey(), 300,300);
				bitmapUtils.display(pics[i], urlPath);
				if(i == 2){
					break;
				}
				i++;
			}
		}
		// With no image at least 120 by 120, the row shows only the subject in layout 0.
		if(hashMap.size() == 0){
			contentRL0.setVisibility(View.VISIBLE);
			contentRL1.setVisibility(View.GONE);
			contentRL2.setVisibility(View.GONE);
			title0.setText(list.get(position).getSubject() + "");
		}
		// Both the icon and its surrounding layout get a listener, so a tap on either one toggles
		// the popup.
		moreIv.setOnClickListener(new moreOnClickListener(position,holder,hotInfo));
		moreIvLayout.setOnClickListener(new moreOnClickListener(position,holder,hotInfo));
		return convertView;
	}

	/**
	 * Captures the row's position, holder and post at bind time; the popup is always anchored at
	 * the holder's more icon, even when the tap lands on the surrounding layout.
	 */
	private class moreOnClickListener implements View.OnClickListener {

		private int position;
		private ViewHolder holder;
		private ImageView moreIv;
		private RelativeLayout moreTvRl;
		private HotInfo hotInfo;

		private moreOnClickListener(int position, ViewHolder holder,HotInfo hotInfo) {
			this.position = position;
			this.holder = holder;
			this.moreIv = holder.moreIv;
			this.moreTvRl = holder.moreIvLayout;
			this.hotInfo = hotInfo;
		}

		@Override
		public void onClick(View v) {
			// A second tap while a popup is open closes it instead of opening another.
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
				popupWindow = null;
			}else{
				initPopupWindow(moreIv, position,hotInfo,holder);
			}
		}
	}

	/**
	 * Inflates a fresh popup each time, so the labels come from the layout unless a flag that is
	 * set replaces them.
	 */
	private void initPopupWindow(View view, int position,HotInfo hotInfo,ViewHolder holder) {

		View ll = LayoutInflater.from(mContext).inflate(R.layout.hot_more_popupwindow_layout, null);

		popupWindow = new PopupWindow(ll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置点赞
		LinearLayout zanLL = (LinearLayout) ll.findViewById(R.id.hot_more_pop_zan_ll);
		TextView zanTextView = (TextView) zanLL.findViewById(R.id.hot_more_zan_text);
		TextView addTextView = (TextView)ll.findViewById(R.id.hot_more_add_text);
		TextView warningTextView = (TextView)ll.findViewById(R.id.hot_more_pop_warning);
		// Only flags that are true change a label; a post with no map entry shows all three labels
		// as inflated.
		ActFlag actFlag = actFlagsMap.get(hotInfo.getPost_id());
		if(actFlag != null){
			if(actFlag.isPraise()){//已点赞
				zanTextView.setText("已赞");
			}
			if(actFlag.isCollect()){//已收藏
				addTextView.setText("已收藏");
			}
			if(actFlag.isReport()){//已举报
				warningTextView.setText("已举报");
			}

		}
		///////////收藏
		LinearLayout favoriteLL = (LinearLayout) ll.findViewById(R.id.hot_more_pop_favorite_ll);
		///////////举报
		LinearLayout warningLL = (LinearLayout) ll.findViewById(R.id.hot_more_pop_warning_ll);

		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置popupWindow外部可点击，否则无法dismiss该popupWindow。
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hot_more_pop_bg));
		popupWindow.update();

		// An ACTION_OUTSIDE touch dismisses the popup and clears the field; returning false leaves
		// normal event handling in place.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		int[] location = new int[2];
		view.getLocationInWindow(location);
		// Measuring with UNSPECIFIED gives the content width before the popup is shown; the
		// popup's left edge is set that far left of the anchor and one anchor height above it, so
		// an anchor at (600, 400) with width 200 and height 40 opens the popup at (400, 360).
		popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]-popupWindow.getContentView().getMeasuredWidth(),
				location[1] - view.getHeight());
		zanLL.setOnClickListener(new popListener(position,holder));
		favoriteLL.setOnClickListener(new popListener(position,holder));
		warningLL.setOnClickListener(new popListener(position,holder));
	}

	private class popListener implements View.OnClickListener {

		private int position;
		private ViewHolder holder;
		private popListener(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// Favorite sends action 0 with an empty reason; report only opens the reason dialog,
			// and that dialog sends action 1.
			switch (v.getId()) {
				case R.id.hot_more_pop_zan_ll:
					zanPost(position, holder);
					break;
				case R.id.hot_more_pop_favorite_ll:
					jbPost(position,0,"");
					break;
				case R.id.hot_more_pop_warning_ll:
					showListDialog(position);
					break;
				default:
					break;
			}
			// Any tap inside the popup closes it, including taps on views with no action.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}
	}

	/**
	 * 点赞功能
	 * @param position
	 * @param holder
     */
	private void zanPost(final int position, final ViewHolder holder){
		// Toggles praise on the post at this position. On success it updates the local flag, the
		// displayed count and the stored praise_num. A failure only shows a toast.
		// The reply updates this post and redraws the list, since the row may show another post
		// by then.
		final HotInfo post = list.get(position);
		final String support_id = post.getPost_id();
		String be_praised_uid = post.getUid();
		String praise_udid = SharedPrefUtils.getInstance().getsUdid();
		String session_id  = SharedPrefUtils.getInstance().getsId();
		String addr = SharedPrefUtils.getInstance().getAddress();
		String gps_lng = SharedPrefUtils.getInstance().getLongitude();
		String gps_lat = SharedPrefUtils.getInstance().getLatitude();
		OCHttpUtils ocHttpUtils = new OCHttpUtils();
		WRequestParams params = new WRequestParams();
		params.addBodyParameter("support_id",support_id,"be_praised_uid",be_praised_uid,
				"praise_uid",praise_udid,"s_id",session_id,
				"s_udid",praise_udid,"praise_kind",1,
				"addr",addr,"gps_lng",gps_lng,"gps_lat",gps_lat);
		String url = null;
		// The flag is read at send time: an already-praised post gets the delete URL, and any
		// other post gets the add URL.
		final ActFlag actFlag = actFlagsMap.get(support_id);
		if(actFlag != null && actFlag.isPraise()){//已点赞
			url = UrlApi.getUrl(mContext, R.string.bbs_praise_del);
		}else{
			url = UrlApi.getUrl(mContext, R.string.bbs_praise_add);
		}

		final String goodTv = holder.goodTv.getText().toString();
		// The current count is parsed from the shown text, for example "赞12" gives 12, and the
		// reply writes 11 or 13 into praise_num.
		final int  goodTvNum = Integer.parseInt(goodTv.substring(goodTv.indexOf("赞") +1));
		ocHttpUtils.send(WHttpRequest.WHttpMethod.POST, url, params, new OCRequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Gson gson = new Gson();
				ResultApi resultApi = gson.fromJson(responseInfo.result, ResultApi.class);
				LogUtils.e(responseInfo.result);
				if(resultApi.isRet()){
					// This tests the flag captured before sending, so the branch matches the URL
					// that was used.
					if(actFlag != null && actFlag.isPraise()){//已点赞，取消点赞
						actFlag.setPraise(false);
						post.setPraise_num("" + (goodTvNum - 1));
						notifyDataSetChanged();
					}else{
						// Reads the map again and creates a flag only if none exists, so collect
						// and report states already stored stay as they are.
						ActFlag tmpActFlag = actFlagsMap.get(support_id);
						if(tmpActFlag == null){
							tmpActFlag = new ActFlag();
							tmpActFlag.setPost_id(support_id);
						}
						tmpActFlag.setPraise(true);
						actFlagsMap.put(support_id,tmpActFlag);
						post.setPraise_num("" + (goodTvNum + 1));
						notifyDataSetChanged();
					}
				}else{
					Toast.makeText(mContext,resultApi.getMsg() + "",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(WHttpException error, String msg) {
				super.onFailure(error, msg);
				Toast.makeText(mContext,"" + msg,Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 收藏和举报功能
	 * @param position
	 * @param action 0-收藏 1-举报
	 * @param reason 举报原因
     */
	public void jbPost(final int position,final int action,final String reason){
		final String post_id = list.get(position).getPost_id();
		String owner_uid = list.get(position).getUid();
		String uid = SharedPrefUtils.getInstance().getsUdid();
		final ActFlag actFlag = actFlagsMap.get(post_id);

		//如果已经收藏或者已经举报则不执行操作
		if((action == 0 && actFlag != null && actFlag.isCollect())
				|| (action == 1 && actFlag != null && actFlag.isReport())){
			return;
		}

		OCHttpUtils ocHttpUtils = new OCHttpUtils();
		WRequestParams params = new WRequestParams();
		params.addBodyParameter("post_id",post_id,"uid",uid,
				"owner_uid",owner_uid,"action",action,
				"reason",reason,"act_kind",1);
		String url = UrlApi.getUrl(mContext,R.string.bbs_act_add);

		ocHttpUtils.send(WHttpRequest.WHttpMethod.POST, url, params, new OCRequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Gson gson = new Gson();
				ResultApi resultApi = gson.fromJson(responseInfo.result, ResultApi.class);
				LogUtils.e(responseInfo.result);
				// Success only records the flag in the map and does not redraw, because the popup
				// reads these flags the next time it opens.
				if(resultApi.isRet()){
					ActFlag tmpActFlag = actFlagsMap.get(post_id);
					if(action == 0){//收藏
						if(tmpActFlag == null){
							tmpActFlag = new ActFlag();
						}
						tmpActFlag.setPost_id(post_id);
						tmpActFlag.setCollect(true);
						actFlagsMap.put(post_id,tmpActFlag);
					}else if(action == 1){//举报
						if(tmpActFlag == null){
							tmpActFlag = new ActFlag();
						}
						tmpActFlag.setPost_id(post_id);
						tmpActFlag.setReport(true);
						actFlagsMap.put(post_id,tmpActFlag);
					}
				}else{
					Toast.makeText(mContext,resultApi.getMsg() + "",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(WHttpException error, String msg) {
				super.onFailure(error, msg);
				Toast.makeText(mContext,"" + msg,Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 显示举报原因的dialog
	 */
	public void showListDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("举报原因");
		// The chosen item's text, looked up by the which index, is sent as the report reason.
		final String[] str = {"色情","广告","诈骗","侵权","其他"};
		builder.setItems(str, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				jbPost(position,1,str[which]);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}


	/**
	 * Caches each row's views through setTag so recycled rows skip findViewById; getView replaces
	 * the pics array with the one it filled.
	 */
	class ViewHolder {
		public RelativeLayout contentRL0;
		public TextView title0;

		public RelativeLayout contentRL1;
		public TextView title1;
		public ImageView pic1;

		public RelativeLayout contentRL2;
		public TextView title2;
		public ImageView[] pics = new ImageView[3];

		public ImageView flagIv;
		public TextView usrName;
		public TextView goodTv;
		public TextView commentTv;
		public TextView timeTv;
		public ImageView moreIv;
		public RelativeLayout moreIvLayout;
	}
}
