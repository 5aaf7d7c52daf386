/*
 * Handles "频道" links that carry a channel id and name. A click opens SectionMainActivity with
 * kind_id and kind_name, while getIntent targets LbbsMainCardListActivity with kind_id, kind and
 * zero user_num and label extras, so the two paths lead to different screens.
 */
package selnotia.emoji;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eltevio.dgc.activity.SectionMainActivity;

import selnotia.lbbs.LbbsMainCardListActivity;
import selnotia.util.MyLog;

public class CSPindao extends CSProcessor {
	final public static String tag = "CSPindao-TAG";
	protected static String CS_KIND = "频道";
	
	public CSPindao(){
	};

	public CSPindao(TextView o, PortalInfo inf, int startIndex, int endIndex) {
		super(o, inf, startIndex, endIndex);
	}

	@Override
	public CSProcessor getInstance(TextView o, PortalInfo inf, int startIndex, int endIndex) {
		return new CSPindao(o, inf, startIndex, endIndex);
	}

	@Override
	public boolean checkKind(String kind) {
		return CS_KIND.equals(kind);
	}

	@Override
	public String getPortalKind() {
		return CS_KIND;
	}
	
	public static PortalInfo getPortalInfo(String id, String name){
		return new PortalInfo(CS_KIND, id, name);
	}
	
	@Override
	public void onClick(View widget) {
		MyLog.d(tag, "on click!");
		// There is no Activity check here, unlike most other kinds; the TextView's own context
		// starts the screen.
		if( info == null || mTextView == null ) return;
		
		Intent intent = new Intent();
		intent.putExtra("from", "lbbs_post_view_activity");
		intent.putExtra("kind_id", info.id);
		intent.putExtra("kind_name", info.content);
		intent.setClass(mTextView.getContext(), SectionMainActivity.class);
		mTextView.getContext().startActivity(intent);
	}
	
	@Override
	public Intent getIntent(){
		// mTextView and info are used without the null checks onClick has, so both must be set
		// before calling.
		Intent i = new Intent(mTextView.getContext(), LbbsMainCardListActivity.class);
		i.putExtra("kind_id", info.id);
		i.putExtra("kind", info.content);
		i.putExtra("user_num", 0);
		i.putExtra("label", 0);
		
		return i;
	}
}
