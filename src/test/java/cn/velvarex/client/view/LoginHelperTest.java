/*
 * Exercises the LoginHelper from instance() on a plain Robolectric activity. The capture helper
 * wraps the Backend's handler for a path to record each request's parameters, and it queues a
 * Runnable that puts the handler back after the test. The shared listener stores whether it was
 * called and the ResultData it got, so a null answer with called set marks a failed login. The
 * last two tests check what skipUrlCheckLogin returns and the intent it starts, and they reset the
 * GlobalData and LoginHelper flags they set in finally blocks.
 */
package cn.velvarex.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import cn.calrivio.client.activity.FLStoreShopWebActivity;
import cn.calrivio.client.activity.LoginActivity;
import cn.calrivio.client.activity.MyLotteryActivity;
import cn.calrivio.client.activity.PhoneTestBase;
import cn.calrivio.client.activity.SecondLoginActivity;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.conf.Const;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.utils.StringUtil;
import stub.server.Backend;

/** LoginHelper: what its logins send, how it keeps the user, and where skipUrlCheckLogin goes. */
public class LoginHelperTest extends PhoneTestBase {
	private Activity ctx;
	private final LoginHelper helper = LoginHelper.instance();
	private ResultData answer;
	/**
	 * Set together with answer by the listener; it tells a failed login, which gives a null
	 * answer, from one that never reported back.
	 */
	private boolean called;
	private final LoginHelper.LoginListener listener = data -> {
		called = true;
		answer = data;
	};

