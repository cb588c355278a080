package cn.calrivio.client.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** J21: the turntable from the home screen's floating icon: spins, their history, no spins left, automatic draw joining. */
public class TurntableJobTest extends PhoneTestBase {

	@Test
	public void spinUntilNoSpinsAreLeftThenSeeTheHistory() throws Exception {
		registerFreshUser(); // three spins a day per user
		phone.click("bom_home_btn");
		tapGameIcon();
		assertTrue(phone.top() instanceof GameActivity);
		assertShows("幸运转盘", "开始转盘", "(3)", "金币消消乐", "恭喜您，有中奖的奖品还未领取，快去领取吧！");
		phone.click("btn_quit");

		List<String> amounts = new ArrayList<>();
		for (int left = 2; left >= 0; left--) {
			phone.click("startgametimes");
			String screen = phone.dump();
			Matcher prize = Pattern.compile("获得(\\d+)枚金币!").matcher(screen);
			if (prize.find()) { // an ordinary prize: the amount comes from the wheel's own table
				amounts.add(prize.group(1));
				phone.click("ok");
			} else { // a big prize shows the coins won so far instead
				assertTrue(screen, screen.contains("您已累计获得"));
				phone.click("btn_quit");
			}
			assertShows("(" + left + ")");
		}
		phone.click("startgametimes");
		assertShows("今天的转盘次数已用完 分享给好友可获得更多次数", "去分享");
		phone.click("close");

		phone.click("gamemunuicon");
		phone.click("btn_myplay");
		String history = assertShows("转盘历史记录");
		for (String a : amounts) {
			assertTrue(history, history.contains("获得 " + a + "金币"));
		}
		assertTrue(history, history.split("获得 ").length == 4);
	}

	@Test
	public void automaticJoiningIsOfferedOnceNoPrizeWaits() throws Exception {
		registerFreshUser(); // the prize is claimed once per user
		phone.click("bom_home_btn");
		tapGameIcon();
		phone.click("btn_ok"); // 去领取
		phone.click("getbtn");
		phone.click("submitbtn");
		phone.back();
		assertShows("开启自动参与抽奖", "开启后，每次转盘获得的抽奖机会将自动参与抽奖，是否开启？");
		phone.click("btn_ok");
		assertShows("设置成功", "已为您开启自动参与抽奖 每天有新的抽奖活动时将自动使用金币参与 可在消息设置中随时关闭");
		phone.click("ok");
		String game = assertShows("幸运转盘");
		assertFalse(game, game.contains("开启自动参与抽奖"));
	}
}
