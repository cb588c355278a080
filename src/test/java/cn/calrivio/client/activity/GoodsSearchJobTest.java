package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import cn.velvarex.client.data.GlobalData;

/** J29: goods search with history, hot words, price range, categories (TBSearchActivity and on). */
public class GoodsSearchJobTest extends PhoneTestBase {

	@Test
	public void searchFiltersSwitchesToCouponsAndPicksACategory() throws Exception {
		phone.start(null);
		phone.click("h_search_btn");
		assertShows("热门搜索", "连衣裙", "数据线");
		phone.click("ok_search");
		assertTrue("an empty field searches nothing", phone.top() instanceof TBSearchActivity);
		phone.type("edittext", "连衣裙");
		phone.click("ok_search");
		assertTrue(phone.top() instanceof SearchDetailActivity);
		assertShows("碎花雪纺连衣裙女夏季新款", "月销量:3210", "浙江 杭州  韶华女装旗舰店");
		phone.click("select");
		phone.click("price02");
		phone.click("okbtn");
		assertShows("暂无该宝贝商品哦～ 小二正在疯狂搜罗中...", "卸妆棉200片");
		phone.click("coupon");
		assertShows("夏季新款碎花连衣裙", "领30元券", "天猫价¥129.00");
		phone.click("edit");
		phone.click("catelayout");
		assertShows("女装", "牛仔裤", "耳机");
		phone.click("tab2");
		assertTrue(phone.top() instanceof SearchDetailActivity);
		// the category keeps the coupon search the screen was on; no coupon is seeded for jeans
		assertShows("牛仔裤", "暂无该宝贝优惠券哦～ 小二正在疯狂搜罗中...");
		phone.click("jdtext");
		assertTrue("the JD tab asks a logged-out user to log in", phone.top() instanceof LoginActivity);
		phone.type("username", "test");
		phone.type("password", "123456");
		phone.click("login_btn");
		assertEquals(SearchDetailActivity.class, phone.top().getClass()); // back on the JD tab with the keyword
		ViewGroup jd = (ViewGroup) phone.find("jdviewlayout");
		assertEquals("http://so.m.mall-b.example/ware/search.action?keyword=" + Uri.encode("牛仔裤"), ((WebView) jd.getChildAt(jd.getChildCount() - 1)).getUrl());
	}

	/** Eight hot words go four to a row; a tapped word is searched and kept in the history. */
	@Test
	public void hotWordsAreRowsOfFourAndSearchedWordsAreKept() throws Exception {
		phone.start(null);
		phone.click("h_search_btn");
		ViewGroup rows = (ViewGroup) phone.find("hotlayout");
		assertEquals(2, rows.getChildCount());
		ViewGroup second = (ViewGroup) rows.getChildAt(1);
		assertEquals(8, second.getChildCount());
		assertEquals("耳机", ((TextView) second.getChildAt(0)).getText().toString());
		second.getChildAt(0).performClick();
		phone.settle();
		assertShows("蓝牙无线运动耳机", "月销量:980");
		phone.back();
		phone.click("h_search_btn");
		assertShows("历史搜索", "耳机");
		phone.click("clearhistory");
		String screen = phone.dump();
		assertTrue(screen, !screen.contains("历史搜索"));
	}

	/** A search the network fails falls back to the recommendations of the "surprise" path. */
	@Test
	public void failedSearchFallsBackToRecommendations() throws Exception {
		phone.start(null);
		phone.click("h_search_btn");
		phone.type("edittext", "连衣裙");
		String port = System.getProperty("http.proxyPort");
		try {
			System.setProperty("http.proxyPort", "1");
			phone.click("ok_search");
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertShows("toast: 网络连接失败，请检查网络");
		((SearchDetailActivity) phone.top()).doCompelt(null);
		phone.settle();
		assertShows("暂无该宝贝商品哦～ 小二正在疯狂搜罗中...", "卸妆棉200片", "手机快充数据线两条装");
	}

	/** With the rebate search hidden by the server's setting, a search opens the plain one. */
	@Test
	public void hiddenRebateSearchOpensThePlainSearch() throws Exception {
		phone.start(null);
		try {
			GlobalData.android_hide_search = "1";
			phone.click("h_search_btn");
			phone.type("edittext", "T恤");
			phone.click("ok_search");
		} finally {
			GlobalData.android_hide_search = "0";
		}
		assertTrue(phone.top() instanceof SearchDetailActivityX);
		assertShows("纯棉宽松短袖T恤男", "月销量:5862");
		phone.type("edit", "没有这种宝贝");
		phone.click("search_btn");
		assertShows("没有找到相关宝贝，为你推荐以下商品", "卸妆棉200片");
	}
}
