/*
 * Walks a logged-in user's rebate orders in one sequence. Order rows open a reminder or a detail
 * screen with its rule pop-up. The invalid-order list deletes an order. The list of orders not yet
 * found records a Taobao order through its web page's Android bridge, and that step ends with a
 * picture upload and the "checking" state.
 */
package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** J13: my orders, their details, the rule screen, deleting, recording a Taobao order and its screenshot upload. */
public class OrdersJobTest extends PhoneTestBase {

	@Test
	public void ordersOpenDetailsDeleteAndRecordATaobaoOrder() throws Exception {
		logIn();
		phone.click("bom_userinfo_btn");
		phone.click("user_myorder");
		assertShows("我的返利订单", "纯棉宽松短袖T恤男", "06-18 已到账", "不锈钢保温杯500ml", "07-05 预计到账", "您有");

		phone.item("xlistview", 1);
		assertShows("订单提醒", "去淘宝确认收货");
		phone.click("btn_gotb");
		assertShows("我的淘宝");
		phone.back();
		phone.back();

		phone.item("xlistview", 2);
		assertShows("订单详情", "本单返1.20元", "3.已到账 06-18", "订单号:TB2024061801", "下单时间:2024-06-02 20:15");
		phone.click("question");
		assertShows("订单为什么没有返利?");
		phone.click("close");
		phone.back();
		phone.item("xlistview", 4);
		assertShows("待返利", "3.预计到账", "来自商城:京东商城", "下单时间:2024-06-12 18:30");
		phone.click("question");
		assertShows("退货会怎样?");
		phone.click("close");
		phone.back();

		phone.click("right_btn");
		phone.click("tx_quit");
		// The menu's tx_quit item switches the list to the invalid orders, which the next
		// assertions read.
		assertShows("休闲运动鞋男透气跑步鞋", "无效订单");
		phone.item("xlistview", 2);
		assertShows("订单号:TB2024060807", "联系客服");
		phone.back();
		phone.click("deletnoicon");
		assertShows("订单删除后将无法复原,是否删除?");
		phone.click("ok");
		// Once the deletion is confirmed, the order's row no longer appears anywhere on the
		// screen.
		assertFalse(phone.dump().contains("休闲运动鞋男透气跑步鞋"));

		phone.click("tx_ok");
		assertShows("加厚珊瑚绒毛毯", "订单未找回");
		phone.click("recodeorder");
		phone.pass(500); // the page's wait before its login step
		// The test calls the bridge methods that the page's script would call: first the order's
		// state, then the order id that the uploaded picture is named after.
		phone.js("invokeAndroid", "sendToAndroid", "交易成功");
		phone.js("invokeAndroid", "upLoadPicSendOrderIdToAndroid", "TB2024062005");
		phone.click("photo"); // the phone's gallery hands back a picture
		assertEquals(1, phone.js("invokeAndroid", "getUpLoadPicNum"));
		// A single upload gives a count of 1 and a url built from that order id and the count,
		// TB2024062005_1.
		assertEquals("http://img.shop.example/order/TB2024062005_1.jpg", phone.js("invokeAndroid", "getPicUrlStr"));
		phone.back();
		assertShows("订单核对中，请稍等……");
	}
}
