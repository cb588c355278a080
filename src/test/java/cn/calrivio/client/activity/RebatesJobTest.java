/*
 * Logs in as the seeded user and walks the rebate screens: the overview with its help popup, then
 * the three ledgers. Each ledger is entered and left with back before the next is opened. The home
 * grid's second item opens the award records. The figures come from the backend seed that
 * Backend.reset restores before each test.
 */
package cn.calrivio.client.activity;

import org.junit.Test;

/** J10: the rebate overview, the ledger of each account and the award records. */
public class RebatesJobTest extends PhoneTestBase {

	@Test
	public void overviewLedgersAndAwardRecords() throws Exception {
		logIn();
		phone.click("bom_userinfo_btn");
		phone.click("gomyfanli");
		assertShows("我的返利", "累计返利(元)", "128.50", "提取集分宝", "手机充值", "返利攻略");
		phone.click("ques_icon");
		assertShows("所有已到账返利折合成人民币的总额。");
		phone.click("close");

		phone.click("btn_jfb");
		assertShows("我的集分宝", "返利到账", "天猫订单", "+2180", "余额:2180", "没有更多了");
		phone.back();
		phone.click("btn_xj");
		assertShows("我的现金", "提取现金", "-20.00", "支付宝", "余额:44.30");
		phone.back();
		phone.click("btn_jb");
		assertShows("我的金币", "小米手环8", "-100", "已使用");
		phone.back();
		// The first back leaves the gold-coin ledger and the second leaves the rebate overview, so
		// the home tab is clicked from the "my" tab.
		phone.back();

		phone.click("bom_home_btn");
		phone.item("gridview", 1);
		assertShows("奖励明细", "关注微信，奖励200金币", "已发放");
	}
}