	@Before
	public void screen() {
		ctx = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void accountLoginSendsNameAndPasswordHashKeepsTheUserAndFailsOnTheServersError() throws Exception {
		List<Map<String, String>> sent = capture("user/login");
		// The wrong password hash makes the backend answer with its error, shown as a toast, and
		// no uid is kept.
		helper.doLogin(ctx, "test", StringUtil.toMd5("wrong1"), listener);
		phone.settle();
		assertTrue(called);
		assertNull(answer);
		assertEquals("[密码错误]", phone.newToasts().toString());
		assertEquals("", GlobalData.userBean.getUid(ctx));

		helper.doLogin(ctx, "13800138000", StringUtil.toMd5("123456"), listener);
		phone.settle();
		assertNotNull(answer);
		// Index 1 is the second login, because the failed request was captured as well.
		assertEquals("13800138000", sent.get(1).get("name"));
		assertEquals(StringUtil.toMd5("123456"), sent.get(1).get("passwd"));
		assertEquals("10001", GlobalData.userBean.getUid(ctx));
		assertEquals("13800138000", GlobalData.userBean.getPhonenum(ctx));
		assertEquals("测试用户", GlobalData.userData.getString("nick_name"));
		// The token kept in GlobalData is also saved to the preferences.
		assertEquals(GlobalData.token, SharePrefData.getStrFromPref(ctx, SharePrefData.token));
		assertFalse(GlobalData.token.isEmpty());
	}

	@Test
	public void thirdLoginsSendTheirTypeOpenidAndEncodedNick() throws Exception {
		List<Map<String, String>> sent = capture("user/thirdlogin");
		// nanoTime makes the openid new on each run; the nick holds a space, & and + to show they
		// are encoded with Uri.encode.
		String id = "id-" + System.nanoTime(), nick = "小 林&1+1";
		helper.doSinaLogin(ctx, nick, "", id, listener);
		helper.doTBLogin(ctx, nick, id, listener);
		helper.doLoginQQ(ctx, nick, "", id, "0", listener);
		helper.doLoginWeixin(ctx, nick, "", id, "1", listener);
		phone.settle();
		// Calls in the order Sina, Taobao, QQ, WeChat send types 1, 2, 4 and 20; the check needs
		// the requests to arrive in call order.
		String[] types = {"1", "2", "4", "20"};
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], sent.get(i).get("type"));
			assertEquals(id, sent.get(i).get("openid"));
			assertEquals(Uri.encode(nick), sent.get(i).get("nick"));
		}
		// The kept nick_name is the plain text, not the encoded form.
		assertEquals(nick, GlobalData.userData.getString("nick_name"));
	}

	@Test
	public void withoutAUserTheLoginScreenOpensAndA101LinkWaitsForIt() throws Exception {
		// With no uid the call returns false and opens the login screen, passing type 35 on as
		// IDTYPE.
		assertFalse(helper.skipUrlCheckLogin(ctx, "http://a.example/x", 35));
		Intent login = shadowOf(ctx).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(35, login.getIntExtra(ViewHelper.IDTYPE, -1));

		// A saved username sends a type-101 link to the second login screen instead, with type 0
		// and an empty string, and keeps the url to come back to.
		SharePrefData.saveStrToPref(ctx, "username", "test");
		try {
			assertFalse(helper.skipUrlCheckLogin(ctx, "http://a.example/item", 101));
			Intent second = shadowOf(ctx).getNextStartedActivity();
			assertEquals(SecondLoginActivity.class.getName(), second.getComponent().getClassName());
			assertEquals(0, second.getIntExtra(ViewHelper.IDTYPE, -1));
			assertEquals("", second.getStringExtra(ViewHelper.STRTYPE));
			assertTrue(GlobalData.isLoginBack);
			assertEquals("http://a.example/item", GlobalData.loginBackUrl);
		} finally {
			GlobalData.isLoginBack = false;
			GlobalData.loginBackUrl = null;
		}
	}

	@Test
	public void withAUserThePageOfTheTypeOpens() throws Exception {
		GlobalData.userBean.setUid(ctx, "10001");
		// With a uid, type 42 opens the lottery screen, and type 3 opens the shop page with the
		// url's prefix removed.
		assertTrue(helper.skipUrlCheckLogin(ctx, "", 42));
		assertEquals(MyLotteryActivity.class.getName(), shadowOf(ctx).getNextStartedActivity().getComponent().getClassName());
		assertTrue(helper.skipUrlCheckLogin(ctx, Const.SHOPPARAM + "http://shop.example/1", 3));
		Intent shop = shadowOf(ctx).getNextStartedActivity();
		assertEquals(FLStoreShopWebActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("http://shop.example/1", shop.getStringExtra(ViewHelper.STRTYPE));
		assertTrue(helper.skipUrlCheckLogin(ctx, "", 0)); // only needed the login
		assertNull(shadowOf(ctx).getNextStartedActivity());
		try {
			// Type 5 sets isLogin_clickUserinfo, which finally clears for the other tests.
			assertTrue(helper.skipUrlCheckLogin(ctx, "", 5));
			assertTrue(LoginHelper.isLogin_clickUserinfo);
		} finally {
			LoginHelper.isLogin_clickUserinfo = false;
		}
	}

	/** The requests the backend stand-in gets on this path, for this test only. */
	private List<Map<String, String>> capture(String path) throws Exception {
		// PATHS is read by reflection to keep the real handler, which the recorder calls so the
		// answers are unchanged.
		Map<String, Backend.Api> paths = ReflectionHelpers.getStaticField(Backend.class, "PATHS");
		Backend.Api real = paths.get(path);
		List<Map<String, String>> sent = new CopyOnWriteArrayList<>();
		Backend.on(path, p -> {
			sent.add(p);
			return real.answer(p);
		});
		// The restore is queued rather than run here; restorePaths puts each wrapped path back
		// after the test.
		restore.add(() -> Backend.on(path, real));
		return sent;
	}

	/**
	 * Filled by capture, one entry per wrapped path.
	 */
	private final List<Runnable> restore = new CopyOnWriteArrayList<>();

	@After
	public void restorePaths() {
		// Runs every queued restore, leaving the backend's handlers as they were before the test.
		restore.forEach(Runnable::run);
	}
}
