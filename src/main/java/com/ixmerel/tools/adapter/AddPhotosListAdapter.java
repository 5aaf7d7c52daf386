/*
 * Adapter for a folder list: each row shows one image bucket, with its first image as the cover,
 * the bucket name and the number of images. setData replaces the rows, and views are recycled
 * through a ViewHolder stored in each row's tag.
 */
package com.ixmerel.tools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerel.tools.bitmap.BitmapUtils;
import com.ixmerel.tools.entity.ImageBucket;

import java.util.ArrayList;
import java.util.List;

public class AddPhotosListAdapter extends BaseAdapter {

    private List<ImageBucket> list;
    private Context mContext;
    private BitmapUtils bitmapUtils;

    public AddPhotosListAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
        bitmapUtils = new BitmapUtils(mContext);
    }

    /**
     * A null list is ignored and the current rows stay, with no refresh.
     */
    public void setData(List<ImageBucket> imageBucketList) {
        if (imageBucketList != null) {
            list.clear();
            list.addAll(imageBucketList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        ImageBucket entity = list.get(i);
        if (view == null) {
            viewHolder = new ViewHolder();
            // Layout and view ids are resolved by name at runtime through getIdentifier.
            view = LayoutInflater.from(mContext).inflate(mContext.getResources().
                    getIdentifier("w_add_photos_listview_item", "layout",
                            mContext.getPackageName()), null);
            viewHolder.iv = (ImageView) view.findViewById(mContext.getResources().
                    getIdentifier("add_photos_lv_item_iv", "id",
                            mContext.getPackageName()));
            viewHolder.folderNameTv = (TextView) view.findViewById(mContext.getResources().
                    getIdentifier("add_photos_lv_folder_name_tv", "id",
                            mContext.getPackageName()));
            viewHolder.picNumTv = (TextView) view.findViewById(mContext.getResources().
                    getIdentifier("add_photos_lv_pic_num_tv", "id",
                            mContext.getPackageName()));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The cover is the bucket's first image, so each bucket needs at least one item, since
        // get(0) throws on an empty list. The thumbnail path is preferred whenever it is non-null,
        // without checking that the file exists.
        if (entity.getImageItemList().get(0).getThumbnail_path() == null) {
            bitmapUtils.
                    display(viewHolder.iv, entity.getImageItemList().get(0).getOrigin_path());
        } else {
            bitmapUtils.
                    display(viewHolder.iv, entity.getImageItemList().get(0).getThumbnail_path());
        }
        // String concatenation turns a null name into the text null.
        viewHolder.folderNameTv.setText("" + entity.getBucketName());
        // The count is the size of the bucket's list; a bucket of 12 images shows 12 in this
        // label.
        viewHolder.picNumTv.setText("共有" + entity.getImageItemList().size() + "张");
        return view;
    }

    /**
     * Holds the three views of a row, so recycled rows skip the id lookups.
     */
    class ViewHolder {
        ImageView iv;
        TextView folderNameTv, picNumTv;
    }
}
