/*
 * Handles "话说" links that point to a post by id and subject. onClick and getIntent both build an
 * Intent for LbbsPostViewActivity with post_id and subject. When the TextView sits inside
 * LbbsLastPostsActivity or LbbsHotPostsActivity, the Intent is built with that activity's parent
 * as its context. The start call itself still goes through the TextView's own context.
 */
package selnotia.emoji;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import selnotia.lbbs.LbbsHotPostsActivity;
import selnotia.lbbs.LbbsLastPostsActivity;
import selnotia.lbbs.LbbsPostViewActivity;
import selnotia.util.MyLog;
import selnotia.widget.PostPreviewPopWin;

public class CSPost extends CSProcessor {
	final public static String tag = "CSPost-TAG";
	protected static String CS_KIND = "话说";
	PostPreviewPopWin popWin = null;
	
	public CSPost(){
	};

	public CSPost(TextView o, PortalInfo inf, int startIndex, int endIndex) {
		super(o, inf, startIndex, endIndex);
	}

	@Override
	public CSProcessor getInstance(TextView o, PortalInfo inf, int startIndex, int endIndex) {
		return new CSPost(o, inf, startIndex, endIndex);
	}

	@Override
	public boolean checkKind(String kind) {
		return CS_KIND.equals(kind);
	}

	@Override
	public String getPortalKind() {
		return CS_KIND;
	}
	
	public static PortalInfo getPortalInfo(String post_id, String subject){
		return new PortalInfo(CS_KIND, post_id, subject);
	}
	
	@Override
	public void onClick(View widget) {
		MyLog.d(tag, "into onClick!");
		if( info == null || mTextView == null )return;
		Context context = mTextView.getContext();
		
		// getParent returns the activity that embeds this one as a child, and that parent becomes
		// the context the Intent is built with.
		if(context instanceof LbbsLastPostsActivity){
			context = ((LbbsLastPostsActivity)context).getParent();
		}
		
		if(context instanceof LbbsHotPostsActivity){
			context = ((LbbsHotPostsActivity)context).getParent();
		}
		
		// Either value of directVisitCS opens the same screen with the same extras, since info was
		// already checked for null.
		if( directVisitCS){
			Intent i = new Intent(context, LbbsPostViewActivity.class);
			i.putExtra("post_id", info.id);
			i.putExtra("subject", info.content);
			mTextView.getContext().startActivity(i);
		}else{
			Log.e("---------", "post");
			Intent i = new Intent(context, LbbsPostViewActivity.class);
			i.putExtra("post_id", info != null ? info.id : "0");
			i.putExtra("subject", info != null ? info.content : "");				
			mTextView.getContext().startActivity(i);
		}
	}

	@Override
	public Intent getIntent(){
		// mTextView and info are used without null checks, so both must be set before calling.
		Context context = mTextView.getContext();
		
		if(context instanceof LbbsLastPostsActivity){
			context = ((LbbsLastPostsActivity)context).getParent();
		}
		
		if(context instanceof LbbsHotPostsActivity){
			context = ((LbbsHotPostsActivity)context).getParent();
		}
		
		Intent i = new Intent(context, LbbsPostViewActivity.class);
		i.putExtra("post_id", info.id);
		i.putExtra("subject", info.content);
		
		return i;
	}
}
