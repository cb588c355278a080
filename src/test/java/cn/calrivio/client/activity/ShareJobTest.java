package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.calrivio.client.activity.wxapi.WXEntryActivity;
import cn.velvarex.client.biz.AccessTokenKeeper;
import stub.server.Backend;

/** J36: the home's share entry opens WebShareActivity; each share is logged and handed to its app. */
public class ShareJobTest extends PhoneTestBase {

	@Test
	public void shareEntryLogsEachShareWithItsActivityAndHandsItOn() throws Exception {
		Map<String, Backend.Api> paths = ReflectionHelpers.getStaticField(Backend.class, "PATHS");
		Backend.Api log = paths.get("user/invitesharelog");
		List<Map<String, String>> logs = new CopyOnWriteArrayList<>();
		Backend.on("user/invitesharelog", p -> {
			logs.add(p);
			return log.answer(p);
		});
		try {
			logIn();
			phone.click("bom_home_btn");
			phone.item("gridview", 6);
			assertTrue(phone.top() instanceof WebShareActivity);
			phone.click("xigouicon2");
			assertShows("分享有礼", "我在示例商城发现了一个好东西，领券购买更划算", "微信好友", "QQ空间", "新浪微博");
			phone.click("weixin_fri");
			assertFalse(phone.dump().contains("分享数据有为空"));
			assertTrue(started(WXEntryActivity.class));
			phone.click("xigouicon2");
			phone.click("xina"); // no Weibo app: the web share signs in first
			assertTrue(AccessTokenKeeper.readAccessToken(RuntimeEnvironment.getApplication()).isSessionValid());

			assertEquals(2, logs.size());
			for (Map<String, String> p : logs) { // SHARE with the page's flag and the url's actid
				assertEquals("2", p.get("type"));
				assertEquals("5", p.get("flag"));
				assertEquals("7", p.get("itemid"));
			}
		} finally {
			Backend.on("user/invitesharelog", log);
		}
	}

	private boolean started(Class<?> screen) {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
				return true;
			}
		}
		return false;
	}
}
