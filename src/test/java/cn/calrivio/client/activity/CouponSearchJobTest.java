/*
 * Opens coupon search from the coupon tab's category grid and a category's keyword list. Each
 * query, typed on the search screen or in the result screen's own box, must replace the goods
 * shown, and a query with no match must show the empty message. The hot words must be packed into
 * rows, and a word must open its own search.
 */
package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/** J25: coupon search (QuanSearchActivity, QuanSearchDetailActivity), from a category's keyword list. */
public class CouponSearchJobTest extends PhoneTestBase {

	/**
	 * Path: coupon tab, all categories, category 1, its keyword 0, then right_btn. Both tests
	 * start from the QuanSearchActivity reached this way.
	 */
	private void openSearch() throws Exception {
		phone.start(null);
		phone.click("bom_surprice_btn");
		phone.click("quanhomelayoutext");
		phone.item("gridview", 1);
		phone.item("gridview", 0);
		assertShows("连衣裙", "夏季新款碎花连衣裙");
		phone.click("right_btn");
		assertTrue(phone.dump(), phone.top() instanceof QuanSearchActivity);
	}

	@Test
	public void eachSearchShowsItsOwnGoodsAndCounts() throws Exception {
		openSearch();
		// With the box still empty, the search stays on QuanSearchActivity.
		phone.click("ok_search");
		assertTrue(phone.dump(), phone.top() instanceof QuanSearchActivity);
		phone.type("search_edittext", "坚果");
		phone.click("ok_search");
		assertShows("每日坚果混合果仁30包", "领20元券", "10000+人抢购中");
		phone.type("edit", "收纳");
		phone.click("search_btn");
		String screen = assertShows("折叠收纳箱三件套", "淘宝价¥15.80", "1620人抢购中");
		assertFalse(screen, screen.contains("10000+"));
		phone.type("edit", "手机");
		phone.click("search_btn");
		assertShows("没有找到相关的优惠券商品");
	}

	/** Ten hot words go four to a row: 4, 4 and 2; a word opens its search. */
	@Test
	public void hotWordsArePackedIntoRowsAndOpenTheirSearch() throws Exception {
		openSearch();
		ViewGroup rows = (ViewGroup) phone.find("searchlayout");
		assertEquals(3, rows.getChildCount());
		// Four words per row give eight children, and the last row's two words are read at 0 and
		// 2, so words sit at even child indices.
		assertEquals(8, ((ViewGroup) rows.getChildAt(0)).getChildCount());
		assertEquals(8, ((ViewGroup) rows.getChildAt(1)).getChildCount());
		ViewGroup last = (ViewGroup) rows.getChildAt(2);
		assertEquals("零食", ((TextView) last.getChildAt(0)).getText().toString());
		assertEquals("女装", ((TextView) last.getChildAt(2)).getText().toString());
		((ViewGroup) rows.getChildAt(1)).getChildAt(4).performClick();
		phone.settle();
		assertTrue(phone.dump(), phone.top() instanceof QuanSearchDetailActivity);
		assertShows("耳机", "无线蓝牙耳机降噪版", "10000+人抢购中");
	}
}
