package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

/** J19: the gift bags of the "my" tab: order gifts to claim, new-user goods and one-yuan goods. */
public class GiftBagJobTest extends PhoneTestBase {

	@Test
	public void openOrderGiftIsClaimedOnceAndTheTabsShowTheirGoods() throws Exception {
		logIn();
		phone.click("bom_userinfo_btn");
		phone.click("user_mygiftbag");
		assertShows("我的礼包", "订单礼包", "新人礼包", "一元购", "首单返利礼包", "转盘次数礼包");
		phone.item("xlistview", 1); // 首单返利礼包, not claimed yet
		assertShows("领取礼包", "1000集分宝", "去玩转盘");
		phone.click("btn_draw");
		assertShows("toast: 领取成功，获得1000集分宝");
		assertEquals(MyGiftBagActivity.class, phone.top().getClass());
		phone.item("xlistview", 1); // claimed now: stays on the list
		assertEquals(MyGiftBagActivity.class, phone.top().getClass());
		phone.item("xlistview", 4); // 转盘次数礼包: not reached yet
		assertEquals(MyGiftBagActivity.class, phone.top().getClass());

		phone.tap("新人礼包");
		assertShows("活动时间: 2024-06-01至2024-12-31", "新人专享 补水保湿面膜20片装", "新人专享 手机快充数据线两条装");
		ListView list = (ListView) phone.find("xlistview");
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()); // tip row, 2 + 1 goods

		phone.tap("一元购");
		assertShows("每个用户只限购买一件\"1元购\"商品，多买无效。");
		phone.click("btn");
		assertShows("一元购 加厚珊瑚绒毛毯", "一元购 创意北欧陶瓷马克杯", "已售罄");
	}

	@Test
	public void userWithoutGiftsSeesTheEmptyTip() throws Exception {
		registerFreshUser();
		phone.click("bom_userinfo_btn");
		phone.click("user_mygiftbag");
		assertShows("暂无礼包");
	}
}
