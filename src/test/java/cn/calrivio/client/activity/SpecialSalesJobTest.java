package cn.calrivio.client.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J31: special sales (brand sales and their sections, limit buys, 9.9 goods, topics, presale). */
public class SpecialSalesJobTest extends PhoneTestBase {

	/** Opens the brand sales from the home entry and moves the section pager to "品牌预告". */
	private void openComingBrand() throws Exception {
		phone.item("gridview", 2);
		assertTrue(phone.top() instanceof NewSurpriseActivity);
		assertShows("夏装清仓 低至3折", "3.0折起", "人抢购中");
		// the title pager highlights the page after its current one: 58 is section 58 % 4 + 1 = 4
		phone.page("viewpage_title", 58);
		assertShows("今日开抢", "明日开抢", "数码配件 限时秒杀", "人已关注");
		phone.item("otherlistview", 2);
		assertTrue(phone.top() instanceof SurpriseNewNextLimitimeActivity);
		assertShows("声悦数码", "距离开抢", "蓝牙无线运动耳机", "提醒我");
	}

	@Test
	public void comingBrandSetsAReminderOnceForAValidPhone() throws Exception {
		logIn();
		phone.click("bom_home_btn");
		openComingBrand();
		phone.click("callme");
		assertShows("开抢前会短信提醒您，请留下手机号码");
		phone.type("edittext", "123");
		phone.click("ok");
		assertShows("toast: 手机号填写有误，重新输入");
		phone.type("edittext", "1234567");
		phone.click("ok");
		assertShows("toast: 请输入正确的手机号码");
		phone.click("callme");
		phone.type("edittext", "13800138000");
		phone.click("ok");
		assertShows("toast: 设置成功，开抢前将短信提醒您");
		phone.click("callme");
		assertShows("toast: 您已设置过开抢提醒");
		phone.item("xlistview", 2);
		assertShows("活动还没开始，先看看商品详情吧");
	}

	@Test
	public void reminderAsksALoggedOutUserToLogIn() throws Exception {
		phone.start(null);
		openComingBrand();
		phone.click("callme");
		assertTrue(phone.top() instanceof LoginActivity);
		assertShows("toast: 登录之后才能提醒哦~");
	}

	@Test
	public void dealListsShowTheirGoods() throws Exception {
		phone.start(null);
		phone.page("midviewpage", 2);
		phone.tap("9块9");
		assertTrue(phone.top() instanceof NineGoodsExtActivity);
		assertShows("卸妆棉200片", "不锈钢保温杯500ml");
		phone.click("btn_daygoods");
		assertShows("券后 ¥69.00", "立减¥20", "天猫价¥89.00");
		phone.back();
		phone.page("midviewpage", 2);
		phone.tap("精选专题");
		assertTrue(phone.top() instanceof TopicListActivity);
		assertShows("清凉一夏 女装专场", "韩版百搭高腰牛仔裤女");
		// reached by a push message or a message of the server's; explicit starts stand for them
		phone.start("SurpriseNewExtActivity");
		assertShows("今日限量返", "正在疯抢", "即将开抢", "碎花雪纺连衣裙女夏季新款");
		phone.click("tomorrow_btn");
		assertShows("蓝牙无线运动耳机", "¥ 129.00");
		phone.start("GoodsExtActivity");
		assertShows("精选好货", "玻尿酸保湿爽肤水", "找相似");
		phone.start("SurpriseNextActivity");
		assertShows("纯棉宽松短袖T恤男", "¥ 79.00", "返:");
	}

	/** The discount is price / real price in tenths, cut to three characters (129 / 259 gives 4.9). */
	@Test
	public void presaleShowsItsDiscountOrLeavesForHome() throws Exception {
		phone.start("PresellActivity", "str=presale_id=1");
		phone.click("next_btn");
		assertShows("蓝牙无线运动耳机", "4.9折    再返 ¥12.00", "1268 人感兴趣");
		phone.start("PresellActivity", "str=presale_id=9");
		assertTrue(phone.top() instanceof HomeActivity);
		assertShows("toast: 预售活动不存在或已结束");
	}
}
