/*
 * Handles "页面" links, which open one of the app's own screens. Three parallel static arrays pair
 * each page id with an activity class and a display name, and initPageMap copies them into two
 * lookup maps. Both maps start empty, so initPageMap must run before getIntent, getTitle2Id or
 * getPortalInfo return anything. A click looks up the class for the link's numeric id, adds the
 * "user_start" extra and some per-page extras, then starts it, or shows the cs_unexist toast when
 * no class matches.
 */
package selnotia.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import selnotia.basic.MoreInfoActivity;
import selnotia.basic.UserHomeActivity;
import selnotia.basic.WhiteActivity;
import selnotia.circle.CircleCreatorActivity;
import selnotia.circle.CircleListActivity;
import selnotia.jgzp.HuashuoMainActivity;
import selnotia.jgzp.HuashuoNearbyFeedsActivity;
import selnotia.jgzp.HuashuoShequnNearbyActivity;
import selnotia.jgzp.R;
import selnotia.lbbs.LbbsHotPostsActivity;
import selnotia.lbbs.LbbsLastPostsActivity;
import selnotia.lbbs.LbbsNewsActivity;
import selnotia.lbbs.LbbsUserPostsActivity;
import selnotia.lbbs.LbbsUserReplyPostsActivity;
import selnotia.pindao.PindaoActivity;
import selnotia.pindao.PindaoHotListActivity;
import selnotia.pindao.PindaoHuashuoCreatorActivity;
import selnotia.pindao.PindaoJiaCommFuncActivity;
import selnotia.pindao.PindaoJiaHuashuoActivity;
import selnotia.pindao.PindaoJiaLifeFuncActivity;
import selnotia.pindao.PindaoKindSelectActivity;
import selnotia.pindao.PindaoNearbyListActivity;
import selnotia.pindao.PindaoTjActivity;
import selnotia.sns.NearbyUsersActivity;
import selnotia.sns.UserCsHistoryActivity;
import selnotia.sns.UserFeedsActivity;
import selnotia.sns.UserSysMsgActivity;
import selnotia.util.MyFormat;
import selnotia.util.MyLog;

import java.util.HashMap;

public class CSInnerPage extends CSProcessor {
	final public static String tag = "CSInnerPage-TAG";
	protected static String CS_KIND = "页面";
	protected static HashMap<Integer, Class<?>> pageClsMap = new HashMap<Integer, Class<?>>();
	protected static HashMap<String, Integer> pageTipIdsMap = new HashMap<String, Integer>();
	
	/**
	 * classes[i] pairs with pageIds[i] by position, so the order must follow pageIds; for example
	 * index 11 pairs 117 with LbbsUserPostsActivity.
	 */
	protected final static Class<?>[] classes = {
		UserHomeActivity.class, PindaoActivity.class, WhiteActivity.class,
		PindaoJiaCommFuncActivity.class, PindaoJiaLifeFuncActivity.class, PindaoKindSelectActivity.class,
		PindaoHuashuoCreatorActivity.class, PindaoHotListActivity.class, PindaoHuashuoCreatorActivity.class,
		LbbsUserPostsActivity.class, LbbsUserReplyPostsActivity.class, LbbsUserPostsActivity.class,
		LbbsUserReplyPostsActivity.class, NearbyUsersActivity.class, UserCsHistoryActivity.class,
		UserFeedsActivity.class, UserSysMsgActivity.class, HuashuoMainActivity.class, MoreInfoActivity.class,
		CircleListActivity.class, CircleCreatorActivity.class, LbbsNewsActivity.class, PindaoJiaHuashuoActivity.class,
		PindaoTjActivity.class, PindaoNearbyListActivity.class, HuashuoShequnNearbyActivity.class,
		LbbsLastPostsActivity.class, LbbsHotPostsActivity.class, HuashuoNearbyFeedsActivity.class
		
	};
	
	/**
	 * id有特定含义，不能随意变动
	 */
	protected final static int[] pageIds = {
		101, 103, 107, 108, 109, 110, 111, 112, 113, 114, 115, 117, 119, 120, 125,
		130, 135, 137, 145, 149, 153, 155, 160, 165, 169, 180, 185, 190, 195, 200
	};

