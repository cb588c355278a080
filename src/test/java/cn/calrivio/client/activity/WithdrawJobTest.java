/*
 * Drives the withdraw screens of a fresh user through the phone helper from PhoneTestBase, where
 * clicks and typed text go to views by id and assertShows checks the texts and toasts that come
 * up. One test withdraws 1000 of a 1300 balance to an account typed in on the spot and finds it in
 * the records. The other walks through the amount checks of the three withdraw screens.
 */
package cn.calrivio.client.activity;

import org.junit.Test;

/** J11: withdrawing 集分宝 to a newly bound Alipay account, the success screen and the records; the amount checks. */
public class WithdrawJobTest extends PhoneTestBase {

	@Test
	public void withdrawToANewAlipayAccountThenSeeTheRecord() throws Exception {
		registerFreshUser(); // the Alipay account binds once per user
		phone.click("gomyfanli");
		phone.click("btn_tqjfb");
		// The balance of 1300 reads as 13.0, so each 100 count as one yuan in the text.
		assertShows("集分宝余额: 1300 (13.0元)", "提取满2000个集分宝，额外奖励100个金币。");
		phone.type("edit_num", "1000");
		phone.click("getmoney_btn");
		// 1000 is under the 2000 of the bonus, so the screen offers to wait; ok goes on with the
		// 1000.
		assertShows("只要满2000个集分宝，提取就奖励100个金币哦~", "攒着领100个");
		phone.click("ok");
		assertShows("toast: 支付宝账号不能为空");

		phone.type("edit_zfb", "pay@example.com");
		phone.type("edit_zhm", "李四");
		phone.click("getmoney_btn");
		phone.click("ok");
		// The confirmation repeats the account and name, and the second ok sends the request.
		assertShows("账号:pay@example.com 姓名:李四");
		phone.click("ok");
		assertShows("提取申请成功", "查看我的返利");
		phone.click("btn");
		phone.click("right_btn");
		assertShows("提取记录", "提取集分宝", "审核中", "1000", "pay@example.com");
	}

	@Test
	public void amountChecksOfEachAccount() throws Exception {
		registerFreshUser();
		phone.click("gomyfanli");
		phone.click("btn_tqjfb");
		phone.click("getmoney_btn");
		assertShows("toast: 提取金额不能为空");
		phone.type("edit_num", "500");
		phone.click("getmoney_btn");
		assertShows("toast: 提取集分宝数不能小于1000");
		phone.type("edit_num", "2000");
		phone.click("getmoney_btn");
		// 2000 passes the 1000 minimum but is more than the 1300 balance.
		assertShows("toast: 余额不足");
		phone.back();

		phone.click("btn_tqxj");
		// A comma makes the cash amount invalid.
		phone.type("edit_num", "1,5");
		phone.click("getmoney_btn");
		assertShows("toast: 提取现金输入有误");
		phone.back();

		phone.click("btn_tqjb");
		phone.type("edit_num", "100");
		phone.click("getmoney_btn");
		assertShows("toast: 满5000金币才能兑换");
	}
}
