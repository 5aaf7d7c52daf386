/*
 * Plain bean for one nearby shop, with a getter and setter for each field and no validation. Text
 * fields stay null and bCollect stays false until they are set. The collect flag's accessors are
 * named getBCollect and setBCollect.
 */
package selnotia.basic;

import android.graphics.drawable.Drawable;

/**
 * 附近的一家商家
 */
public class ShopItemInfo {
	/**
	 * Distance is stored as finished text, so units and rounding are up to whoever sets it.
	 */
	private String distance;
	private String shopId;
	private String info;
	private Drawable logo;
	private String imgId;
	private String name;
	private String notice;
	private String phone;
	private String address;
	private boolean bCollect;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Drawable getLogo() {
		return logo;
	}

	public void setLogo(Drawable logo) {
		this.logo = logo;
	}

	public String getImgId() {
		return imgId;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean getBCollect() {
		return bCollect;
	}

	public void setBCollect(boolean bCollect) {
		this.bCollect = bCollect;
	}
}
