/*
 * Walks a logged-in user through the help screens of the "my" tab and the side menu in one
 * sequence: common questions opening a web help page, the customer service rows, a shopping guide,
 * the about screen, and then feedback, which is checked for empty text and then sent.
 */
package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

/** J33: questions, customer service, guides, about and feedback, from the "my" tab and the side menu. */
public class HelpFeedbackJobTest extends PhoneTestBase {

	@Test
	public void helpScreensShowTheServerRowsAndFeedbackIsSent() throws Exception {
		logIn();
		phone.click("bom_userinfo_btn");
		phone.click("user_oquest");
		assertShows("常见问题", "如何拿返利", "账号安全");
		phone.item("gridview", 1);
		assertTrue(phone.top() instanceof WebHelpActivity);
		assertShows("订单查询");
		// Two backs are needed, one to leave the web help page and one to leave the questions
		// screen, so that the "my" tab is on top for the next click.
		phone.back();
		phone.back();

		phone.click("user_fankui");
		assertShows("客服中心", "在线客服", "工作日 9:00-18:00 在线为您解答", "电话客服");
		phone.item("listview", 2); // the row without a url offers the call
		assertShows("拨打客服电话 021-00000000");
		phone.click("quit");
		phone.back();

		phone.click("user_fxnew");
		phone.click("btn_shop");
		assertTrue(phone.top() instanceof RebateGuideDetailActivity);
		assertShows("优惠券购物方法");
		phone.back();
		phone.back();

		phone.click("self_btn");
		phone.click("btn_about");
		assertShows("For Android V");
		phone.back();
		phone.click("btn_connect");
		phone.click("send_btn");
		assertShows("toast: 反馈内容不能为空!");
		phone.type("edit", "返利到账太慢了");
		// The counter is 200 minus the text's length: the seven characters typed leave 193.
		assertShows("您还剩193字");
		phone.click("send_btn");
		// A successful send empties the field, so the counter is back at its full 200.
		assertShows("toast: 提交成功", "您还剩200字");
		assertEquals("", ((TextView) phone.find("edit")).getText().toString());
	}
}
