package cn.calrivio.client.activity;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

/** J22: the coin mini games, their rankings, my games and claiming their prizes. */
public class MoneyGameJobTest extends PhoneTestBase {

	@Test
	public void rankingsThenClaimBothKindsOfPrize() throws Exception {
		registerFreshUser(); // game prizes are claimed once per user
		phone.click("bom_home_btn");
		openGames();
		assertShows("金币游戏", "邀请好友额外游戏次数:", "2", "金币消消乐", "疯狂飞刀", "跳一跳", "×5", "-5");
		phone.click("ranking");
		assertShows("本周排行榜", "您目前的积分排名: 5", "您的积分: 860", "小***鱼", "2350", "大***熊");
		phone.click("title_right_tx");
		assertShows("上周排行榜", "星***光", "我", "1520", "一等奖：小米充电宝", "三等奖：500金币", "木***子", "870");
		phone.back();
		phone.back();

		phone.click("title_right_tx");
		assertShows("我的游戏", "排名: 2", "520 分", "排名: 3", "排名: 积分未进入前三");
		phone.item("xlistview", 2); // 疯狂飞刀's coin prize
		assertShows("toast: 领取成功，500金币已到账", "已领奖");
		phone.click("btn"); // 金币消消乐's goods prize
		assertTrue(phone.top() instanceof ReceiveGameGiftActivity);
		assertShows("选择收货地址", "小米充电宝 10000mAh", "张小明", "浙江省杭州市拱墅区湖墅南路88号3幢501室");
		phone.click("add_addrmsg");
		phone.type("edit_name", "李四");
		phone.type("edit_phonenum", "13912345678"); // 手机号码
		phone.type("edit_palcedetail", "天河路1号");
		phone.click("selectplace");
		pick(2); // 广东省
		pick(0); // 广州市
		pick(2); // 天河区
		phone.click("savebtn");
		assertShows("李四", "13912345678", "广东省广州市天河区天河路1号");
		((ViewGroup) phone.find("layout")).getChildAt(1).performClick(); // the new address
		phone.settle();
		phone.click("submitbtn");
		assertShows("toast: 领取成功，奖品将尽快为您寄出", "领奖详情");
		phone.click("btn");
		assertShows("领奖详情", "小米充电宝 10000mAh", "数量: 1", "李四", "13912345678", "广东省广州市天河区天河路1号");
	}

	@Test
	public void aGameNotPlayedThisWeekHasNoRankOfMine() throws Exception {
		registerFreshUser();
		phone.click("bom_home_btn");
		openGames();
		ListView games = (ListView) phone.find("listview");
		games.getChildAt(2).findViewById(R.id.ranking).performClick(); // 疯狂飞刀
		phone.settle();
		assertShows("本周排行榜", "您还没有玩游戏哦，快去玩游戏赚金币！", "飞***侠");
	}

	/** The floating turntable icon (shown a second after the home tab), then the games entry. */
	private void openGames() throws Exception {
		tapGameIcon();
		phone.click("btn_quit"); // a prize waits: later
		phone.click("right_money_btn_right");
	}
}
