/*
 * A serializable holder for one goods entry, filled through setters. Every field is a String,
 * including price, volume and the ids, so numeric values keep their text form.
 */
package cn.velvarex.client.bean;

import java.io.Serializable;

/**
 * 淘宝客商品
 */
public class TBGoodsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String item_url;
	private String pic_url;
	private String nick;
	private String title;
	private String shop_url;
	private String volume;
	/**
	 * This is the only field with a getter, so it is the one value other code can read back from
	 * an entry.
	 */
	private String num_iid;
	private String seller_id;
	private String price;
	private String click_url;

	public void setItem_url(String item_url) {
		this.item_url = item_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setShop_url(String shop_url) {
		this.shop_url = shop_url;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getNum_iid() {
		return num_iid;
	}
	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}
	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}
}
