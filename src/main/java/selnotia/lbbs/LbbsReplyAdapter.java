/*
 * Binds each LbbsPostReplyInfo to a recycled row held in a ViewHolder. Every listener, visibility
 * and adapter is set again on each call so that recycled rows keep nothing from earlier items.
 * Click handlers and the avatar callback are inner-class instances of the owning
 * LbbsPostViewActivity, created per row. The list is held by reference.
 */
package selnotia.lbbs;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevio.dgc.adapter.ContentAdapter;
import com.eltevio.dgc.adapter.SubCommentAdapter;
import com.eltevio.dgc.entity.SubList;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.eltevio.dgc.widget.custom.AudioPlayLayout;
import com.ixmerel.tools.widget.InnerListView;

import java.util.ArrayList;
import java.util.List;

import selnotia.jgzp.R;
import selnotia.util.TimeTool;

/**
 * 帖子的回复列表：头像、名字、楼层、时间、内容、语音、操作按钮和子回复。
 * 按钮和头像用 LbbsPostViewActivity 的监听和图片回调
 */
public class LbbsReplyAdapter extends BaseAdapter {
	private final LbbsPostViewActivity activity;
	private final List<LbbsPostReplyInfo> list;
	private final Handler handler;

	public LbbsReplyAdapter(LbbsPostViewActivity activity, List<LbbsPostReplyInfo> list, Handler handler) {
		this.activity = activity;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.list = list != null ? list : new ArrayList<LbbsPostReplyInfo>();
		this.handler = handler;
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
		// The row position serves as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder h;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.lbbs_post_reply_item, parent, false);
			h = new ViewHolder();
			h.tx = (ImageView) view.findViewById(R.id.reply_tx_iv);
			h.name = (TextView) view.findViewById(R.id.reply_name_tv);
			h.layer = (TextView) view.findViewById(R.id.reply_layer_tv);
			h.time = (TextView) view.findViewById(R.id.reply_time_tv);
			h.content = (InnerListView) view.findViewById(R.id.reply_content_ilv);
			h.audio = (AudioPlayLayout) view.findViewById(R.id.reply_audio);
			h.reply = view.findViewById(R.id.reply_btn);
			h.edit = view.findViewById(R.id.reply_edit_btn);
			h.del = view.findViewById(R.id.reply_del_btn);
			h.subList = (InnerListView) view.findViewById(R.id.reply_sub_ilv);
			view.setTag(h);
		} else {
			h = (ViewHolder) view.getTag();
		}
		LbbsPostReplyInfo info = list.get(position);

		// A null or "0" avatar id shows the loader's default bitmap without any request; any other
		// id asks the loader, with a callback bound to this reply.
		Bitmap tx = info.tx_id == null || info.tx_id.equals("0") ? activity.txUtil.DEFAULT_IMG
				: activity.txUtil.getBitmapFromImgid(info.tx_id, activity.new LoadReplyImageCallback(info));
		h.tx.setImageBitmap(tx);
		View.OnClickListener userPage = activity.new UserPageListener(info);
		h.tx.setOnClickListener(userPage);
		h.name.setOnClickListener(userPage);
		h.name.setText(info.user_name);
		h.layer.setText(info.layer + "楼");
		// Converts seconds to milliseconds, so 1700 becomes 1700000.
		h.time.setText(TimeTool.getFriedlyTimeStr2(info.reply_time * 1000L));
		h.content.setAdapter(new ContentAdapter(activity, info.content, handler));

		// Audio is shown only when the id is neither null nor "0" and the length is positive.
		boolean hasAudio = info.xid != null && !info.xid.equals("0") && info.xlen > 0;
		h.audio.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
		if (hasAudio)
			h.audio.setAudioInfo(info.xid, info.xlen);

		h.reply.setOnClickListener(activity.new MyToReplyListener(info, null));
		// Edit and delete appear for managers, for parent managers, or when the reply's uid equals
		// the stored udid. Their listeners are set even when the buttons are hidden.
		boolean canManage = info.bManage || info.bParentManage
				|| (info.uid != null && info.uid.equals(SharedPrefUtils.getInstance().getsUdid()));
		h.edit.setVisibility(canManage ? View.VISIBLE : View.GONE);
		h.del.setVisibility(canManage ? View.VISIBLE : View.GONE);
		h.edit.setOnClickListener(activity.new MyEditReplyListener(info, null));
		h.del.setOnClickListener(activity.new MyDelReplyListener(info, null));

		if (info.list != null && info.list.size() > 0) {
			// LbbsPostSubReplyInfo 是 SubList，子回复列表直接交给 SubCommentAdapter
			info.listAdapter = new SubCommentAdapter(activity, (List<SubList>) (List<?>) info.list);
			h.subList.setAdapter(info.listAdapter);
			h.subList.setVisibility(View.VISIBLE);
		} else {
			// Clearing listAdapter keeps an old adapter from staying on a reply whose sub-replies
			// are gone.
			info.listAdapter = null;
			h.subList.setVisibility(View.GONE);
		}
		return view;
	}

	static class ViewHolder {
		ImageView tx;
		TextView name, layer, time;
		InnerListView content, subList;
		AudioPlayLayout audio;
		View reply, edit, del;
	}
}
