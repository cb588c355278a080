package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.Drawable;

import org.junit.Test;

/** J34: the side menu's message settings; the push switch is kept by the server. */
public class NotificationSettingsJobTest extends PhoneTestBase {

	@Test
	public void pushSwitchFlipsAndIsReadBackFromTheServer() throws Exception {
		logIn();
		phone.click("bom_userinfo_btn");
		phone.click("self_btn");
		phone.click("btn_msgset");
		assertShows("接收推送消息", "签到提醒", "自动参加抽奖");
		assertEquals(R.drawable.checkboxicon01, icon("pic01"));
		phone.click("pic01");
		assertEquals(R.drawable.checkboxicon02, icon("pic01"));
		phone.back();
		phone.click("btn_msgset");
		assertEquals(R.drawable.checkboxicon02, icon("pic01"));
		phone.click("pic01"); // back on, as the seeded user started
		assertEquals(R.drawable.checkboxicon01, icon("pic01"));
	}

	/** Which of the two check icons the view shows. */
	private int icon(String id) {
		Drawable.ConstantState shown = phone.find(id).getBackground().getConstantState();
		return shown.equals(phone.top().getDrawable(R.drawable.checkboxicon01).getConstantState()) ? R.drawable.checkboxicon01
				: shown.equals(phone.top().getDrawable(R.drawable.checkboxicon02).getConstantState()) ? R.drawable.checkboxicon02 : 0;
	}
}
