/*
 * Checks the search history through DBService, whose database is chosen by the current user when
 * init is called, so init has to follow each change of uid. Teardown closes the database before it
 * clears the user data.
 */
package cn.velvarex.client.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velvarex.client.bean.MessageBean;

/** The search history kept in XigouDB through DBService: one database per user. */
@RunWith(RobolectricTestRunner.class)
public class DBServiceTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void logOut() {
		DBService.closeDB();
		GlobalData.clearUserData(app);
	}

	@Test
	public void historyIsNewestFirstWithoutRepeatsOrEmptyWordsAndKeptPerUser() {
		GlobalData.clearUserData(app);
		DBService.init(app);
		// An empty history reads as null, not as an empty list.
		assertNull(DBService.getAllSearchMsg());
		DBService.insertSearchMsg("连衣裙");
		DBService.insertSearchMsg("坚果");
		DBService.insertSearchMsg("");
		// The repeated word moves to the front and the empty word is dropped, leaving two entries.
		DBService.insertSearchMsg("连衣裙");
		assertEquals("[连衣裙, 坚果]", words());
		GlobalData.userBean.setUid(app, "10001");
		DBService.init(app);
		assertNull(DBService.getAllSearchMsg());
		GlobalData.clearUserData(app);
		// Logging out and calling init again reopens the first history with its entries, so each
		// user keeps their own.
		DBService.init(app);
		assertEquals("[连衣裙, 坚果]", words());
		DBService.deletSearchData();
		assertNull(DBService.getAllSearchMsg());
	}

	private static String words() {
		List<String> w = new ArrayList<>();
		for (MessageBean b : DBService.getAllSearchMsg()) {
			w.add(b.getContent());
		}
		return w.toString();
	}
}
