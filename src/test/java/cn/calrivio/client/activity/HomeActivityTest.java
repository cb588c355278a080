/*
 * Checks that launching with no extra opens the home activity with its home view and both
 * bottom-bar buttons shown.
 */
package cn.calrivio.client.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HomeActivityTest extends PhoneTestBase {

	@Test
	public void launcherOpensTheHomeTabWithItsBottomBar() throws Exception {
		assertTrue(phone.start(null) instanceof HomeActivity);
		assertTrue(phone.find("home_homeview").isShown());
		assertTrue(phone.find("bom_home_btn").isShown());
		assertTrue(phone.find("bom_userinfo_btn").isShown());
	}
}
