package cn.velvarex.client.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** ViewHelper's countdown text, as the draw lists show the time left. */
public class ViewHelperTest {

	@Test
	public void countdownNamesTheDaysOnlyPastAWholeDay() {
		assertEquals("00:00:00", ViewHelper.getTiem(0));
		assertEquals("01:59:37", ViewHelper.getTiem(7177));
		assertEquals("24:00:00", ViewHelper.getTiem(86400));
		assertEquals("1天00:00:01", ViewHelper.getTiem(86401));
		assertEquals("2天03:04:05", ViewHelper.getTiem(2 * 86400 + 3 * 3600 + 4 * 60 + 5));
	}
}
