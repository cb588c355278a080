package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;

/** J18: inviting friends, the rewards for them, and picking a contact to invite by SMS. */
public class InviteFriendsJobTest extends PhoneTestBase {

	@Test
	public void inviteScreenSharesAndListsTheRewards() throws Exception {
		phone.start(null);
		phone.item("gridview", 8); // 邀请有礼, logged out: the login screen first, then the invite screen
		phone.type("username", "test");
		phone.type("password", "123456");
		phone.click("login_btn");
		assertEquals(AskFriExtActivity.class, phone.top().getClass());
		phone.back();
		phone.click("bom_userinfo_btn");
		phone.click("ask_fri"); // the seed's entry 53 picks the newer invite screen
		assertShows("邀请好友", "奖励10%", "(惊喜返订单奖励5%,1元购等活动类订单不参与)", "1.好友通过您的链接注册即成为您邀请的好友 2.好友每笔订单返利到账");
		phone.click("ask_btn");
		assertShows("邀请好友来购物，好友每笔返利你再得10%奖励", "微信好友", "新浪微博");
		phone.click("weixin_fri");
		phone.click("myawardbtn");
		assertShows("我的邀请奖励", "累计奖励：", "80.60", "邀请人数：", "小雨", "64.30", "晴天", "3.50");
		phone.back();
		phone.back();

		phone.start("AskFriActivity"); // the older invite screen, for entry 53 = "1"
		assertShows("邀请有奖");
		phone.click("myaward_btn");
		assertShows("我的邀请", "成功邀请一个好友,奖励500金币", "成功邀请一个好友,奖励3次转盘", "2024-05-30 10:02");
	}

	@Test
	public void withoutInviteesBothRewardScreensShowTheirTip() throws Exception {
		registerFreshUser();
		phone.click("bom_userinfo_btn");
		phone.click("ask_fri");
		assertShows("0.00");
		phone.click("myawardbtn");
		assertEquals(View.VISIBLE, phone.top().findViewById(R.id.ask_info).getVisibility());
		assertEquals(View.GONE, phone.top().findViewById(R.id.xlistview).getVisibility());
		phone.back();
		phone.back();
		phone.start("AskFriActivity");
		phone.click("myaward_btn");
		assertShows("邀请好友注册并下单，好友每笔返利您都可获得额外奖励。");
		assertEquals(View.GONE, phone.top().findViewById(R.id.xlistview).getVisibility());
	}

	/** The phone's address book lists its contacts with a name; the picked one gets the SMS. */
	@Test
	public void pickedContactGetsTheInviteBySms() throws Exception {
		phone.start("SelectFriActivity", "str=快来一起省钱");
		assertShows("选择好友", "李雷", "13900000001", "韩梅梅", "13900000002");
		phone.find("ask_btn").performClick(); // no contact picked: nothing is sent
		assertNull(shadowOf(phone.top()).peekNextStartedActivity());

		phone.item("s_listview", 1);
		phone.find("ask_btn").performClick();
		Intent sms = shadowOf(phone.top()).peekNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("smsto:13900000002"), sms.getData());
		assertEquals("快来一起省钱", sms.getStringExtra("sms_body"));
	}
}
