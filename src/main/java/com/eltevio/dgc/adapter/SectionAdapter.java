package com.eltevio.dgc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevio.dgc.PublicSectionActivity;
import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.activity.FriendListActivity;
import com.eltevio.dgc.activity.InboxMeActivity;
import com.eltevio.dgc.activity.PostedNewActivity;
import com.eltevio.dgc.activity.RecommendActivity;
import com.eltevio.dgc.activity.SectionMainActivity;
import com.eltevio.dgc.activity.life.LifeActivity;
import com.eltevio.dgc.entity.PindaoInfo;
import com.eltevio.dgc.entity.event.PindaoListEvent;
import com.eltevio.dgc.fragment.SectionFragment;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.eltevio.dgc.widget.LoginDialog;
import com.ixmerel.tools.bitmap.BitmapUtils;
import com.ixmerel.tools.utils.LogUtils;
import com.ixmerel.tools.utils.ScreenUtil;

import de.greenrobot.event.EventBus;

import selnotia.jgzp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SectionAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Position 0 is always the header type and every later position is a channel.
	 */
	private final int VIEW_TYPE_HEADER = 0;
	private final int VIEW_TYPE_CHANNEL = 1;
	private List<PindaoInfo> list;// 频道信息
	private BitmapUtils bitmapUtils;
	private View footView;// 更多的view
	/**
	 * Index order matters: index i opens activity i of the listener's class array, and indexes 0–2
	 * also select a login flag.
	 */
	private int[] llId = {R.id.section_header_post, R.id.section_header_atme, R.id.section_header_chat,
			R.id.section_header_recommend, R.id.section_header_channel, R.id.section_header_life};
	/**
	 * Scroll views the user has swiped open to the delete button; showDeleView closes and forgets
	 * them.
	 */
	private List<View> deleViewList = new ArrayList<>();
	/**
	 * Captured when the header row is inflated and null before that, which setRemind checks.
	 */
	private TextView inboxRedImg;
	private TextView chatRedImg;
	private boolean isShowCenterLL = true;
	/**
	 * Pending per-channel updates keyed by channel id; each entry is consumed the first time its
	 * channel is bound.
	 */
	private HashMap<String,PindaoInfo> newsMap ;
	private SectionFragment fragment;

	public SectionAdapter(SectionFragment fragment, Context context, View footerView) {
		super();
		this.mContext = context;
		this.fragment = fragment;
		this.footView = footerView;
		list = new ArrayList<PindaoInfo>();
		bitmapUtils = new BitmapUtils(context);
	}
	/**
	 * A badge is visible only when its stored count is non-null and not "0". The chat badge lights
	 * up for unread messages or friend requests, and its text is cleared when it is hidden.
	 */
	public void setRemind(){
		SharedPrefUtils sUtils = SharedPrefUtils.getInstance();
		if (inboxRedImg!=null){
			if(sUtils.getFeedCnt()!=null && !sUtils.getFeedCnt().equals("0")){
				inboxRedImg.setVisibility(View.VISIBLE);
			}else{
				inboxRedImg.setVisibility(View.GONE);
				inboxRedImg.setText("");
			}
		}
		if (chatRedImg!=null){
			if((sUtils.getUmsgNew()!=null && !sUtils.getUmsgNew().equals("0")) ||
				(sUtils.getFreqCnt()!=null && !sUtils.getFreqCnt().equals("0"))){
				chatRedImg.setVisibility(View.VISIBLE);
			}else{
				chatRedImg.setVisibility(View.GONE);
				chatRedImg.setText("");
			}
		}
	}

	/**
	 * Copies the entries into the adapter's own list, so a later change to the caller's list has
	 * no effect; null leaves the list empty.
	 */
	public void setData(List<PindaoInfo> list) {
		this.list.clear();
		if(list!=null){
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra row for the header, so an empty channel list still shows the header.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getItemViewType(int position) {
		// The channel at position p is list index p - 1.
		return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_CHANNEL;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}


	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHeader headerHolder = null;
		ViewHolder holder = null;
		if (view == null) {
			switch (getItemViewType(i)) {
				case VIEW_TYPE_HEADER:
					view = LayoutInflater.from(mContext).inflate(R.layout.fragment_section_header, viewGroup, false);
					headerHolder = new ViewHeader();
					for (int j = 0; j < llId.length; j++){
						// LL[j] lines up with llId[j], and every entry shares the one click
						// listener.
						headerHolder.LL[j] = (LinearLayout) view.findViewById(llId[j]);
						headerHolder.LL[j].setOnClickListener(listener);
					}
					headerHolder.centerLL = (LinearLayout) view.findViewById(R.id.section_head_center_ll);
					headerHolder.zeroLL = (LinearLayout) view.findViewById(R.id.section_channel_zero_ll);
					headerHolder.zeroBtn = (Button) view.findViewById(R.id.section_channel_zero_btn);
					headerHolder.zeroLL.setVisibility(View.GONE);

					inboxRedImg = (TextView) view.findViewById(R.id.indox_remind);
					chatRedImg = (TextView) view.findViewById(R.id.chat_remind);
					// When the header is first built, the chat badge depends only on the
					// unread-message count; setRemind also weighs the friend-request count.
					String fromId = SharedPrefUtils.getInstance().getFeedCnt();
					if (fromId != null && !fromId.equals("0")){
						inboxRedImg.setVisibility(View.VISIBLE);
					}else{
						inboxRedImg.setVisibility(View.GONE);
					}
					String uMsgNews = SharedPrefUtils.getInstance().getUmsgNew();
					if (uMsgNews != null && !uMsgNews.equals("0")){
						chatRedImg.setVisibility(View.VISIBLE);
					}else{
						chatRedImg.setVisibility(View.GONE);
					}
					view.setTag(headerHolder);
					break;
				case VIEW_TYPE_CHANNEL:
					view = LayoutInflater.from(mContext).inflate(R.layout.section_channel_item, viewGroup, false);
					holder = new ViewHolder();
					holder.hsv = (HorizontalScrollView) view.findViewById(R.id.channel_hsv);
					holder.contentRL = (RelativeLayout) view.findViewById(R.id.channel_item_content_rl);
					ViewGroup.LayoutParams lp = holder.contentRL.getLayoutParams();
					// The content fills the screen width, so the delete panel after it inside the
					// horizontal scroll view is reached only by scrolling.
					lp.width = ScreenUtil.getScreenWidth(mContext);
					holder.deleteLL = (LinearLayout) view.findViewById(R.id.section_channel_delete_ll);
					holder.logoView = (ImageView) view.findViewById(R.id.section_channel_item_logo);
					holder.titleText = (TextView) view.findViewById(R.id.section_channel_item_title);
					holder.followNum = (TextView) view.findViewById(R.id.section_channel_item_follow_num_tv);
					holder.todayNumTv = (TextView) view.findViewById(R.id.section_channel_item_today_num_tv);
					holder.descTv = (TextView) view.findViewById(R.id.section_channel_item_desc_tv);
					holder.todayNewsLL = (LinearLayout) view.findViewById(R.id.section_channel_item_today_news_ll);
					holder.todayNewsLL.setVisibility(View.GONE);
					holder.TodayNewsNumTv = (TextView) view.findViewById(R.id.section_channel_item_today_news_num_tv);
					view.setTag(holder);
					break;
			}
		} else {
			switch (getItemViewType(i)) {
				case VIEW_TYPE_HEADER:
					headerHolder = (ViewHeader) view.getTag();
					break;
				case VIEW_TYPE_CHANNEL:
					holder = (ViewHolder) view.getTag();
					break;
			}
		}
		switch (getItemViewType(i)) {
			case VIEW_TYPE_HEADER:
				if (headerHolder != null) {
					headerHolder.centerLL.setVisibility(isShowCenterLL() ? View.VISIBLE : View.GONE);
					// With no channels, the "more" footer hides and the empty-state button shows.
					// Both the button and the footer open PublicSectionActivity with the current
					// list.
					if (list.size() == 0){
						footView.setVisibility(View.GONE);
						headerHolder.zeroLL.setVisibility(View.VISIBLE);
						headerHolder.zeroBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent();
								// NEW_TASK is required when startActivity is called from a Context
								// that is not an Activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setClass(mContext, PublicSectionActivity.class);
								intent.putExtra("pin_dao_list", (Serializable) list);
								mContext.startActivity(intent);
							}
						});
					}else{
						footView.setVisibility(View.VISIBLE);
						footView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setClass(mContext, PublicSectionActivity.class);
								intent.putExtra("pin_dao_list", (Serializable) list);
								mContext.startActivity(intent);
							}
						});
						headerHolder.zeroLL.setVisibility(View.GONE);
					}
				}
				break;
			case VIEW_TYPE_CHANNEL:
				// Subtract one to skip the header row.
				final PindaoInfo info = list.get(i - 1);
				// Missing fields are replaced with defaults and written back into the entry. A
				// missing image id becomes "0", which later selects the built-in logo.
				String titleStr = info.getTitle() == null ? "未命名频道" : info.getTitle();
				if (TextUtils.isEmpty(info.getImg_id()) || info.getImg_id() == null)
					info.setImg_id("0");
				if (info.getUser_num() == null)
					info.setUser_num("0");
				if (info.getPost_num() == null)
					info.setPost_num("0");
				if (info.getDesc() == null)
					info.setDesc("");
				String kindImgId = info.getImg_id();
				String useNum = info.getUser_num();
				String todayNum = info.getPost_num();
				String desc = info.getDesc();
				String cur_post_num = info.getCur_post_num();
				// Non-null fields of the pending update override the displayed values. desc comes
				// from the "subject" of the last_post JSON, for example {"subject":"Hi"} gives
				// "Hi". With no last_post, a non-empty desc from the update is used. A parse
				// failure keeps the earlier desc.
				if (newsMap != null && newsMap.get(info.getId()) != null) {
					PindaoInfo news = newsMap.get(info.getId());
					if (news.getTitle()!=null)
						titleStr = news.getTitle();
					if (news.getImg_id()!=null)
						kindImgId = news.getImg_id();
					if (news.getUser_num()!=null)
						useNum = news.getUser_num();
					if (news.getPost_num()!=null)
						todayNum = news.getPost_num();
					if (news.getLast_post()!= null && !news.getLast_post().equals("")) {
						try {
							JSONObject demoJson = new JSONObject(news.getLast_post());
							desc = demoJson.getString("subject");
						} catch (JSONException e) {
							LogUtils.e(e + "");
						}
					} else {
						if (news.getDesc() != null && !news.getDesc().equals(""))
							desc = news.getDesc();
					}
					if (news.getCur_post_num() != null)
						cur_post_num = news.getCur_post_num();
					// The merged values, plus kind "huashuo_pd" and can_post, are written into the
					// entry before the fragment is told to update it.
					info.setImg_id(kindImgId);
					info.setKind("huashuo_pd");
					info.setTitle(titleStr);
					info.setUser_num(useNum);
					info.setPost_num(todayNum);
					info.setDesc(desc);
					info.setCur_post_num(cur_post_num);
					LogUtils.e("id:"+info.getId()+":"+news.isCan_post());
					info.setCan_post(news.isCan_post());
					fragment.updatePindao(info);
					// Removing the entry stops the merge from being applied again when the row
					// rebinds; once none remain, the fragment saves.
					newsMap.remove(info.getId());
					if (newsMap.size() == 0) {
						fragment.saveToNet();
					}
				}
				holder.titleText.setText(titleStr + "");
				holder.followNum.setText(useNum+"");
				holder.todayNumTv.setText(todayNum+"");
				holder.descTv.setText(desc + "");

				// The today badge shows when the count is present and not "0"; "3" renders as
				// "今天:3话题".
				if (cur_post_num != null && !cur_post_num.equals("0")){
					holder.TodayNewsNumTv.setText("今天:"+cur_post_num+"话题");
					holder.todayNewsLL.setVisibility(View.VISIBLE);
				}else{
					holder.todayNewsLL.setVisibility(View.GONE);
				}

				// An image id of "0" means no image, so the bundled channel logo is used.
				if (kindImgId != null && !kindImgId.equals("0")) {
					String kurl = UrlApi.getImgUrl(mContext, R.string.comm_cut_img_url, kindImgId);
					bitmapUtils.display(holder.logoView, kurl);
				} else {
					holder.logoView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.section_channel_logo));
				}
				if (view!=null){
					// On finger lift the row snaps. Scrolled less than half the delete panel
					// width, it closes; otherwise it opens fully and is recorded. With a 200px
					// panel, scrollX 120 opens to 200 and scrollX 80 closes. Only ACTION_UP is
					// consumed, so other events still reach the scroll view.
					view.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent motionEvent) {
							boolean ret = false;
							switch (motionEvent.getAction()){
								case MotionEvent.ACTION_UP:
									ViewHolder holder = (ViewHolder) view.getTag();
									int scrollX = holder.hsv.getScrollX();
									int deleMaxWidth = holder.deleteLL.getWidth();
									if (scrollX < deleMaxWidth/2) {
										holder.hsv.smoothScrollTo(0, 0);
									} else {
										holder.hsv.smoothScrollTo(deleMaxWidth, 0);
										deleViewList.add(holder.hsv);
									}
									ret = true;
									break;
							}
							return ret;
						}
					});
				}
				// A fresh listener on every bind keeps the list index in step with the row's
				// current position.
				holder.deleteLL.setOnClickListener(new DeleListener(i - 1));
				// A recycled row may still be open from a previous channel, so it is closed at
				// once without animation.
				if (holder.hsv.getScrollX() != 0) {
					holder.hsv.scrollTo(0, 0);
				}
				holder.contentRL.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.putExtra("from", "_section_fragment");
						// The channel id is sent when present; otherwise kind_id is sent.
						intent.putExtra("kind_id", info.getId()==null? info.getKind_id() : info.getId());
						intent.putExtra("data", info);
						intent.setClass(mContext, SectionMainActivity.class);
						mContext.startActivity(intent);
					}
				});
				break;
		}
		return view;
	}


	/**
	 * Triggers a rebind because the header reads this flag in getView.
	 */
	public void setShowCenterLL(boolean showCenterLL) {
		isShowCenterLL = showCenterLL;
		notifyDataSetChanged();
	}

	public boolean isShowCenterLL() {
		return isShowCenterLL;
	}

	public boolean showDeleView(){
		if (deleViewList == null || deleViewList.size() <= 0)
			return false;
		for (int i = 0; i < deleViewList.size(); i++){
			HorizontalScrollView hv = (HorizontalScrollView) deleViewList.get(i);
			hv.smoothScrollTo(0,0);
		}
		deleViewList.clear();
		notifyDataSetChanged();
		return false;
	}
	/**
	 * Stores the map by reference and rebinds, which runs the merge in getView for each visible
	 * channel.
	 */
	public void notifyNewsData(HashMap<String,PindaoInfo> newsMap){
		this.newsMap = newsMap;
		notifyDataSetChanged();
	}
    /**
     * 删除监听
     */
    private class DeleListener implements View.OnClickListener {
        private int position;

        private DeleListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
			// A stored network status of "UnKnown" or "No" blocks deletion with a toast.
			if(SharedPrefUtils.getInstance().getsNetStatus().equals("UnKnown") ||
					SharedPrefUtils.getInstance().getsNetStatus().equals("No")){
				Toast.makeText(mContext, "无法连接到网络，请先连接网络", Toast.LENGTH_SHORT).show();
			}else{
				// The fragment is told before removal because list.get(position) must still find
				// the channel. The event carries a copy, so later edits to the adapter's list
				// don't reach receivers.
				fragment.deletePindao(list.get(position));
				list.remove(position);
				List<PindaoInfo> tempList = new ArrayList<>();
				tempList.addAll(list);
				notifyDataSetChanged();
				EventBus.getDefault().post(new PindaoListEvent("pin_dao_upload", tempList));
			}
        }
    }
