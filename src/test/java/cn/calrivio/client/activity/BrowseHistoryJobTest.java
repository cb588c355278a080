package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** J15: the goods the user viewed, newest first; viewing one again moves it to the top. */
public class BrowseHistoryJobTest extends PhoneTestBase {

	@Test
	public void viewedGoodsListNewestFirst() throws Exception {
		logIn();
		phone.click("bom_userinfo_btn");
		phone.click("user_browse");
		String screen = assertShows("浏览过的宝贝", "浏览时间：", "¥", "没有更多了");
		List<String> titles = titles();
		assertTrue(screen, titles.size() >= 2);
		String last = titles.get(titles.size() - 1);

		phone.item("xlistview", titles.size()); // row 0 is the list's header
		assertEquals(FLWebActivity.class, phone.top().getClass());
		phone.back();
		phone.back();
		phone.click("user_browse");
		assertEquals(last, titles().get(0));
		assertEquals(titles.size(), titles().size());
	}

	/** The goods titles of the shown rows, top first. */
	private List<String> titles() {
		List<String> out = new ArrayList<>();
		ViewGroup list = (ViewGroup) phone.find("xlistview");
		for (int i = 0; i < list.getChildCount(); i++) {
			View t = list.getChildAt(i).findViewById(R.id.title);
			if (t != null) {
				out.add(((TextView) t).getText().toString());
			}
		}
		return out;
	}
}
