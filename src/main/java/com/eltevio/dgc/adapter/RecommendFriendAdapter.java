/*
 * Binds a list of recommended friends to list rows: each row shows a round avatar, the friend's
 * name and a one-line activity text. The avatar is loaded from an image URL built from the
 * friend's tx_id. The activity text is the "title" field parsed from the friend's dynamic JSON
 * string. The list is stored by reference, so whoever changes it must call notifyDataSetChanged.
 */
package com.eltevio.dgc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.entity.RecommendFriends;
import com.ixmerel.tools.bitmap.BitmapUtils;
import com.ixmerel.tools.widget.CircleImageView;

import selnotia.jgzp.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFriendAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	private List<RecommendFriends> friends;
	BitmapUtils bitmapUtils;
	
	public RecommendFriendAdapter(Context context, List<RecommendFriends> friends) {
		super();
		this.context = context;
		this.friends = friends;
		
		inflater = LayoutInflater.from(context);
		
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never asks getItem or getView for a
		// position.
		return friends != null ? friends.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recommend_friends_item, null);
		}
		final RecommendFriends friend = friends.get(position);
		CircleImageView headImg = (CircleImageView)convertView.findViewById(R.id.recom_friend_head);
		String url = UrlApi.getImgUrl(context,R.string.comm_cut_img_url, friend.getTx_id());
		bitmapUtils.display(headImg, url);
		TextView friendName = (TextView)convertView.findViewById(R.id.recom_friend_name);
		TextView friendDynamic = (TextView)convertView.findViewById(R.id.recom_friend_dynamic);
		
		friendName.setText(friend.getName());
		// Cleared first because recycled rows keep the previous friend's text. It stays empty when
		// dynamic is null, the literal "null", unparseable or has no "title", since getString
		// throws a JSONException that is caught below.
		friendDynamic.setText("");
		if(friend.getDynamic()!=null &&!friend.getDynamic().equals("null")){
			String dynamic = friend.getDynamic();
			try {
				JSONObject jsonObject = new JSONObject(dynamic);
				if(jsonObject!=null){
					friendDynamic.setText(jsonObject.getString("title"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The tag carries the bound friend, so code holding only the row view can get back to its
		// data.
		convertView.setTag(friend);
		return convertView;
	}

}
