package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

/** J03: the side menus of the "my" tab: settings entries on the left, message lists on the right. */
public class SideMenuJobTest extends PhoneTestBase {

	@Test
	public void settingsEntriesOpenTheirScreens() throws Exception {
		logIn();
		phone.click("self_btn");
		assertShows("测试用户", "消息设置", "账号安全", "清除缓存", "检查更新", "关于");
		phone.click("btn_cleardata");
		assertShows("确定要清理缓存吗?");
		phone.click("quit");
		assertEquals(Collections.emptyList(), phone.newToasts());
		phone.click("btn_cleardata");
		phone.click("ok");
		assertEquals(Collections.singletonList("缓存已清理"), phone.newToasts());
		open("btn_msgset", ReceiverBroadActivity.class);
		open("btn_about", AboutActivity.class);
		open("btn_connect", FeedbackActivity.class);
		open("btn_numsafe", MyNumberActivity.class);
		assertShows("13800138000");
	}

	@Test
	public void messageMenuOpensEachList() throws Exception {
		logIn();
		phone.click("btn_msg");
		assertShows("消息中心", "全部已读");
		open("btn_fldz", MsgFldzActivity.class);
		assertShows("您的淘宝订单TB2024061801返利1.20元已到账。");
		open("btn_actmsg", MsgActActivity.class);
		open("btn_sysmsg", MsgSystemActivity.class);
		assertShows("系统升级通知");
		open("btn_giftmsg", MsgGiftActivity.class);
		open("btn_lotterymsg", MsgLotteryActivity.class);
		assertShows("恭喜您中奖了");
	}

	/** Clicks the menu entry, checks the screen it opens, and leaves the screen open for assertShows. */
	private void open(String entry, Class<?> screen) throws Exception {
		if (!(phone.top() instanceof HomeActivity)) {
			phone.back();
		}
		phone.click(entry);
		assertTrue(entry + " opened " + phone.top(), screen.isInstance(phone.top()));
	}
}
