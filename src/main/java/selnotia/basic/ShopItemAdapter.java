/*
 * Binds a list of ShopItemInfo records to list rows inflated from the shop_item3 layout. Rows are
 * recycled: a row is inflated only when the ListView has none to reuse, and its child views are
 * cached in a ViewHolder kept as the row's tag. Each call then fills only the logo, texts and
 * like-mark visibility for the given position. The adapter stores the caller's list reference, so
 * items the caller adds appear after notifyDataSetChanged.
 */
package selnotia.basic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import selnotia.jgzp.R;

import java.util.List;

public class ShopItemAdapter extends BaseAdapter {
    private List<ShopItemInfo> applicationItemInfoList;
    private LayoutInflater layoutInflater;

    public ShopItemAdapter(
            Context context,
            List<ShopItemInfo> applicationItemInfoList) {
        this.applicationItemInfoList = applicationItemInfoList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return applicationItemInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return applicationItemInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id names a row slot rather than a particular shop.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row pays for inflation and findViewById; the holder saved in the tag lets
        // recycled rows skip both.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.shop_item3, null);
            viewHolder = new ViewHolder();
            viewHolder.logo = (ImageView) convertView.findViewById(R.id.ShopItemLogo);
            viewHolder.name = (TextView) convertView.findViewById(R.id.shop_name);
            viewHolder.name.getPaint();
            viewHolder.distance = (TextView) convertView.findViewById(R.id.DistanceText);
            viewHolder.notice = (TextView) convertView.findViewById(R.id.shop_notice);
            viewHolder.info = (TextView) convertView.findViewById(R.id.shop_item_etcinfo);
            viewHolder.addr = (TextView) convertView.findViewById(R.id.shop_addr);
            viewHolder.likeImg = (ImageView) convertView.findViewById(R.id.like_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ShopItemInfo info = applicationItemInfoList.get(position);
        viewHolder.logo
                .setBackgroundDrawable(applicationItemInfoList.get(position)
                        .getLogo());
        viewHolder.name.
                setText(applicationItemInfoList.get(position).getName());
        viewHolder.distance.
                setText(applicationItemInfoList.get(position).getDistance());
        viewHolder.notice.
                setText(applicationItemInfoList.get(position).getNotice());
        viewHolder.info.
                setText(applicationItemInfoList.get(position).getInfo());
        viewHolder.addr.
                setText("@" + applicationItemInfoList.get(position).getAddress());
        // Visibility is set in both branches because a recycled row may still carry the previous
        // shop's state; GONE also removes the image's space.
        if (info.getBCollect()) {
            viewHolder.likeImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.likeImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Child views of one row, looked up once and stored as that row's tag.
     */
    private class ViewHolder {
        ImageView logo;
        ImageView likeImg;
        TextView name;
        TextView distance;
        TextView notice;
        TextView info;
        TextView addr;
    }
}
