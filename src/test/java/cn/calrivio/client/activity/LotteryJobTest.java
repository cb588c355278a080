package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

/** J20: coin draws: the list, a draw's detail, joining, the winners, my draws, claiming a prize, sharing it. */
public class LotteryJobTest extends PhoneTestBase {

	@Test
	public void joinADrawThenSeeTheWinnersOfAFinishedOne() throws Exception {
		registerFreshUser(); // a draw is joined once per user
		phone.click("gomyfanli");
		phone.click("btn_jbcj");
		assertShows("金币抽奖", "我的金币:", "1200", "进行中", "小米手环8 智能运动手环", "100金币", "距离抽奖结束", "参与抽奖");
		phone.item("xlistview", 1);
		assertTrue(phone.top() instanceof LotteryDetailActivity);
		assertShows("小米手环8 智能运动手环", "(数量：5)", "活动时间：2024-05-20 10:00 - 2024-05-27 20:00", "小米官方旗舰店");
		phone.click("btn");
		assertShows("您当前拥有1200金币,即将使用100金币进行抽奖?");
		phone.click("ok");
		assertShows("toast: 参与成功，开奖后将通知您", "已参与");
		phone.back();
		assertShows("1100", "已参与", "327");

		// a hidden tab's times go on counting down
		int left = secondsShown();
		phone.click("tab03");
		assertShows("已揭晓", "三只松鼠坚果大礼包", "中奖名单");
		for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end;) {
			Thread.sleep(500); // the countdown's ticker counts real seconds
			phone.settle();
		}
		phone.click("tab02");
		assertTrue(secondsShown() + " after " + left, secondsShown() <= left - 4);
		phone.click("tab03");
		// a tab left before its list comes: the list doesn't land under the tab now shown
		phone.find("tab01").performClick();
		phone.find("tab03").performClick();
		phone.settle();
		String screen = assertShows("三只松鼠坚果大礼包");
		assertFalse(screen, screen.contains("罗技无线鼠标 M330"));
		phone.click("btn");
		assertShows("中奖名单", "王**", "李**", "138****8000", "2024-05-08 20:00");
	}

	/** The hours, minutes and seconds left that the list's first row shows. */
	private int secondsShown() {
		String[] hms = ((TextView) phone.find("backtime")).getText().toString().replaceAll(".*天", "").split(":");
		return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
	}

	@Test
	public void claimAPrizeThenShareIt() throws Exception {
		registerFreshUser(); // a prize is claimed and shared once per user
		phone.click("bom_home_btn");
		tapGameIcon();
		phone.click("btn_ok"); // 去领取
		assertShows("我的抽奖", "三只松鼠坚果大礼包", "恭喜您已中奖", "南极人纯棉四件套", "该活动已结束");
		phone.click("getbtn");
		assertShows("领取奖品", "张小明", "13800138000", "浙江省杭州市拱墅区湖墅南路88号3幢501室");
		phone.click("submitbtn");
		assertShows("toast: 领取成功，奖品将尽快为您寄出", "查看收货详情", "晒单可获得额外奖励哦~");
		phone.click("infotx");
		assertShows("三只松鼠坚果大礼包", "数量: 1", "领取时间", "张小明", "浙江省杭州市拱墅区湖墅南路88号3幢501室");
		phone.back();

		phone.click("getbtn");
		assertShows("我也要晒");
		phone.click("send_btn");
		assertShows("toast: 评论内容不能为空哦~");
		phone.type("edit", "坚果很新鲜");
		phone.click("send_btn");
		assertShows("toast: 晒奖品图片不能为空哦~");
		phone.click("pic01");
		phone.click("photo"); // the phone's gallery hands back a picture
		assertTrue(phone.find("pic02").isShown());
		phone.click("send_btn");
		assertShows("晒单成功！分享给好友一起来抽奖吧");
		phone.click("quit");
		assertShows("晒奖品", "坚果很新鲜", "删除", "小米粒");
		phone.click("zan_num"); // the newest share, the user's own
		assertEquals("1", ((TextView) phone.find("zan_num")).getText().toString());
		phone.click("zan_num");
		assertShows("toast: 您已经赞过了");
	}

	@Test
	public void loggedOutUsersAreAskedToLogInToSpinOrToJoin() throws Exception {
		phone.start(null);
		tapGameIcon();
		String game = assertShows("幸运转盘", "开始转盘");
		assertFalse(game, game.contains("我的金币："));
		phone.click("startgametimes");
		assertTrue(phone.top() instanceof LoginActivity);
		phone.back();
		phone.click("left_money_btn");
		phone.item("xlistview", 1);
		phone.click("btn");
		assertTrue(phone.top() instanceof LoginActivity);
	}
}
