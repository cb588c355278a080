package cn.calrivio.client.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J04: the "my" tab asks to log in; the login screen checks its fields, shows the server's error, then logs in. */
public class LoginJobTest extends PhoneTestBase {

	@Test
	public void myTabLogsInWithAccountAndPasswordAfterTheErrors() throws Exception {
		phone.start(null);
		phone.click("bom_userinfo_btn");
		assertTrue(phone.top() instanceof LoginActivity);
		phone.click("login_btn");
		assertShows("toast: 用户名不能为空!");
		phone.type("username", "test");
		phone.click("login_btn");
		assertShows("toast: 密码不能为空!");
		phone.type("password", "wrong1");
		phone.click("login_btn");
		assertShows("toast: 密码错误");
		assertTrue(phone.top() instanceof LoginActivity);

		phone.type("password", "123456");
		phone.click("login_btn");
		assertTrue(phone.top() instanceof HomeActivity);
		assertShows("toast: 登录成功!", "测试用户", "我的返利(元)");
	}
}
