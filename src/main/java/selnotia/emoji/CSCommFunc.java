/*
 * Handles "常用功能" links, which point to a common function. getInstance makes a new handler for each
 * link from a prototype. onClick and getIntent both turn the link's PortalInfo into a PindaoInfo
 * of kind "comm_fuc", keeping its id and using its content as the title, and ask PindaoInfoParser
 * for the matching Intent. onClick starts that Intent or shows the cs_unexist toast when the
 * parser returns none.
 */
package selnotia.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import selnotia.jgzp.R;
import selnotia.pindao.PindaoInfo;
import selnotia.pindao.PindaoInfoParser;
import selnotia.util.MyLog;

public class CSCommFunc extends CSProcessor {
	final public static String tag = "CSCommFunc-TAG";
	protected static String CS_KIND = "常用功能";
	/**
	 * Stays null after the no-arg constructor, so getPortalInfo, onClick and getIntent need an
	 * instance built with a Context or a TextView.
	 */
	PindaoInfoParser parser = null;
	
	public CSCommFunc(){
	};
	
	public CSCommFunc(Context context){
		parser = new PindaoInfoParser(context);
	}

	public CSCommFunc(TextView o, PortalInfo inf, int startIndex, int endIndex) {
		super(o, inf, startIndex, endIndex);
		
		parser = new PindaoInfoParser(o.getContext());
	}

	@Override
	public CSProcessor getInstance(TextView o, PortalInfo inf, int startIndex, int endIndex) {
		return new CSCommFunc(o, inf, startIndex, endIndex);
	}

	@Override
	public boolean checkKind(String kind) {
		return CS_KIND.equals(kind);
	}

	@Override
	public String getPortalKind() {
		return CS_KIND;
	}
	
	public PortalInfo getPortalInfo(String title){
		// The "" + concatenation turns the parser's id into a String whatever its type.
		return new PortalInfo(CS_KIND, ""+parser.getIdFromTitle(title), title);
	}
	
	@Override
	public void onClick(View widget) {
		MyLog.d(tag, "into onClick!");
		// Only an Activity context is used to start the screen; without one the click is silently
		// ignored.
		if( info == null || mTextView == null || !(mTextView.getContext() instanceof Activity)) return;
		Activity act = (Activity)mTextView.getContext();

		PindaoInfo pInfo = new PindaoInfo();
		pInfo.id = info.id;
		pInfo.kind = "comm_fuc";
		pInfo.title = info.content;
		
		Intent i = parser.getCommFuncIntent(pInfo);
		if( i == null ){
			Toast.makeText(mTextView.getContext(),
					mTextView.getContext().getString(R.string.cs_unexist),
					Toast.LENGTH_SHORT).show();
		}else{
			act.startActivity(i);
		}
	}

	@Override
	public Intent getIntent(){
		Intent i = null;
		// Uses the same guards as onClick and returns null when they fail or when the parser has
		// no Intent.
		if( info == null || mTextView == null || !(mTextView.getContext() instanceof Activity)) return i;
		
		PindaoInfo pInfo = new PindaoInfo();
		pInfo.id = info.id;
		pInfo.kind = "comm_fuc";
		pInfo.title = info.content;
		
		Intent ii = parser.getCommFuncIntent(pInfo);
		if( ii == null ){
			return null;
		}else{
			return ii;
		}
	}
}
