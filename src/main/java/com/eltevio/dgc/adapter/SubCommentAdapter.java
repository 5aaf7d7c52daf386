/*
 * Shows the second-level replies under one comment as rows of author name, content and time. Rows
 * reuse their views through a holder kept in the row's tag. Each row's content is drawn in a
 * nested InnerListView by a new ContentAdapter.
 */
package com.eltevio.dgc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevio.dgc.entity.SubList;
import com.ixmerel.tools.bitmap.BitmapUtils;
import com.ixmerel.tools.utils.TimeUtils;
import com.ixmerel.tools.widget.InnerListView;

import selnotia.jgzp.R;

import java.util.List;

/**
 * 子评论信息（一级评论下包含的二级评论）
 */
public class SubCommentAdapter extends BaseAdapter {

    private Context mContext;
    private BitmapUtils bitmapUtils;
    /**
     * Held by reference; the adapter reads it live and never copies or changes it.
     */
    private List<SubList> subList;

    public SubCommentAdapter(Context context, List<SubList> subList) {
        this.mContext = context;
        this.subList = subList;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return subList.size();
    }

    @Override
    public Object getItem(int position) {
        return subList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up only when a row is first inflated. Recycled rows get their holder
        // back from the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sub_comment_layout, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.sub_comment_name_tv);
            holder.innerListView = (InnerListView) convertView.findViewById(R.id.sub_comment_content_ilv);
            holder.time = (TextView) convertView.findViewById(R.id.sub_comment_time_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(""+subList.get(position).getUser_name());
        // Each bind builds a new content adapter for the nested list, passing null as its third
        // argument.
        ContentAdapter commentContentAdapter = new ContentAdapter(mContext, subList.get(position).getContent(), null);
        holder.innerListView.setAdapter(commentContentAdapter);
        // reply_time is handed to TimeUtils without any scaling.
        holder.time.setText(""+TimeUtils.getFriedlyTimeStr(subList.get(position).getReply_time()));

        return convertView;
    }

    class ViewHolder {
        TextView name;
        InnerListView innerListView;
        TextView time;
    }
}
