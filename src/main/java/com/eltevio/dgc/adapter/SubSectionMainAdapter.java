/*
 * Lists sub-channels, each with its name and picture, and opens SectionMainActivity for the one
 * tapped. Rows reuse views through a holder kept in the row's tag. The picture is either a bundled
 * default logo or an image loaded by its id.
 */
package com.eltevio.dgc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.activity.SectionMainActivity;
import com.eltevio.dgc.entity.PindaoInfo;
import com.ixmerel.tools.bitmap.BitmapUtils;

import selnotia.jgzp.R;

import java.util.List;

/**
 *  子频道
 */
public class SubSectionMainAdapter extends BaseAdapter {

    private Context mContext;
    private List<PindaoInfo> list;
    private BitmapUtils bitmapUtils;

    public SubSectionMainAdapter(Context context, List<PindaoInfo> list) {
        this.mContext = context;
        this.list = list;
        bitmapUtils = new BitmapUtils(context);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            // Inflating against the parent without attaching lets the item layout's own size
            // settings apply.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sub_section_main_item_layout, parent, false);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.sub_section_item_riv);
            holder.tv = (TextView) convertView.findViewById(R.id.sub_section_item_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv.setText(""+list.get(position).getKind());
        // A null image id, or "0", means the channel has no picture of its own, so the default
        // logo is shown.
        if(list.get(position).getImg_id() == null || list.get(position).getImg_id().equals("0")){
            holder.iv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.section_channel_logo));
            // A recycled cell may still hold the last channel's picture over the logo.
            holder.iv.setImageDrawable(null);
        }else{
            // Any other id is turned into an image URL and loaded by BitmapUtils.
            String url = UrlApi.getImgUrl(mContext, R.string.comm_cut_img_url, list.get(position).getImg_id());
            bitmapUtils.display(holder.iv, url);
        }

        // A new listener is set on every bind so that a recycled row opens its current channel.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from the list at click time, using the position captured at
                // bind.
                PindaoInfo pindaoInfo = list.get(position);
                Intent intent = new Intent();
                intent.setClass(mContext, SectionMainActivity.class);
                intent.putExtra("kind_id", pindaoInfo.getId());
                // kind_id carries the channel id, and page is fixed to "public_section".
                intent.putExtra("page", "public_section");
                // The whole PindaoInfo travels as an extra, so it must be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("from_section_fragment", pindaoInfo);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView tv;
    }
}
