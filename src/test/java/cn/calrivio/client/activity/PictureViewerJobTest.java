package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;

/** J39: a shared prize's pictures open in ShowPicActivity at the one tapped; a tap closes it. */
public class PictureViewerJobTest extends PhoneTestBase {

	@Test
	public void tappedPictureOpensTheViewerAtItsPage() throws Exception {
		logIn();
		phone.click("bom_home_btn");
		phone.click("top_check");
		phone.click("go_lottery_tx");
		phone.click("mylottery");
		assertTrue(phone.top() instanceof ShareLotteryListActivity);
		// the first share has three pictures; the second one is tapped
		phone.click("itempic2");
		assertTrue(phone.top() instanceof ShowPicActivity);
		ViewPager pager = (ViewPager) phone.find("galleryview");
		assertEquals(12, pager.getAdapter().getCount());
		assertEquals(7, pager.getCurrentItem());
		((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
		phone.settle();
		assertTrue(phone.top() instanceof ShareLotteryListActivity);
	}
}
