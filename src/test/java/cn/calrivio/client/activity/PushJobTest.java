/*
 * Sends the notification-opened broadcast with a JSON extra and checks which screen ends on top
 * and what the app reported to user/pushstatistics. open builds and broadcasts the intent, then
 * settles the phone so the started activity is on top before any assertion. pushes reads the
 * static PUSHES array of stub.server.Users, and lastPush takes its newest entry.
 */
package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** J37: an opened push (the push stand-in's broadcast) leads through NotificationActivity to its screen. */
public class PushJobTest extends PhoneTestBase {

	@Test
	public void openedPushShowsItsScreenAboveHomeAndIsCounted() throws Exception {
		logIn();
		open("{\"style\":\"9\",\"type\":\"draw\",\"des\":\"\",\"userid\":\"0\"}");
		assertTrue(phone.top() instanceof MoneyLotteryActivity);
		// user/pushstatistics: style is the int type, type the string one; userid "0" becomes the user
		JSONObject sent = lastPush();
		assertEquals("9", sent.getString("style"));
		assertEquals("draw", sent.getString("type"));
		assertEquals("10001", sent.getString("userid"));
		phone.back();
		assertTrue(phone.top() instanceof HomeActivity);
		open("{\"style\":\"16\",\"type\":\"home\"}");
		assertTrue(phone.top() instanceof HomeActivity);
		assertEquals("16", lastPush().getString("style"));
	}

	@Test
	public void pushWithoutStyleOpensNothing() throws Exception {
		phone.start(null);
		// Counts before and after rather than expecting zero, so entries already in the static
		// list do not matter.
		int pushes = pushes().length();
		open("{\"type\":\"draw\",\"des\":\"101\"}");
		assertTrue(phone.top() instanceof HomeActivity);
		assertEquals(pushes, pushes().length());
	}

	private void open(String extra) throws Exception {
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		phone.settle();
	}

	/** The pushes the backend stand-in was told of (user/pushstatistics), oldest first. */
	private static JSONArray pushes() throws Exception {
		// The field is reached by reflection and read afresh on each call, so pushes reported
		// after an earlier read still show up.
		java.lang.reflect.Field f = Class.forName("stub.server.Users").getDeclaredField("PUSHES");
		f.setAccessible(true);
		return (JSONArray) f.get(null);
	}

	private static JSONObject lastPush() throws Exception {
		JSONArray all = pushes();
		// On an empty list this index is -1 and getJSONObject throws, so callers use it only after
		// a push was reported.
		return all.getJSONObject(all.length() - 1);
	}
}
