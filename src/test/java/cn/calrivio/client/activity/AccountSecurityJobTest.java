/*
 * Drives the account-security screens through the phone harness from PhoneTestBase by clicking
 * views by id, typing into fields and checking the shown text and toasts. Each form is first sent
 * with empty, malformed or wrong input, so each assertShows checks the message from the step just
 * before it. A code is accepted when it equals the phone number from index 5 on; "000000" is used
 * as the wrong code.
 */
package cn.calrivio.client.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J09: account security from the side menu: change the bound phone, bind and change the Alipay account. */
public class AccountSecurityJobTest extends PhoneTestBase {

	@Test
	public void changesThePhoneThenBindsAndChangesAlipayByCodes() throws Exception {
		String number = freshNumber("134"), next = freshNumber("133");
		register(number, "pass66");
		phone.click("self_btn");
		phone.click("btn_numsafe");
		// The bound number shows in brackets here, so the same check after rebinding proves the
		// change.
		assertShows("账户安全", "(" + number + ")");

		phone.click("phone_btn");
		phone.click("updataphone_btn");
		assertTrue(phone.top() instanceof ReBindPhoneNumActivity);
		phone.click("getmoney_btn");
		assertShows("toast: 验证码不能为空!");
		phone.type("edit_num", "000000");
		phone.click("getmoney_btn");
		assertShows("toast: 验证码错误");
		// For example, for 13412345678, substring(5) is 345678. The old phone's code must be
		// accepted before the new number is taken and a code is asked for it.
		phone.type("edit_num", number.substring(5));
		phone.type("edit_phone", next);
		phone.click("getmoney_btn");
		assertShows("请输入" + next + "收到的短信验证码");
		phone.type("edit_num", next.substring(5));
		phone.click("getmoney_btn");
		assertShows("toast: 绑定成功!", "已绑定手机号:", next);
		phone.back();
		assertShows("(" + next + ")");

		phone.click("alipay_layoutbtn");
		phone.click("bind_btn");
		assertShows("toast: 支付宝账号不能为空");
		phone.type("edit_zfb", "pay@example.com");
		phone.click("bind_btn");
		assertShows("toast: 支付宝账号真实姓名不能为空");
		phone.type("edit_zhm", "张三");
		phone.click("bind_btn");
		assertShows("pay@example.com", "张三", "修改支付宝账号");
		phone.click("updataalipay_btn");
		phone.type("edit_num", "000000");
		phone.click("getmoney_btn");
		assertShows("toast: 验证码错误");
		phone.type("edit_num", next.substring(5));
		phone.click("getmoney_btn");
		// The first click accepts the code and opens the account form; the second sends that form
		// still empty.
		phone.click("getmoney_btn");
		assertShows("toast: 支付宝账号不能为空");
		phone.type("edit_zfb", "new@example.com");
		phone.type("edit_zhm", "李四");
		phone.click("getmoney_btn");
		assertShows("账号:new@example.com 姓名:李四");
		// A dialog confirms the new account before AlipayNumActivity shows it.
		phone.click("ok");
		assertTrue(phone.top() instanceof AlipayNumActivity);
		assertShows("toast: 绑定成功", "new@example.com", "李四");
	}

	/**
	 * The Weibo stand-in's user has no phone until this test binds one (no other test binds it):
	 * a number in use is refused, a wrong code too; then the explicit screens show the binding and
	 * bind Alipay.
	 */
	@Test
	public void thirdPartyUserBindsAFirstPhoneThenAlipay() throws Exception {
		String number = freshNumber("132");
		// The user logs in through the Weibo button; Alipay is refused until a phone is bound.
		phone.start(null);
		phone.click("bom_userinfo_btn");
		phone.click("sina_btn");
		phone.click("self_btn");
		phone.click("btn_numsafe");
		phone.click("alipay_layoutbtn");
		assertShows("toast: 为了您的账户安全，请先绑定手机号。");
		phone.click("phone_btn");
		phone.click("bind_btn");
		assertShows("toast: 手机号不能为空");
		phone.type("edit_phone", "138001");
		phone.click("bind_btn");
		assertShows("toast: 手机号输入有误");
		phone.type("edit_phone", "13800138000");
		phone.click("bind_btn");
		// This number is refused as already in use, and ok closes the message before a fresh
		// number is tried.
		assertShows("该手机号已被使用，如有疑问请联系客服");
		phone.click("ok");
		phone.type("edit_phone", number);
		phone.click("bind_btn");
		assertShows("请输入" + number + "收到的短信验证码");
		phone.type("edit_num", "000000");
		phone.click("bind_btn");
		assertShows("toast: 验证码错误");
		phone.type("edit_num", number.substring(5));
		phone.click("bind_btn");
		assertShows("toast: 绑定成功!", "已绑定手机号:", number);

		phone.start("BindPhActivity");
		assertShows("系统检测到您的账号绑定的手机号:", number, "申请解绑");
		phone.start("BindAlipayActivity");
		phone.type("alipay_number", "wb@example.com");
		phone.click("bind_btn");
		assertShows("toast: 支付宝账号真实姓名不能为空");
		phone.type("set_username", "王五");
		phone.click("bind_btn");
		phone.click("ok");
		assertShows("toast: 绑定成功", "wb@example.com", "王五");
	}
}
