package cn.calrivio.client.activity;

import org.junit.Test;

/** J14: the collect buttons of a theme page (logged out, then as a new user) and the lists of my favourites. */
public class FavouritesJobTest extends PhoneTestBase {

	@Test
	public void collectOnAThemePageThenRemoveFromMyFavourites() throws Exception {
		phone.start(null);
		phone.click("bom_theme_btn");
		phone.item("xlistview", 1);
		phone.click("lovelayout");
		assertShows("toast: 登陆之后才能进行收藏哦");
		String number = freshNumber("136");
		phone.click("freeregist"); // a new user starts with no favourites
		phone.type("edit_phone", number);
		phone.click("get_verify");
		phone.type("editph_verify", number.substring(5));
		phone.type("edit_pw1", "123456");
		phone.click("resetpw_ph_btn");

		phone.click("lovelayout");
		phone.click("followbtn");
		assertShows("toast: 已收藏", "313");
		phone.click("attention");
		phone.back();
		phone.click("bom_userinfo_btn");
		assertShows("收藏的宝贝 1", "收藏的主题 1", "关注的达人 1");

		phone.click("attion_goods");
		assertShows("碎花雪纺连衣裙女夏季新款", "¥89.00");
		phone.click("text2");
		assertShows("夏日清爽穿搭 一周不重样", "313");
		phone.click("follow");
		assertShows("312");
		phone.click("text3");
		assertShows("搭配师小鹿", "2个主题  1281粉丝");
		phone.click("btn");
		phone.back();
		assertShows("收藏的宝贝 1", "收藏的主题 0", "关注的达人 0");
		phone.click("attion_theme");
		assertShows("亲，您还没有关注的主题哦~");
	}
}
