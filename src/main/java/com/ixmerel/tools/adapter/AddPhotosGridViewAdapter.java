/*
 * Grid adapter for picking photos. Each cell shows one image from the current folder with a toggle
 * that adds it to, or removes it from, a selection list shared with the caller, up to nine items.
 * Tapping the image opens PhotosPreviewActivity with the folder, the position and the selection. A
 * map of rotated items passed to notifyRotation is applied by id on the next redraw. The context
 * must be an AddPhotosActivity, because the adapter casts it to report the count, start the
 * preview and register the loader as a pause listener.
 */
package com.ixmerel.tools.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;
import com.ixmerel.tools.activity.AddPhotosActivity;
import com.ixmerel.tools.activity.PhotosPreviewActivity;
import com.ixmerel.tools.bitmap.BitmapUtils;
import com.ixmerel.tools.entity.ImageItem;
import com.ixmerel.tools.utils.LogUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddPhotosGridViewAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the folder's items, replaced by setData; getView may swap entries
     * for rotated versions.
     */
    private List<ImageItem> list;

    class ViewHolder {
        ImageView iv, ivChose;
    }

    private Context mContext;
    /**
     * Selection list held by reference, so additions and removals made here are visible to whoever
     * passed it in.
     */
    private List<ImageItem> mAddedList;

    /**
     * Rotated items keyed by item id, set by notifyRotation; null until then.
     */
    private HashMap<String, ImageItem> rotationMap;
    private final int VIEW_TYPE_ONE = 0, VIEW_TYPE_TWO = 1;
    private BitmapUtils bitmapUtils;

    public AddPhotosGridViewAdapter(Context context, List<ImageItem> addedList) {
        mContext = context;
        bitmapUtils = new BitmapUtils(context);
        list = new ArrayList<>();
        mAddedList = addedList;
        ((AddPhotosActivity) mContext).setPauseListener(bitmapUtils);
        bitmapUtils.configDiskCacheEnabled(false);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            // Layout and view ids are looked up by name at runtime, so a renamed resource makes
            // getIdentifier return 0 rather than failing at compile time.
            view = LayoutInflater.from(mContext).inflate(mContext.getResources().
                    getIdentifier("w_add_photos_gridview_item", "layout",
                            mContext.getPackageName()), null);
            viewHolder.iv = (ImageView) view.findViewById(mContext.getResources().
                    getIdentifier("add_photos_item_iv", "id",
                            mContext.getPackageName()));
            viewHolder.ivChose = (ImageView) view.findViewById(mContext.getResources().
                    getIdentifier("add_photos_item_chose_iv", "id",
                            mContext.getPackageName()));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The thumbnail is used only when its path is set and the file exists; otherwise the
        // original is loaded with an 80 by 80 default size limit set on the shared loader.
        if (list.get(i).getThumbnail_path() != null && new File(list.get(i).getThumbnail_path()).exists()) {
            bitmapUtils.display(viewHolder.iv, list.get(i).getThumbnail_path());
        } else {
            bitmapUtils.configDefaultBitmapMaxSize(80, 80);
            bitmapUtils.display(viewHolder.iv, list.get(i).getOrigin_path());
        }
        /*若是从预览界面返回，旋转的图片需要根据存下来的Map进行相关的旋转 */
        if (rotationMap != null && rotationMap.get(list.get(i).getId()) != null) {
            // Replacing the list entry keeps the rotated item for later clicks and previews; the
            // view is turned by the degree modulo 360, so 450 becomes 90.
            list.set(i, rotationMap.get(list.get(i).getId()));
            ViewHelper.setRotation(viewHolder.iv, list.get(i).getRotationDegree() % 360);
        }

        viewHolder.ivChose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e(list.get(i).getId() + list.get(i).toString());
                // A second tap removes the item. Adding is refused once nine are selected, yet the
                // count is still reported to the activity.
                if (mAddedList.contains(list.get(i))) {
                    mAddedList.remove(list.get(i));
                    ((ImageView) view).setImageResource(mContext.getResources()
                            .getIdentifier
                                    ("w_add_photos_item_chose_btn",
                                            "drawable", mContext.getPackageName()));
                } else {
                    if (mAddedList.size() < 9) {
                        mAddedList.add(list.get(i));
                        ((ImageView) view).setImageResource(mContext.getResources()
                                .getIdentifier
                                        ("w_add_photos_item_chosed_btn",
                                                "drawable", mContext.getPackageName()));
                    }
                }
                ((AddPhotosActivity) mContext).setchosePicNum(mAddedList.size());
            }
        });
        viewHolder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入预览界面可浏览当前文件夹的图片
                Intent intent = new Intent();
                intent.putExtra("from", "add_photos_action");
                // The preview gets the whole folder list, the tapped index and the current
                // selection; its result returns to AddPhotosActivity under request code 99.
                intent.putExtra("photos_data", (Serializable) list);
                intent.putExtra("chosen_position", i);
                intent.putExtra("chosen_photos_data", (Serializable) mAddedList);
                intent.setClass(mContext, PhotosPreviewActivity.class);
                ((AddPhotosActivity) mContext).startActivityForResult(intent, 99);

            }
        });
        // Runs before the membership check below, so that the check sees the same object this cell
        // shows.
        isChosen(i);
        if (mAddedList.contains(list.get(i))) {
            viewHolder.ivChose.setImageResource(mContext.getResources()
                    .getIdentifier
                            ("w_add_photos_item_chosed_btn",
                                    "drawable", mContext.getPackageName()));
        } else {
            viewHolder.ivChose.setImageResource(mContext.getResources()
                    .getIdentifier
                            ("w_add_photos_item_chose_btn",
                                    "drawable", mContext.getPackageName()));
        }
        return view;
    }

    /**
     * Copies the given list rather than keeping it; null yields an empty grid, and the view is
     * refreshed either way.
     */
    public void setData(List<ImageItem> mAllPicPath) {
        list.clear();
        if (mAllPicPath != null) {
            list.addAll(mAllPicPath);
        }
        notifyDataSetChanged();
    }

    /**
     * A null map is ignored, and the previous one stays in effect.
     */
    public void notifyRotation(HashMap<String, ImageItem> rotationMap) {
        if (rotationMap != null) {
            this.rotationMap = rotationMap;
            notifyDataSetChanged();
        }
    }

    /**
     * Finds a selected item with the same id as the cell's item and puts the cell's instance in
     * its place at the same index. This way contains and remove in getView work on the object the
     * grid holds, even after a rotated copy has replaced it.
     */
    private void isChosen(int position) {
        for (int i = 0; i < mAddedList.size(); i++) {
            if (mAddedList.get(i).getId().equals(list.get(position).getId())) {
                mAddedList.remove(i);
                mAddedList.add(i, list.get(position));
                break;
            }
        }
    }


}
