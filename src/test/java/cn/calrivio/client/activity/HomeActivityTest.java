package cn.calrivio.client.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.device.Phone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeActivityTest {

	@Test
	public void launcherOpensTheHomeTabWithItsBottomBar() throws Exception {
		Phone phone = new Phone();
		assertTrue(phone.start(null) instanceof HomeActivity);
		assertTrue(phone.find("home_homeview").isShown());
		assertTrue(phone.find("bom_home_btn").isShown());
		assertTrue(phone.find("bom_userinfo_btn").isShown());
	}
}
