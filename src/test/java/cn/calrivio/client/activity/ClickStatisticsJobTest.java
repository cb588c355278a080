package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import cn.velvarex.client.data.GlobalData;

/** J41: button clicks are counted (log/button) and the buy pages fetch the order-monitoring data. */
public class ClickStatisticsJobTest extends PhoneTestBase {

	@Test
	public void tabClicksAreLoggedAndBuyPagesFetchTheMonitorData() throws Exception {
		logIn();
		int theme = clicks("C056");
		phone.click("bom_theme_btn");
		phone.click("bom_theme_btn");
		assertEquals(theme + 2, clicks("C056"));
		phone.click("bom_home_btn");
		// index/taobaomonitordata names the order id parameter that marks a finished order page
		GlobalData.pay_order_id = "";
		phone.item("gridview", 7);
		assertTrue(phone.top() instanceof FLWebQuanActivity);
		assertEquals("bizOrderId", GlobalData.pay_order_id);
	}

	/** How often the backend stand-in was told of this button (log/button). */
	@SuppressWarnings("unchecked")
	private static int clicks(String button) throws Exception {
		java.lang.reflect.Field f = Class.forName("stub.server.Users").getDeclaredField("CLICKS");
		f.setAccessible(true);
		return ((Map<String, Integer>) f.get(null)).getOrDefault(button, 0);
	}
}
