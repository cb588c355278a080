package cn.calrivio.client.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J30: shops (StoreShopActivity, StoreShopSearchDetailActivity, FLStoreShopWebActivity). */
public class ShopsJobTest extends PhoneTestBase {

	@Test
	public void shopsOpenTheirRebatePagesAndAreSearched() throws Exception {
		logIn();
		phone.click("self_btn");
		phone.click("l_shop01");
		assertTrue(phone.top() instanceof StoreShopActivity);
		assertShows("热门商家", "综合商城", "生活服务", "最高返8%", "每单返2元");
		phone.click("xigouicon");
		assertShows("商城返利说明", "通过本页进入商城下单，确认收货后返利将在30天内发放到您的账户。");
		phone.item("gridview", 1);
		assertTrue(phone.top() instanceof FLStoreShopWebActivity);
		assertShows("家电数码城", "最高返3%");
		phone.back();
		phone.click("edit_btn");
		phone.type("edit", "旅行");
		assertShows("畅游旅行", "酒店返5%");
		// a search without a hit clears the shops found before
		phone.type("edit", "没有这家");
		assertFalse(phone.dump().contains("畅游旅行"));
		phone.type("edit", "旅行");
		phone.item("listview", 0);
		assertTrue(phone.top() instanceof FLStoreShopWebActivity);
		assertShows("返利模式购买");
	}

	/** The home entry's third page links the shops; a shop asks a logged-out user to log in. */
	@Test
	public void aShopAsksALoggedOutUserToLogIn() throws Exception {
		phone.start(null);
		phone.page("midviewpage", 2);
		phone.tap("淘宝店铺");
		assertTrue(phone.top() instanceof StoreShopActivity);
		phone.item("gridview", 0);
		assertTrue(phone.top() instanceof LoginActivity);
	}
}
