/*
 * Wraps the backend's user/invitesharelog handler so that the parameters of each share log are
 * recorded. Before each test it starts the app and SnsManage, and after each test it puts the
 * handler back. The tests check the log type each share kind sends and which fields go with it.
 * They also check that a share with an empty field is still logged but is stopped with a toast
 * before any activity starts.
 */
package cn.velvarex.client.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.calrivio.client.activity.PhoneTestBase;
import cn.calrivio.client.activity.wxapi.WXEntryActivity;
import cn.velvarex.client.bean.ModelBean;
import stub.server.Backend;

/** SnsManage's share rules: the log type of each share kind, and the check of the share's fields. */
public class SnsManageTest extends PhoneTestBase {
	private static final String LOG = "user/invitesharelog";
	private final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();
	private Backend.Api log;
	private Activity activity;

	@Before
	public void recordShareLogs() throws Exception {
		// PATHS is read by reflection to keep the original handler; the wrapper passes each
		// request on to it, so the answers stay the same.
		Map<String, Backend.Api> paths = ReflectionHelpers.getStaticField(Backend.class, "PATHS");
		log = paths.get(LOG);
		Backend.on(LOG, p -> {
			logs.add(p);
			return log.answer(p);
		});
		activity = phone.start(null); // the app's requests need its start
		SnsManage.initSns(activity);
		// The empty loop drains the activities started while the app started, so the tests see
		// only those started by a share.
		while (shadowOf(activity.getApplication()).getNextStartedActivity() != null) {
		}
	}

	@After
	public void stopRecording() {
		// Puts the original handler back so later tests are not recorded.
		Backend.on(LOG, log);
	}

	/**
	 * Every field is set; an empty url alone is enough to fail the field check.
	 */
	private static ModelBean share(String url) {
		ModelBean b = new ModelBean();
		b.setString(SnsManage.shareImage, "http://img.shop.example/s.png");
		b.setString(SnsManage.shareUrl, url);
		b.setString(SnsManage.shareTitle, "标题");
		b.setString(SnsManage.shareDes, "描述");
		b.setString(SnsManage.shareFlag, "5");
		b.setString(SnsManage.shareItemId, "42");
		return b;
	}

	@Test
	public void eachShareKindIsLoggedAsItsServerTypeAndHandedToWeChat() throws Exception {
		SnsManage.shareToWxFri(activity, share("http://www.shop.example/a"), SnsManage.SHARE);
		SnsManage.shareToWxFri(activity, share("http://www.shop.example/a"), SnsManage.INVITE);
		SnsManage.shareToWxFri(activity, share("http://www.shop.example/a"), SnsManage.ORDERSHARE);
		phone.settle();
		Map<String, Map<String, String>> byType = new HashMap<>();
		for (Map<String, String> p : logs) {
			byType.put(p.get("type"), p);
		}
		// Logs are keyed by type and a repeated type keeps only its last log, so 3 entries means
		// the three kinds sent three different types.
		assertEquals(3, byType.size());
		assertEquals("5", byType.get("2").get("flag")); // only SHARE names flag and item
		assertEquals("42", byType.get("2").get("itemid"));
		assertNull(byType.get("1").get("flag"));
		assertNull(byType.get("3").get("itemid"));
		assertEquals(WXEntryActivity.class.getName(), // WeChat answers through it
				shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aShareWithAnEmptyFieldIsLoggedButNotHandedOn() throws Exception {
		SnsManage.shareToWxZone(activity, share(""), SnsManage.SHARE);
		assertEquals("分享数据有为空", ShadowToast.getTextOfLatestToast());
		// reset clears the last toast, so each check sees only the toast of the share just made.
		ShadowToast.reset();
		SnsManage.shareToQQFri(activity, share(""), SnsManage.SHARE);
		assertEquals("分享数据有为空", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		SnsManage.shareToQQZone(activity, share(""), SnsManage.SHARE);
		assertEquals("分享数据有为空", ShadowToast.getTextOfLatestToast());
		phone.settle();
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
		// Each of the three rejected shares still sent its log.
		assertEquals(3, logs.size());
	}
}
