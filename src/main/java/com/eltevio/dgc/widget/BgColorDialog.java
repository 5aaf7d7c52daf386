/*
 * Shows a dialog holding a three-column grid of square cells, each painted with one resource from
 * colorIdList. A tap reports the position and resource id to the listener and dismisses the
 * dialog. getInstance titles the dialog and assigns the array after the constructor has built the
 * grid, so the adapter reads colorIdList on each call instead of keeping its own copy.
 */
package com.eltevio.dgc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixmerel.tools.utils.ScreenUtil;

/**
 * Dialog showing a grid of background colors to pick from
 */
public class BgColorDialog extends Dialog implements AdapterView.OnItemClickListener {

	public static String tag = "BgColorDialog-TAG";

	// Color array resources
	int[] colorIdList = null;

	BgColorLisenter lisenter = null;
	Context context = null;
	GridView gridView = null;

	public BgColorDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		init();
	}

	public BgColorDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	public BgColorDialog(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * New instance
	 */
	public static BgColorDialog getInstance(Context c, int[] imgIdList) {
		BgColorDialog dialog = new BgColorDialog(c);
		dialog.setTitle("画板颜色");
		dialog.colorIdList = imgIdList;
		dialog.setCancelable(true);

		return dialog;
	}

	public void setLisenter(BgColorLisenter l) {
		this.lisenter = l;
	}

	/**
	 * Called from each constructor, while colorIdList is still null; the grid is the dialog's
	 * whole content view.
	 */
	void init() {
		gridView = new GridView(context);
		gridView.setAdapter(new GridViewAdapter(context));
		// GridView 3 columns
		gridView.setNumColumns(3);
		// no spacing between columns
		gridView.setHorizontalSpacing(0);
		// no spacing between rows
		gridView.setVerticalSpacing(0);
		// set padding
		gridView.setPadding(0, 0, 0, 0);

		gridView.setOnItemClickListener(this);

		this.setContentView(gridView);
	}

	class GridViewAdapter extends BaseAdapter {

		private Context mContext;

		public GridViewAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			// A null array gives an empty grid instead of an exception.
			return colorIdList != null ? colorIdList.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cells are squares a third of ScreenUtil.SCREEN_WIDTH wide, so 1080 gives 360 px.
		 * Recycled views keep their params and only get a new background.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(mContext);
				// Set each GridView size
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(ScreenUtil.SCREEN_WIDTH / 3,
						ScreenUtil.SCREEN_WIDTH / 3);
				imageView.setLayoutParams(params);

			} else {
				imageView = (ImageView) convertView;
			}
			imageView.setBackgroundResource(colorIdList[position]);
			return imageView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Positions beyond the array, or a null array, are ignored without dismissing.
		if (colorIdList == null || colorIdList.length <= pos) {
			return;
		}

		// With no listener, a tap only dismisses the dialog.
		if (lisenter != null) {
			lisenter.setBgColor(pos, colorIdList[pos]);
		}

		this.dismiss();
	}

	/**
	 * Receives the grid position and the resource id at that position.
	 */
	public interface BgColorLisenter {
		public void setBgColor(int pos, int colorId);
	}

}
