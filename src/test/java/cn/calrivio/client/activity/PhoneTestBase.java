package cn.calrivio.client.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.velvarex.client.data.GlobalData;
import stub.device.Phone;

/**
 * Drives the app on the stand-in phone against the backend stand-in. The app's static state
 * outlives a test in this JVM, so each test starts as a fresh app start would: logged out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class PhoneTestBase {
	protected Phone phone;

	@Before
	public void freshStart() throws Exception {
		GlobalData.clearUserData(RuntimeEnvironment.getApplication());
		GlobalData.destory();
		phone = new Phone();
	}

	/** Logs in as the seeded user from the "my" tab, as a user would; ends on the home screen. */
	protected void logIn() throws Exception {
		phone.start(null);
		phone.click("bom_userinfo_btn");
		phone.type("username", "test");
		phone.type("password", "123456");
		phone.click("login_btn");
	}

	/** The current screen's texts (and new toasts), which must hold each of the given texts. */
	protected String assertShows(String... texts) {
		String screen = phone.dump();
		for (String t : texts) {
			assertTrue("expected \"" + t + "\" on\n" + screen, screen.contains(t));
		}
		return screen;
	}
}
