/*
 * Binds each PindaoInfo to a row with a logo, a title and a check icon. The icon is shown when the
 * row's title equals the title stored under "selectPindao" in SelectPinDaoActivity's static map,
 * so rows match by title, not by id. Rows are recycled through a ViewHolder kept as the view's
 * tag, and the activity's click handler reads that same tag.
 */
package selnotia.dfmh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import selnotia.jgzp.R;
import selnotia.pindao.PindaoInfo;

import java.util.List;

public class SelectPindaoAdapter extends BaseAdapter{
	
    
	private LayoutInflater inflater;
	private List<PindaoInfo> infos;
	private Context context;
	
	public SelectPindaoAdapter() {
	}
	
	public SelectPindaoAdapter(Context context, List<PindaoInfo> infos) {
		this.context = context;
		this.infos = infos;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so ListView never calls getItem or getView, which both
		// assume the list is set.
		return infos != null ?infos.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PindaoInfo info = infos.get(position);
		ViewHolder holder = null;
		// A new row is inflated only when there is no view to recycle; otherwise the holder saved
		// in the tag is reused.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.app_select_pindao_item, null);
			holder = new ViewHolder();
			holder.logoView = convertView.findViewById(R.id.select_pindao_logo);
			holder.titleText = (TextView) convertView.findViewById(R.id.select_pindao_title);
			holder.imageView = (ImageView) convertView.findViewById(R.id.select_pindao_images);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (null != info.img) {
			holder.logoView.setBackgroundDrawable(info.img);
		}
		
		if (null != info.title) {
			holder.titleText.setText(""+info.title);
		}
		
		String str = SelectPinDaoActivity.selectPindao.get("selectPindao");
		// The else branch clears the icon, because a recycled row may still show the mark from
		// another item.
		if (null != str && str.equals(info.title)) {
			holder.imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sure_addr_ico));
		} else {
			holder.imageView.setBackgroundDrawable(null);
		}
		return convertView;
	}
	
	/**
	 * Keeps a row's child views so that getView and the activity's click handler can reach them
	 * through the view's tag.
	 */
	public class ViewHolder {
		
		public View logoView;
		public TextView titleText;
		public ImageView imageView;
		public PindaoInfo info;
		public String king;
	}
	

}
