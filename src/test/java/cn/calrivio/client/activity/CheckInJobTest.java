package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import cn.velvarex.client.data.SharePrefData;

/** J17: the daily check-in, from the home screen's check-in button and from the "my" tab. */
public class CheckInJobTest extends PhoneTestBase {

	@Test
	public void checkInOnceADayPaysCoinsAndTheReminderFlips() throws Exception {
		registerFreshUser(); // a check-in can be done once a day
		phone.click("bom_userinfo_btn");
		phone.click("nocheckbtn");
		assertShows("签到送金币", "每天签到得10金币，连续签到还有额外奖励");
		assertEquals("签到", text("check_todaytx"));
		int coins = Integer.parseInt(text("moneynum"));
		// the tip after a check-in comes at most every 30 days: the last one was 30 days ago (over a year's end in January)
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		SharePrefData.saveIntToPref(phone.top(), "dayofyear", today > 30 ? today - 30 : today + 335);

		phone.click("check_todaytx");
		assertShows("toast: 签到成功，金币+10", "您的金币越来越多啦，快去兑换心仪的礼品吧！", "立即兑换");
		assertEquals(today, SharePrefData.getIntFromPref(phone.top(), "dayofyear"));
		phone.click("btn_quit");
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // the screen updates 1.5 s later
		phone.settle();
		assertEquals("已签到", text("check_todaytx"));
		assertEquals(coins + 10, Integer.parseInt(text("moneynum")));
		assertEquals("1", text("check_haveday"));
		phone.click("check_todaytx");
		assertShows("toast: 已签到");

		phone.click("checkiconbtn");
		assertShows("toast: 签到提醒已开启");
		phone.click("checkiconbtn");
		assertShows("toast: 签到提醒已关闭");

		phone.back();
		assertShows("已签1次", "再签2次就有奖励");
	}

	@Test
	public void homeCheckInAsksALoggedOutUserToLogInFirst() throws Exception {
		phone.start(null);
		phone.click("top_check");
		assertShows("签到赚金币，请先登录哦!", "取消", "立即登录");
		phone.click("quit"); // 立即登录
		phone.type("username", "test");
		phone.type("password", "123456");
		phone.click("login_btn");
		assertEquals(CheckActivity.class, phone.top().getClass());
		assertShows("签到送金币", "签到提醒");
	}

	private String text(String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}
}
