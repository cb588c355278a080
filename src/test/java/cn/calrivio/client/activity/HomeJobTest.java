package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;

/** J01: the launcher's home tab, its feed, banners, bottom bar and start-up pop-ups. */
public class HomeJobTest extends PhoneTestBase {

	@Test
	public void homeShowsTheFeedTheNewUserGiftAndBanners() throws Exception {
		phone.start(null);
		// the search tip comes from the main page's diy entry 37, the grid and tiles from newappdiy
		assertShows("搜商品 领优惠券 拿返利", "消息中心", "金币兑换", "限时秒杀", "全网爆款实时榜单", "¥39.9");
		assertTrue(phone.find("bom_home_btn").isShown());
		// after the fixed rows come the goods of indexmain/mainquan, two a row
		ListView feed = (ListView) phone.find("xlistviewhome");
		assertTrue(texts(feed.getAdapter().getView(8, null, feed)).contains("夏季新款碎花连衣裙"));
		// a logged-out user is offered the new-user gift (index/newaward) a second later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		phone.settle();
		assertShows("新用户专享福利", "注册即送10元新人礼包");
		// the top banner (under the pop-up) has a dot for each of the main page's banners; the
		// first one, shown at start, opens the theme street
		assertEquals(4, ((ViewGroup) phone.top().findViewById(R.id.pageitemlayout)).getChildCount());
		ViewPager banners = (ViewPager) phone.top().findViewById(R.id.ht_galleryview);
		// it turns by itself: its ticker thread counts real seconds
		int shown = banners.getCurrentItem();
		for (long end = System.currentTimeMillis() + 9000; banners.getCurrentItem() == shown
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(500);
			phone.settle();
		}
		assertNotEquals(shown, banners.getCurrentItem());
		banners.setCurrentItem(4, false);
		for (int i = 0; i < banners.getChildCount(); i++) {
			if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
				banners.getChildAt(i).performClick();
			}
		}
		phone.settle();
		assertTrue(phone.top() instanceof NewThemeStreeActivity);
	}

	@Test
	public void homeWithoutNetworkShowsTheErrorViewUntilRefreshed() throws Exception {
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			phone.start(null);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertTrue(phone.find("neterror").isShown());
		assertFalse(phone.top().findViewById(R.id.xlistviewhome).isShown());
		assertTrue(phone.newToasts().contains("网络连接失败，请检查网络"));
		phone.click("refresh_home_btn");
		assertTrue(phone.find("xlistviewhome").isShown());
		assertShows("搜商品 领优惠券 拿返利", "限时秒杀");
	}

	private static String texts(View v) {
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
