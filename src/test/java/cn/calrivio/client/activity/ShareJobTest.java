package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.calrivio.client.activity.wxapi.WXEntryActivity;
import cn.velvarex.client.biz.AccessTokenKeeper;
import stub.server.Backend;

/** J36: the home's share entry, a theme, a sale's good and a good open the share panel; each share is logged and handed to its app. */
public class ShareJobTest extends PhoneTestBase {
	private final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();
	private Backend.Api log;

	@Before
	public void recordShareLogs() {
		Map<String, Backend.Api> paths = ReflectionHelpers.getStaticField(Backend.class, "PATHS");
		log = paths.get("user/invitesharelog");
		Backend.on("user/invitesharelog", p -> {
			logs.add(p);
			return log.answer(p);
		});
	}

	@After
	public void stopRecording() {
		Backend.on("user/invitesharelog", log);
	}

	@Test
	public void shareEntryLogsEachShareWithItsActivityAndHandsItOn() throws Exception {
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
	}

	@Test
	public void aThemeASalesGoodAndAGoodShareTheirOwnData() throws Exception {
		phone.start(null);
		phone.click("bom_theme_btn");
		phone.item("xlistview", 1);
		shareToWeChatAndQQ("sharebtn", "4", "501");
		phone.back();
		phone.click("bom_home_btn");
		phone.item("gridview", 2); // the brand sales
		phone.item("xlistview", 1);
		assertTrue(phone.top() instanceof SurpriseNewNextLimitimeActivity);
		shareToWeChatAndQQ("btn_share", "1", "5001");
		phone.start("GoodsExtActivity");
		phone.click("right_btn"); // the big rows carry a share button
		shareToWeChatAndQQ("btn_share", "1", "5001");
	}

	/** Shares from the panel that the button opens to WeChat and to QQ: neither is refused, both are logged. */
	private void shareToWeChatAndQQ(String button, String flag, String itemid) throws Exception {
		logs.clear();
		for (String app : new String[] {"weixin_fri", "qq_fri"}) {
			phone.click(button);
			assertShows("微信好友", "QQ好友");
			phone.click(app);
			String screen = phone.dump();
			assertFalse(screen, screen.contains("分享数据有为空"));
		}
		assertTrue(started(WXEntryActivity.class));
		assertEquals(2, logs.size());
		for (Map<String, String> p : logs) {
			assertEquals(flag, p.get("flag"));
			assertEquals(itemid, p.get("itemid"));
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
