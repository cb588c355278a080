package cn.calrivio.client.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J05: the login screen's Weibo, QQ, WeChat and Taobao buttons sign in through their SDK stand-ins
 * (each names its own user) and log that user in; the "my" tab then shows it.
 */
public class ThirdPartyLoginJobTest extends PhoneTestBase {

	@Test
	public void weiboLogsInItsUser() throws Exception {
		loginWith("sina_btn", "stand-in-weibo-user");
	}

	@Test
	public void qqLogsInItsUser() throws Exception {
		loginWith("qq_btn", "stand-in-qq-user");
	}

	/** WeChat's code is traded for a token and the user's info at WeChat's server (the backend stand-in). */
	@Test
	public void weChatLogsInItsUser() throws Exception {
		loginWith("weixin_btn", "stand-in-wx-user");
	}

	/** Taobao's sign-in page (TBWebActivity) closes on the callback page and the login screen logs in. */
	@Test
	public void taobaoLogsInItsUser() throws Exception {
		loginWith("taobao_btn", "stand-in-tb-user");
	}

	private void loginWith(String button, String nick) throws Exception {
		phone.start(null);
		phone.click("bom_userinfo_btn");
		phone.click(button);
		assertTrue(phone.top() instanceof HomeActivity);
		assertShows("toast: 登录成功!", nick, "我的返利(元)");
	}
}
