/*
 * Checks the coupon tab's category screen and its price sort, then that the rows after the first
 * tab's goods open a sublist, a special list and a brand page.
 */
package cn.calrivio.client.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J24: the coupon tab (QuanFragment with QuanHomeDefAdapter and QuanHomeSecAdapter). */
public class CouponHomeJobTest extends PhoneTestBase {

	@Test
	public void couponTabShowsItsCategoriesAndSortsOneByPrice() throws Exception {
		phone.start(null);
		phone.click("bom_surprice_btn");
		assertShows("精选", "女装", "美妆", "今日热卖好券", "每日坚果", "券后价¥69.00");
		phone.click("quanhomelayoutext");
		assertShows("全部分类");
		phone.item("gridview", 1);
		assertShows("连衣裙", "T恤", "综合", "价格", "夏季新款碎花连衣裙", "天猫价¥129.00", "纯棉短袖T恤男女同款", "销量:12800");
		// Clicking type04 twice toggles the price order: first the cheaper T-shirt must come above
		// the dress, then the order reverses. Both checks compare the titles' positions in the
		// screen dump.
		phone.click("type04");
		String low = phone.dump();
		assertTrue(low, low.indexOf("纯棉短袖T恤男女同款") < low.indexOf("夏季新款碎花连衣裙"));
		phone.click("type04");
		String high = phone.dump();
		assertTrue(high, high.indexOf("夏季新款碎花连衣裙") < high.indexOf("纯棉短袖T恤男女同款"));
	}

	/** After the goods of the first tab come its two specials, then the brand banner's row. */
	@Test
	public void firstTabSpecialsAndBrandRowOpenTheirLists() throws Exception {
		phone.start(null);
		phone.click("bom_surprice_btn");
		// Rows 11 to 13 are counted past the first tab's goods, so a change in how many goods it
		// serves shifts them.
		phone.item("xlistview", 11);
		assertTrue(phone.dump(), phone.top() instanceof QuanSubListActivity);
		assertShows("女装", "夏季新款碎花连衣裙", "纯棉短袖T恤男女同款");
		phone.back();
		phone.item("xlistview", 12);
		assertShows("专场", "每日坚果混合果仁30包", "麻辣小龙虾尾零食", "没有更多了");
		phone.back();
		phone.item("xlistview", 13);
		assertTrue(phone.dump(), phone.top() instanceof SurpriseDetailActivity);
		assertShows("花语女装品牌日", "立减30元");
	}
}
