package cn.calrivio.client.activity;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** J27: brand coupons (QuanSurpriseActivity, BrandAcitity, BrandListActivity, SurpriseDetailActivity). */
public class BrandCouponsJobTest extends PhoneTestBase {

	/** The shown page of a pager. */
	private static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no shown page");
	}

	private static boolean has(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (has(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The first row of the list that shows the text, or -1. */
	private static int row(ListView list, String text) {
		for (int n = 0; n < list.getAdapter().getCount(); n++) {
			if (has(list.getAdapter().getView(n, null, list), text)) {
				return n;
			}
		}
		return -1;
	}

	/** Clicks the first row of the list that shows the text, as Phone.item clicks a row. */
	private void clickRow(ListView list, String text) throws Exception {
		int n = row(list, text);
		assertTrue("no row " + text, n >= 0);
		list.setSelection(n);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		list.getChildAt(n - list.getFirstVisiblePosition()).performClick();
		phone.settle();
	}

	@Test
	public void brandListsOfTheCouponTabAndTheSalesPageOpenABrand() throws Exception {
		phone.start(null);
		phone.click("bom_surprice_btn");
		// the coupon tab's: the new-user popup has a pager of that id too
		ViewPager banners = (ViewPager) phone.top().findViewById(R.id.home_quanview).findViewById(R.id.ht_galleryview);
		int first = banners.getAdapter().getCount() / 10 * 3; // the pages repeat the banners ten times
		do { // the banners turn by themselves every 5 s
			banners.setCurrentItem(first, false);
			phone.settle();
		} while (banners.getCurrentItem() != first);
		page(banners).performClick();
		phone.settle();
		assertTrue(phone.dump(), phone.top() instanceof QuanSurpriseActivity);
		assertShows("品牌优惠券", "全部", "数码", "券后价¥99.00");
		((ViewGroup) phone.find("sur_title_layout")).getChildAt(3).performClick();
		phone.settle();
		ViewPager pages = (ViewPager) phone.find("surpriseviewpage");
		phone.pass(1000); // the page slides in
		ListView brands = (ListView) page(pages).findViewById(R.id.xlistview);
		assertTrue(row(brands, "券后价¥149.00") >= 0);
		assertTrue(row(brands, "券后价¥99.00") < 0);
		clickRow(brands, "券后价¥149.00");
		assertTrue(phone.dump(), phone.top() instanceof SurpriseDetailActivity);
		assertShows("声动数码狂欢", "无线蓝牙耳机降噪版", "不锈钢保温杯500ml");
		phone.back();
		phone.back();

		phone.click("bom_home_btn");
		phone.item("gridview", 2);
		assertTrue(phone.dump(), phone.top() instanceof NewSurpriseActivity);
		phone.click("right_btn");
		assertTrue(phone.dump(), phone.top() instanceof BrandListActivity);
		assertShows("品牌列表", "花语女装", "果仁坊", "声动数码", "水漾美妆");
		phone.click("itempic02");
		assertTrue(phone.dump(), phone.top() instanceof FLStoreShopWebActivity);
	}

	/** The seeded user holds a coupon of a brand whose sale has ended: it offers more brands. */
	@Test
	public void myEndedBrandCouponLeadsToMoreBrands() throws Exception {
		logIn();
		phone.click("bom_userinfo_btn");
		phone.click("user_myquanbag");
		assertShows("水漾美妆 满129减15", "¥15品牌券", "2024-01-31 到期", "更多品牌");
		clickRow((ListView) phone.find("xlistview"), "水漾美妆 满129减15");
		assertTrue(phone.dump(), phone.top() instanceof BrandAcitity);
		assertShows("品牌优惠券", "全部", "女装", "券后价¥69.00");
		clickRow((ListView) phone.find("xlistview"), "券后价¥99.00");
		assertTrue(phone.dump(), phone.top() instanceof SurpriseDetailActivity);
		assertShows("花语女装品牌日", "纯棉短袖T恤男女同款");
	}
}
