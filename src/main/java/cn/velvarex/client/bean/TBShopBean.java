/*
 * A serializable holder for one shop entry, filled only through setters. All five fields are
 * Strings, and none of them has a getter.
 */
package cn.velvarex.client.bean;

import java.io.Serializable;

/**
 * 淘宝客店铺
 */
public class TBShopBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as text rather than a number, like the goods ids.
	 */
	private String user_id;
	private String pic_url;
	private String seller_nick;
	private String shop_title;
	private String shop_url;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public void setSeller_nick(String seller_nick) {
		this.seller_nick = seller_nick;
	}
	public void setShop_title(String shop_title) {
		this.shop_title = shop_title;
	}
	public void setShop_url(String shop_url) {
		this.shop_url = shop_url;
	}
}