/****************************************view start*******************************************/
    //头部各入口的点击
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
			// cls[i] is opened for llId[i]; a length mismatch throws before anything runs.
			Class[] cls = new Class[]{PostedNewActivity.class,InboxMeActivity.class,FriendListActivity.class,
					RecommendActivity.class, PublicSectionActivity.class, LifeActivity.class};
            String[] flags = new String[]{"post_page","inbox_page","friend_page"};
			if (llId.length != cls.length){
				throw new IllegalArgumentException("click id count is not equal activity num");
			}
			//点击清空红点
			if (view.getId() == R.id.section_header_atme){
				SharedPrefUtils.getInstance().putFeedCnt(null);
				inboxRedImg.setVisibility(View.GONE);
			}
			if (view.getId() == R.id.section_header_chat){
				SharedPrefUtils.getInstance().putUmsgNew(null);
				SharedPrefUtils.getInstance().putFreqCnt(null);
				chatRedImg.setVisibility(View.GONE);
			}
            for (int i = 0; i < llId.length;i++){
                if (view.getId()!= llId[i]){
                    continue;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, cls[i]);
                // The first three entries (post, inbox, friends) need a stored user name. Without
                // one, a LoginDialog opens with that entry's flag and nothing is started.
                if (i < flags.length){
                    intent.putExtra("flag", flags[i]);
                    //判断是否登录
                    String userinfo = SharedPrefUtils.getInstance().getUserName();
                    if (userinfo != null && userinfo.length() > 0) {
                    }else {
                        LoginDialog dialog = new LoginDialog(mContext);
                        dialog.setFlag(flags[i], null, null);
                        dialog.show();
                        return;
                    }
                }
                // Only the channel entry (llId[4]) passes the current channel list along.
                if (view.getId()==llId[4]){
                    intent.putExtra("pin_dao_list", (Serializable) list);
                }

                mContext.startActivity(intent);
                break;
            }
        }
    };

    class ViewHeader {

        /**
         * Sized from llId, so it always has one slot per header entry.
         */
        LinearLayout[] LL = new LinearLayout[llId.length];// 头部入口布局
		LinearLayout centerLL;
		LinearLayout zeroLL;// 没有任何频道时出现显示
		Button zeroBtn;
    }

    class ViewHolder {
		RelativeLayout contentRL;
        HorizontalScrollView hsv;
        LinearLayout deleteLL;
        ImageView logoView;// 频道头像
        TextView titleText;// 频道标题
        TextView followNum;// 频道关注人数
        TextView todayNumTv;// 频道当天话题数
        TextView descTv;// 频道描述
        LinearLayout todayNewsLL;//频道卡片
        TextView TodayNewsNumTv;//频道卡片内容
    }
/****************************************end*****************************************************/
}
