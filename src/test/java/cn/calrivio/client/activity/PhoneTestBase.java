package cn.calrivio.client.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.velvarex.client.data.GlobalData;
import stub.device.Phone;
import stub.server.Backend;

/**
 * Drives the app on the stand-in phone against the backend stand-in. The app's static state
 * outlives a test in this JVM, so each test starts as a fresh app start would: logged out, against
 * a backend that holds only its seed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class PhoneTestBase {
	protected Phone phone;

	@Before
	public void freshStart() throws Exception {
		GlobalData.clearUserData(RuntimeEnvironment.getApplication());
		GlobalData.destory();
		Backend.reset();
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

	/** A phone number that no test of this run has used, so that no account has it yet. */
	protected static String freshNumber(String prefix) {
		return prefix + String.format("%08d", Math.floorMod(System.nanoTime(), 100000000L));
	}

	/** Registers the number from the login screen with the code the stand-in sends (its last six digits); ends logged in on the my tab. */
	protected void register(String number, String password) throws Exception {
		phone.start(null);
		phone.click("bom_userinfo_btn");
		phone.click("freeregist");
		phone.type("edit_phone", number);
		phone.click("get_verify");
		phone.type("editph_verify", number.substring(5));
		phone.type("edit_pw1", password);
		phone.click("resetpw_ph_btn");
	}

	/** Registers a new user with password 123456 and returns its phone number. */
	protected String registerFreshUser() throws Exception {
		String number = freshNumber("136");
		register(number, "123456");
		return number;
	}

	/** A short touch on HomeActivity's floating turntable icon (set up a second after the home tab): lifted within 100 ms. */
	protected void tapGameIcon() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		phone.touch("gamerelayout");
	}

	/** Picks row n of the region chooser that is open. */
	protected void pick(int n) throws Exception {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
		phone.settle();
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
