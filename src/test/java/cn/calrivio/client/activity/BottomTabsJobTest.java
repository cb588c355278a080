/*
 * Drives the bottom bar: each tab click must show its own view and hide the home view, and the
 * "my" tab sends a logged-out user to the login screen. After a login from there, the app returns
 * to the home screen with the "my" view shown. The home tab then hides that view again.
 */
package cn.calrivio.client.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** J02: the bottom bar switches between the home, coupon, theme and "my" tabs. */
public class BottomTabsJobTest extends PhoneTestBase {

	@Test
	public void tabsSwitchAndMyAsksALoggedOutUserToLogIn() throws Exception {
		phone.start(null);
		phone.click("bom_surprice_btn");
		assertTrue(phone.find("home_quanview").isShown());
		assertFalse(phone.top().findViewById(R.id.home_homeview).isShown());
		assertShows("搜索优惠券商品", "今日热卖好券");
		phone.click("bom_theme_btn");
		assertTrue(phone.find("home_themeview").isShown());
		assertShows("主题街", "夏日清爽穿搭 一周不重样");
		phone.click("bom_userinfo_btn");
		assertTrue(phone.top() instanceof LoginActivity);
		// System.err is captured around the back press so that any printed exception trace fails
		// the check below; the finally restores the stream even if back() throws.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			phone.back(); // the theme tab comes back and refreshes, with no theme opened yet
		} finally {
			System.setErr(err);
		}
		assertFalse(printed.toString(), printed.toString().contains("Exception"));
		assertTrue(phone.find("home_themeview").isShown());
		phone.click("bom_userinfo_btn");
		phone.type("username", "test");
		phone.type("password", "123456");
		phone.click("login_btn");
		// A successful login ends on HomeActivity, not on the screen the user came from.
		assertTrue(phone.top() instanceof HomeActivity);
		assertTrue(phone.find("home_myview").isShown());
		assertShows("测试用户", "我的返利(元)");
		phone.click("bom_home_btn");
		assertTrue(phone.find("home_homeview").isShown());
		assertFalse(phone.top().findViewById(R.id.home_myview).isShown());
	}
}
