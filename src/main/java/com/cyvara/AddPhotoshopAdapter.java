/*
 * Backs a grid of photo files, where each cell shows a thumbnail and a check mark. Tapping a cell
 * adds or removes its path in the checkImages map of the PostedActivity held in
 * Variable.postedActivity. The selection lives in that shared map rather than in the adapter, so
 * Variable.postedActivity must be set before any cell is built or tapped. After each change, the
 * hosting activity's checkNum text is rewritten with the new count.
 */
package com.cyvara;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import selnotia.dbop.SelnotiaDb;
import selnotia.jgzp.R;

/**
 * 一天的照片：缩略图和选中标记。点一张选中或取消，最多 9 张
 */
public class AddPhotoshopAdapter extends BaseAdapter {
	private final AddPhotosActivity activity;
	private final SelnotiaDb db;
	private List<FileInfo> fileInfos;
	/** 最近显示的缩略图 */
	public Bitmap bitmap;

	public AddPhotoshopAdapter(AddPhotosActivity activity, List<FileInfo> fileInfos) {
		this.activity = activity;
		this.fileInfos = fileInfos;
		// Used only to look up a cached thumbnail path by file name.
		db = new SelnotiaDb(activity);
	}

	public void setFileInfos(List<FileInfo> fileInfos) {
		this.fileInfos = fileInfos;
	}

	@Override
	public int getCount() {
		return fileInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return fileInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RelativeLayout view = convertView != null ? (RelativeLayout) convertView
				: (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.add_photoshop_item, parent, false);
		final FileInfo info = fileInfos.get(position);
		final PhotoView photoView = new PhotoView();
		photoView.button = (ImageView) view.findViewById(R.id.add_photoshop_check);
		String thumb = db.getSDCardLoadingImage(info.name);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A cached thumbnail is decoded at full size. Without one, the original file is decoded at
		// a sample size of 10, which the decoder rounds down to a power of two, so 8, which cuts
		// width and height to an eighth.
		opts.inSampleSize = thumb != null ? 1 : 10;
		// The bitmap field is overwritten on every getView, so it holds the thumbnail of the cell
		// built last, not of any particular position.
		bitmap = BitmapFactory.decodeFile(thumb != null ? thumb : info.path, opts);
		((ImageView) view.findViewById(R.id.add_photoshop_iv)).setImageBitmap(bitmap);
		// Reading the flag from the shared map makes recycled cells and a reopened screen show the
		// current selection.
		photoView.flag = Variable.postedActivity.checkImages.containsKey(info.path);
		photoView.button.setBackgroundResource(photoView.flag ? R.drawable.photos_right_top2 : R.drawable.photos_right_top1);
		// Each call creates a new PhotoView and a new listener, so a recycled view's tag and
		// listener always refer to the position it now shows.
		view.setTag(photoView);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoView pv = (PhotoView) view.getTag();
				// Removing is always allowed, but adding is refused with a toast once 9 paths are
				// stored. For example, with 9 checked, a tap on an unchecked cell leaves both the
				// map and the mark unchanged.
				if (pv.flag) {
					Variable.postedActivity.checkImages.remove(info.path);
				} else if (Variable.postedActivity.checkImages.size() >= 9) {
					Toast.makeText(activity, "最多只能选9张图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					Variable.postedActivity.checkImages.put(info.path, info.path);
				}
				// The mark is flipped only after the map has changed, so the icon and the map stay
				// in agreement.
				pv.flag = !pv.flag;
				pv.button.setBackgroundResource(pv.flag ? R.drawable.photos_right_top2 : R.drawable.photos_right_top1);
				// The label shows the map size over 9, for example 3/9 after three picks.
				activity.checkNum.setText("完成(" + Variable.postedActivity.checkImages.size() + "/9)");
			}
		});
		return view;
	}

	/**
	 * 格子的标记：选中按钮和是否选中
	 */
	public class PhotoView {
		public ImageView button;
		public boolean flag;
	}
}
