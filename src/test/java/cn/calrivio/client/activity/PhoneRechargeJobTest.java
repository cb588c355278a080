package cn.calrivio.client.activity;

import org.junit.Test;

/** J12: recharging a phone with 集分宝: the number's carrier, the number check, a recharge and a balance too low. */
public class PhoneRechargeJobTest extends PhoneTestBase {

	@Test
	public void rechargeTheBoundNumberUntilTheBalanceRunsShort() throws Exception {
		number = registerFreshUser(); // a recharge spends the user's 集分宝
		phone.click("gomyfanli");
		phone.click("btn_sjcz");
		assertShows("话费充值", "可用余额: 13.0元（1300个集分宝)", "已绑定手机号(中国移动)", "暂时缺货", "100集分宝抵1元");

		phone.type("phonenum", "1331234");
		phone.item("gridview", 0);
		assertShows("toast: 手机号码输入有误，请重新输入");
		phone.type("phonenum", "13312345678");
		assertShows("(中国电信)");
		phone.item("gridview", 1);
		assertShows("确认充值", "30元", "13312345678");
		phone.click("close");

		phone.type("phonenum", number);
		assertShows("已绑定手机号(中国移动)"); // still the bound number after another number's recharge was opened
		phone.item("gridview", 0);
		phone.click("ok");
		assertShows("toast: 充值成功，10元话费预计10分钟内到账", "可用余额: 3.0元（300个集分宝)");
		phone.item("gridview", 0);
		phone.click("ok");
		assertShows("toast: 集分宝余额不足，充值10元需要1000集分宝");
		phone.back();
		phone.click("right_btn");
		assertShows("手机充值10元", "充值中", number);
	}

	private String number;
}
