/*
 * Feeds the list of ScrollTabsEntity into a DragGridView, with one cell per entry that shows its
 * tab name. Dragging works through two callbacks: setHideItem blanks one cell, and reorderItems
 * moves an entry within the list itself. Both then redraw the grid. Tapping a cell passes that
 * entry's flag to ChannelFragment.itemClick and then closes the fragment's popup window.
 */
package com.eltevio.dgc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevio.dgc.entity.ScrollTabsEntity;
import com.eltevio.dgc.fragment.ChannelFragment;
import com.ixmerel.tools.widget.draggridview.DragGridView;

import java.util.List;

import selnotia.jgzp.R;

/**
 * 排序弹窗里的标签格子：拖动改变列表顺序，点一个标签就切到它并关闭弹窗
 */
public class DragAdapter extends BaseAdapter implements DragGridView.DragGridBaseAdapter {
    private final Context mContext;
    private final List<ScrollTabsEntity> list;
    private final ChannelFragment fragment;
    /**
     * Position drawn invisible while it is being dragged; -1 matches no position, so every cell
     * shows.
     */
    private int hidePosition = -1;

    public DragAdapter(Context context, List<ScrollTabsEntity> list, ChannelFragment fragment, DragGridView gridView) {
        this.mContext = context;
        this.list = list;
        this.fragment = fragment;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_popupwindow_grid_item, parent, false);
        }
        final ScrollTabsEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_tabs)).setText(entity.getTab_name());
        // Visibility is set both ways because a recycled view may still be invisible from an
        // earlier drag.
        convertView.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
        // The listener is replaced on every bind; otherwise a recycled view would open the entry
        // it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.itemClick(entity.getFlag());
                fragment.closePopupWindow();
            }
        });
        return convertView;
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // Remove runs before add, so newPosition counts in the shortened list: moving 0 to 2 in
        // [A,B,C,D] gives [B,C,A,D]. This is the list passed to the constructor, so the caller
        // sees the new order.
        list.add(newPosition, list.remove(oldPosition));
        notifyDataSetChanged();
    }

    @Override
    public void setHideItem(int hidePosition) {
        this.hidePosition = hidePosition;
        notifyDataSetChanged();
    }
}
