/*
 * Plain data holder with public fields and no logic; PindaoInfoCacher fills id, img_id, kind and
 * title from JSON.
 */
package selnotia.pindao;

import android.graphics.drawable.Drawable;

import org.json.JSONObject;

/**
 * 一个频道
 */
public class PindaoInfo {
	public String id;
	public String img_id;
	public String kind;
	public String title;
	/** 频道图标，没有时为 null */
	public Drawable img;
	/** 服务器返回的原始数据 */
	public JSONObject param;
}
