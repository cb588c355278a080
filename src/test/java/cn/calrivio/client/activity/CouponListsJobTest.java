package cn.calrivio.client.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

/** J26: the coupon lists of the coupon tab, and my coupons with a claimed coupon gone invalid. */
public class CouponListsJobTest extends PhoneTestBase {

	/** Clicks the coupon tab's top banner n. */
	private void banner(int n) throws Exception {
		// the coupon tab's: the new-user popup has a pager of that id too
		ViewPager pager = (ViewPager) phone.top().findViewById(R.id.home_quanview).findViewById(R.id.ht_galleryview);
		int page = pager.getAdapter().getCount() / 10 * 3 + n; // the pages repeat the banners ten times
		do { // the banners turn by themselves every 5 s
			pager.setCurrentItem(page, false);
			phone.settle();
		} while (pager.getCurrentItem() != page);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
			}
		}
		phone.settle();
	}

	/** The minutes and seconds that the hot-sale header shows. */
	private int secondsLeft() {
		return Integer.parseInt(((TextView) phone.find("minute")).getText().toString()) * 60
				+ Integer.parseInt(((TextView) phone.find("second")).getText().toString());
	}

	/** What the coupon page's script calls on the app when the user acts in the page. */
	private void pageCalls(String method) throws Exception {
		WebView web = (WebView) ((ViewGroup) phone.find("weblayout")).getChildAt(0);
		Object app = shadowOf(web).getJavascriptInterface("invokeAndroids");
		app.getClass().getMethod(method).invoke(app);
		phone.settle();
	}

	@Test
	public void listsOfTheCouponTabAndMyInvalidCouponsSimilarOnes() throws Exception {
		logIn();
		phone.click("bom_surprice_btn");
		phone.click("hot");
		assertTrue(phone.dump(), phone.top() instanceof QuanHotListActivity);
		assertShows("限量爆款", "补水保湿面膜20片", "领60元券");
		phone.back();
		banner(1);
		assertTrue(phone.dump(), phone.top() instanceof QuanHotsaleActivity);
		assertShows("热销榜单", "每小时更新，实时热销好券", "补水保湿面膜20片", "8650人抢购中");
		// the header's countdown (its ticker counts real seconds) goes on after the list is drawn
		// again on the way back from a goods page
		Thread.sleep(6000);
		phone.settle();
		int left = secondsLeft();
		phone.item("hotxlistview", 1);
		phone.back();
		Thread.sleep(1500);
		phone.settle();
		assertTrue(secondsLeft() + " after " + left, secondsLeft() < left);
		phone.back();
		banner(2);
		assertShows("9.9包邮", "折叠收纳箱三件套", "麻辣小龙虾尾零食", "没有更多了");
		phone.item("lowxlistview", 1);
		assertTrue(phone.dump(), phone.top() instanceof QuanTwoOneWebActivity);
		pageCalls("doGetQuan");
		pageCalls("doExpriedCouponJs");
		phone.back();
		phone.back();
		phone.click("bom_userinfo_btn");
		phone.click("user_myquanbag");
		assertShows("我的优惠券", "折叠收纳箱三件套", "券后价¥7.80", "¥8优惠券", "已失效", "看相似");
		phone.item("xlistview", 1);
		assertTrue(phone.dump(), phone.top() instanceof SeeLikeActivity);
		String screen = assertShows("相似优惠券", "不锈钢保温杯500ml", "领券减20元");
		assertTrue(screen, !screen.contains("折叠收纳箱三件套"));
	}
}
