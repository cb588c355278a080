/*
 * Runs three searches from the home tab, the same word twice, and then reads the history heading's
 * text on the search screen to check that each word appears once with the newest first, and that
 * clearing it removes the section.
 */
package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** J40: the search history that the search screens keep in the local database (DBService, XigouDB). */
public class LocalDataJobTest extends PhoneTestBase {

	@Test
	public void searchHistoryKeepsEachWordOnceNewestFirstUntilCleared() throws Exception {
		phone.start(null);
		search("连衣裙");
		search("坚果");
		search("连衣裙");
		phone.click("h_search_btn");
		String screen = assertShows("历史搜索");
		// The +5 skips the four-character heading and the one separator after it, so what remains
		// is the clear button followed by the words in order.
		assertEquals("清除\n连衣裙\n坚果\n", screen.substring(screen.indexOf("历史搜索") + 5));
		phone.click("clearhistory");
		phone.back();
		phone.click("h_search_btn");
		assertFalse(phone.dump().contains("历史搜索"));
	}

	/**
	 * Each search goes back to the home tab, so every call starts from the same screen.
	 */
	private void search(String word) throws Exception {
		phone.click("h_search_btn");
		phone.type("edittext", word);
		phone.click("ok_search");
		assertEquals(SearchDetailActivity.class, phone.top().getClass());
		phone.back();
	}
}
