/*
 * Walks registration one rejection at a time: an empty number, a short one, an already registered
 * one, then a fresh one. After that it tries an empty code, an empty password and a wrong code
 * before the right one.
 */
package cn.calrivio.client.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J06: registering a new phone number from the login screen: its checks, the server's errors, then the new user. */
public class RegisterJobTest extends PhoneTestBase {

	@Test
	public void registersANewPhoneAfterTheErrorsAndLogsItIn() throws Exception {
		// A number unused in this run, so the registered-number check lets it through to the code
		// step.
		String number = freshNumber("136");
		phone.start(null);
		phone.click("bom_userinfo_btn");
		phone.click("freeregist");
		assertTrue(phone.top() instanceof RegisterActivity);
		phone.click("get_verify");
		assertShows("toast: 手机号不能为空!");
		phone.type("edit_phone", "1380013");
		phone.click("get_verify");
		assertShows("toast: 手机号输入有误!");
		phone.type("edit_phone", "13800138000");
		phone.click("get_verify");
		assertShows("toast: 该手机号已注册");

		phone.type("edit_phone", number);
		phone.click("get_verify");
		assertShows("请输入手机号:" + number + "收到的验证码");
		phone.click("resetpw_ph_btn");
		assertShows("toast: 验证码不能为空!");
		phone.type("editph_verify", "000000");
		phone.click("resetpw_ph_btn");
		assertShows("toast: 密码输入不能为空!");
		phone.type("edit_pw1", "pass66");
		phone.click("resetpw_ph_btn");
		assertShows("toast: 验证码错误");

		// Takes the last six digits of the 11-digit number, e.g. 13612345678 gives 345678.
		phone.type("editph_verify", number.substring(5));
		phone.click("resetpw_ph_btn");
		assertTrue(phone.top() instanceof HomeActivity);
		assertShows(number, "我的返利(元)");
	}
}