	/**
	 * names[i] also pairs with pageIds[i] by position; for example names[11] "他的话说" maps to id
	 * 117.
	 */
	protected final static String[] names = {
		"个人中心", "频道", "首页", "常用功能", "生活频道", "关注频道",
		"创建话说频道", "热门频道", "推荐频道", "我话我说", "我的参与", "他的话说",
		"他的参与", "附近的人", "浏览历史", "话说动态", "系统消息", "推荐关注",
		"关于话说", "添加云通讯录", "创建云通讯录", "频道动态", "关注话说频道", "推荐频道", "附近的频道",
		"附近的社群", "最新互动", "热门话题", "附近的动态"
	};

	/**
	 * The bounds checks stop the pairing at the shorter arrays: pageIds has 30 entries while
	 * classes and names have 29, so id 200 gets no class and no name. Names are put in order, so
	 * the second "推荐频道" (id 165) overwrites the first (id 113), and the title then maps to 165.
	 * Calling this again only puts the same pairs again.
	 */
	static public void initPageMap(){
		for( int i = 0; i < pageIds.length; i++){
			if( i < classes.length)
				pageClsMap.put(pageIds[i], classes[i]);
		}
		
		for( int i = 0; i < pageIds.length; i++){
			if( i < names.length)
				pageTipIdsMap.put(names[i], pageIds[i]);
		}
	}
	
	/**
	 * Returns null for a non-numeric id or an id with no class; for example "117" gives an Intent
	 * for LbbsUserPostsActivity.
	 */
	static public Intent getIntent(Context con, String ID){
		Intent i = null;
		
		if( MyFormat.isNumber(ID)){
			int pid = Integer.parseInt(ID);
			Class<?> c =  pageClsMap.get(pid);
			
			if( c != null ){
				i = new Intent(con, c);
			}
		}
		
		return i;
	}
	
	public CSInnerPage(){
	};

	public CSInnerPage(TextView o, PortalInfo inf, int startIndex, int endIndex) {
		super(o, inf, startIndex, endIndex);
	}

	@Override
	public CSProcessor getInstance(TextView o, PortalInfo inf, int startIndex, int endIndex) {
		return new CSInnerPage(o, inf, startIndex, endIndex);
	}

	@Override
	public boolean checkKind(String kind) {
		return CS_KIND.equals(kind);
	}

	@Override
	public String getPortalKind() {
		return CS_KIND;
	}
	
	/**
	 * Returns -1 for an unknown title, so a comparison with "" + the result then checks for the
	 * string "-1".
	 */
	public static int getTitle2Id(String title){
		Integer Id = pageTipIdsMap.get(title);
		return Id == null ? -1 : Id;
	}
	
	/**
	 * Returns null for an unknown title, so callers must check for it.
	 */
	public static PortalInfo getPortalInfo(String title){
		Integer Id = pageTipIdsMap.get(title);
		return Id == null ? null: new PortalInfo(CS_KIND, Id+"", title);
	}
	
	@Override
	public void onClick(View widget) {
		MyLog.d(tag, "into onClick!");
		if( info == null || mTextView == null || !(mTextView.getContext() instanceof Activity)) return;
		Activity act = (Activity)mTextView.getContext();
		Intent i = getIntent(act, info.id);
		if( i == null ){
			Toast.makeText(mTextView.getContext(),
					mTextView.getContext().getString(R.string.cs_unexist),
					Toast.LENGTH_SHORT).show();
		}else{
			i.putExtra("user_start", true);	//作为标记，检测是否是从CS点击过来的
			
			//特殊处理
			if( info.id.equals("" + getTitle2Id("他的话说")) ||
				info.id.equals("" + getTitle2Id("他的参与")) ){
				// For the "他的话说" and "他的参与" pages the content is split on literal dots: "a.Tom.42"
				// gives name "Tom" and uid "42"; with fewer than three parts neither extra is
				// added.
				String[] strs = info.content.split("\\.");
				
				MyLog.d(tag, "strs:" + strs);
				
				if( strs != null && strs.length >= 3 ){
					i.putExtra("uid", strs[2]);
					i.putExtra("name", strs[1]);
				}
			}
			
			//特殊处理
			if( info.id.equals("" + getTitle2Id("推荐频道")) ){
				i.putExtra("loc", "false");
			}
			
			act.startActivity(i);
		}
	}

	@Override
	public Intent getIntent(){
		return null;
	}
}
