/*
 * Handles "生活频道" links, whose content packs a title and keywords as "title:keywords".
 * getPortalInfo builds that string, and onClick and getIntent split it back apart and pass both
 * parts to ShopListActivity.
 */
package selnotia.emoji;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import selnotia.basic.ShopListActivity;
import selnotia.util.MyLog;

public class CSLifePindao extends CSProcessor {
	final public static String tag = "CSLifePindao-TAG";
	protected static String CS_KIND = "生活频道";
	
	public CSLifePindao(){
	};

	public CSLifePindao(TextView o, PortalInfo inf, int startIndex, int endIndex) {
		super(o, inf, startIndex, endIndex);
	}

	@Override
	public CSProcessor getInstance(TextView o, PortalInfo inf, int startIndex, int endIndex) {
		return new CSLifePindao(o, inf, startIndex, endIndex);
	}

	@Override
	public boolean checkKind(String kind) {
		return CS_KIND.equals(kind);
	}

	@Override
	public String getPortalKind() {
		return CS_KIND;
	}
	
	public static PortalInfo getPortalInfo(String title, String keywords){
		// The id is fixed at "-1" because only the content is read back. A ':' inside the title
		// shifts the parts: "Food:cafe:tea" gives title "Food" and keywords "cafe", and "tea" is
		// dropped.
		return new PortalInfo(CS_KIND, "-1", title + ":" + keywords);
	}
	
	@Override
	public void onClick(View widget) {
		MyLog.d(tag, "into onClick!");
		if( info == null || mTextView == null || !(mTextView.getContext() instanceof Activity)) return;
		Activity act = (Activity)mTextView.getContext();
		String[] strs = info.content != null ? info.content.split(":") : null;
		
		// Content with no ':' makes the click do nothing, and no toast is shown.
		if( strs == null || strs.length < 2 ) return;

		Intent i = new Intent(act, ShopListActivity.class);
		i.putExtra("title", strs[0]);
		i.putExtra("keywords", strs[1]);
		act.startActivity(i);
	}

	@Override
	public Intent getIntent(){
		// Needs the same Activity context and info as onClick; otherwise it returns null.
		if( info != null && mTextView != null && mTextView.getContext() instanceof Activity ){
			Activity act = (Activity)mTextView.getContext();
			String[] strs = info.content != null ? info.content.split(":") : null;
			// As in onClick, content without a ':' gives no Intent.
			if( strs == null || strs.length < 2 ) return null;
			
			Intent i = new Intent(act, ShopListActivity.class);
			i.putExtra("title", strs[0]);
			i.putExtra("keywords", strs[1]);
			
			return i;
		}else{
			return null;
		}
	}
}
