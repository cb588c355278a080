package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

/** J35: following on WeChat or Weibo pays coins once for the right key, from the check-in screen. */
public class FollowRewardJobTest extends PhoneTestBase {

	@Test
	public void rightKeyPaysTheCheckInScreensCoinsOnce() throws Exception {
		registerFreshUser(); // the reward is paid once per user
		phone.click("bom_userinfo_btn");
		phone.click("nocheckbtn");
		assertShows("关注微信", "+200金币", "关注微博", "+100金币");
		int coins = coins();

		phone.click("attweixin_layout_btn");
		assertShows("关注微信");
		phone.type("edit_xigou", "错误口令");
		phone.click("get_btn");
		assertShows("toast: 口令不正确，请在公众号内获取口令");
		phone.type("edit_xigou", "返利有礼");
		phone.click("get_btn");
		assertShows("toast: 领取成功，获得200金币");
		phone.click("get_btn");
		assertShows("toast: 您已经领取过该奖励了");
		phone.back();

		phone.click("attsina_layout_btn");
		assertShows("关注微博");
		phone.type("edit_xigou", "微博有礼");
		phone.click("get_btn");
		assertShows("toast: 领取成功，获得100金币");
		phone.back();
		assertEquals(coins + 300, coins());
	}

	private int coins() {
		return Integer.parseInt(((TextView) phone.find("moneynum")).getText().toString());
	}
}
