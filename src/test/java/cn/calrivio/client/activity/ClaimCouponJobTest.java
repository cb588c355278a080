package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * J28: the coupon and buy pages (QuanTwoOneWebActivity, FLWebQuanActivity, FLWebBomExtActivity,
 * FLWebActivity). Their web pages load nothing here; what their scripts call on the app is called
 * as the page would.
 */
public class ClaimCouponJobTest extends PhoneTestBase {

	private static WebView web(View layout) {
		return (WebView) ((ViewGroup) layout).getChildAt(0);
	}

	/** The shown page of a pager. */
	private static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no shown page");
	}

	/** Clicks entry n of page p of the home screen's entry grid. */
	private void homeEntry(int p, int n) throws Exception {
		phone.page("midviewpage", p);
		phone.item("gridview", n);
	}

	@Test
	public void goodsCouponPageOpensItsLinkAndTakesOneReportOfAKind() throws Exception {
		phone.start(null);
		phone.click("bom_surprice_btn");
		phone.item("xlistview", 3);
		assertTrue(phone.dump(), phone.top() instanceof QuanTwoOneWebActivity);
		assertEquals("http://quan.shop.example/coupon?item=5301", web(phone.find("weblayout")).getUrl());
		assertShows("淘宝/天猫", "纠错", "分享");
		phone.click("correction");
		assertShows("商品纠错", "商品已下架");
		phone.click("type02");
		assertShows("toast: 感谢您的反馈，我们会尽快核实处理");
		phone.click("correction");
		phone.click("type02");
		assertShows("toast: 您已提交过该纠错，我们正在处理");
	}

	@Test
	public void brandAndHiddenCouponPagesClaimIntoANewUsersCoupons() throws Exception {
		registerFreshUser(); // a new user has no coupons yet
		phone.click("bom_userinfo_btn");
		phone.click("user_myquanbag");
		assertShows("您还没有领取过优惠券哦~", "去领券");
		phone.back();

		phone.click("bom_surprice_btn");
		// the coupon tab's: the new-user popup has a pager of that id too
		ViewPager banners = (ViewPager) phone.top().findViewById(R.id.home_quanview).findViewById(R.id.ht_galleryview);
		int brand = banners.getAdapter().getCount() / 10 * 3 + 3; // the pages repeat the four banners ten times
		do { // the banners turn by themselves every 5 s
			banners.setCurrentItem(brand, false);
			phone.settle();
		} while (banners.getCurrentItem() != brand);
		page(banners).performClick();
		phone.settle();
		assertShows("花语女装品牌日");
		phone.item("gridview", 0);
		assertTrue(phone.dump(), phone.top() instanceof FLWebQuanActivity);
		assertEquals("http://quan.shop.example/brand?coupon=q101", web(phone.find("weblayout")).getUrl());
		assertShows("淘宝优惠券", "返回");
		phone.js("invokeAndroids", "closePop");
		phone.back();
		phone.back();

		phone.click("bom_home_btn");
		homeEntry(3, 8);
		assertTrue(phone.dump(), phone.top() instanceof FLWebBomExtActivity);
		assertEquals("http://item.shop.example/item?id=5301", web(phone.find("weblayout")).getUrl());
		assertEquals("http://quan.shop.example/coupon?item=5301", web(phone.find("dweblayout")).getUrl());
		assertShows("先领券后购买,立减", "30元", "距结束");
		phone.js("invokeAndroids", "closePop");
		assertShows("toast: 领券成功");
		phone.back();

		phone.click("bom_userinfo_btn");
		phone.click("user_myquanbag");
		assertShows("夏季新款碎花连衣裙", "¥30优惠券", "花语女装 满199减20", "¥20品牌券", "立即购买");
	}

	@SuppressWarnings("unchecked")
	@Test
	public void paidOrderOnABuyPageIsReported() throws Exception {
		String trade = String.valueOf(System.nanoTime());
		phone.start(null);
		homeEntry(2, 2); // "品牌特卖": a list of two coupon goods
		phone.item("xlistview", 1);
		assertTrue(phone.dump(), phone.top() instanceof FLWebActivity);
		WebView web = web(phone.find("weblayout"));
		assertEquals("http://quan.shop.example/coupon?item=5303", web.getUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"https://buy.m.tmall.com/order/paySuccess.htm?bizOrderId=" + trade + "&spm=a1");
		phone.settle();
		String sent = "";
		Map<String, List<Object>> orders = ReflectionHelpers.getStaticField(Class.forName("stub.server.Coupons"), "orders");
		for (List<Object> l : orders.values()) {
			sent += l;
		}
		assertTrue(sent, sent.contains("\"trade_id\":\"" + trade + "\""));
	}
}
