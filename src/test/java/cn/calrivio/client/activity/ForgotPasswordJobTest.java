package cn.calrivio.client.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J07: a new user logs out (second-login screen), resets the password from the login screen by a
 * code sent to the phone, is logged in with the new one, and logs in again from the second-login
 * screen.
 */
public class ForgotPasswordJobTest extends PhoneTestBase {

	@Test
	public void resetPasswordByCodeThenSecondLoginTakesOnlyTheNewOne() throws Exception {
		String number = freshNumber("136");
		register(number, "pass66");
		logOut();
		assertShows(number);
		phone.click("login_other");
		phone.click("forgetpw");
		assertTrue(phone.top() instanceof ForgetActivity);
		phone.click("login_btn");
		assertShows("toast: 手机号不能为空!");
		phone.type("edit_phone", "13911110000");
		phone.click("login_btn");
		assertShows("toast: 该手机号未注册");
		phone.type("edit_phone", number);
		phone.click("login_btn");
		assertShows("已发送验证码至手机: " + number);
		phone.type("editph_verify", "000000");
		phone.click("resetpw_ph_btn");
		assertShows("toast: 输入的密码不能为空!");
		phone.type("edit_pw1", "pw1");
		phone.type("edit_pw2", "pw1");
		phone.click("resetpw_ph_btn");
		assertShows("toast: 密码长度不能少于6位!");
		phone.type("edit_pw1", "newpw1");
		phone.type("edit_pw2", "newpw2");
		phone.click("resetpw_ph_btn");
		assertShows("toast: 两次输入的密码不匹配!");
		phone.type("edit_pw2", "newpw1");
		phone.click("resetpw_ph_btn");
		assertShows("toast: 验证码错误");
		phone.type("editph_verify", number.substring(5));
		phone.click("resetpw_ph_btn");
		assertTrue(phone.top() instanceof HomeActivity);
		assertShows("toast: 重置成功", number);

		logOut();
		assertTrue(phone.top() instanceof SecondLoginActivity);
		phone.type("password", "pass66");
		phone.click("seclogin_btn");
		assertShows("toast: 密码错误");
		phone.type("password", "newpw1");
		phone.click("seclogin_btn");
		assertTrue(phone.top() instanceof HomeActivity);
		assertShows("toast: 登录成功!", number);
	}


	/** The side menu's log-out button, from the "my" tab. */
	private void logOut() throws Exception {
		phone.click("bom_userinfo_btn");
		phone.click("self_btn");
		phone.click("back_btn");
	}
}
