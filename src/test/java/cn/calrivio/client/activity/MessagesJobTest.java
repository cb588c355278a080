package cn.calrivio.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** J16: the message center's five lists (side menu of the "my" tab), the full list and a message's detail. */
public class MessagesJobTest extends PhoneTestBase {

	@Test
	public void listsOpenDetailsAndADeletedMessageGoes() throws Exception {
		logIn();
		phone.click("bom_userinfo_btn");
		assertEquals(Arrays.asList("1", "1", "1", "1", "1"), badges()); // the seed's unread messages, one of each kind
		phone.click("btn_msg");
		phone.click("btn_sysmsg");
		assertShows("系统消息", "全部清空", "系统升级通知", "账户安全提醒", "查看详情>");
		phone.item("xlistview", 1);
		assertShows("消息详情", "删除");
		phone.back();
		assertEquals(MsgSystemActivity.class, phone.top().getClass());
		phone.back();
		assertEquals(Arrays.asList("1", "1", "", "1", "1"), badges()); // the system list was read
		phone.click("btn_allread");
		assertShows("toast: 消息已全部标为已读");
		assertEquals(Arrays.asList("", "", "", "", ""), badges());
		phone.click("btn_fldz");
		assertShows("返利到账", "您的淘宝订单TB2024061801返利1.20元已到账。");
		phone.back();
		phone.click("btn_actmsg");
		assertShows("活动信息", "金币兑好礼", "查看详情");
		phone.back();
		phone.click("btn_giftmsg");
		assertShows("礼包信息", "您获得一个订单礼包", "去看看>", "已领取");
		phone.back();
		phone.click("btn_lotterymsg");
		assertShows("中奖信息", "恭喜您中奖了");
		phone.item("xlistview", 1);
		assertEquals(MyLotteryActivity.class, phone.top().getClass());
		phone.back();
		phone.back();

		phone.click("bom_home_btn");
		phone.item("gridview", 0); // 消息中心
		assertShows("消息", "系统升级通知");
		phone.item("xlistview", 1);
		phone.back(); // the viewed message is marked read
		View icon = row(0).findViewById(R.id.icon);
		assertEquals(phone.top().getDrawable(R.drawable.xiaoxi_2).getConstantState(), icon.getBackground().getConstantState());

		List<String> titles = titles();
		int n = titles.indexOf("618返利狂欢");
		assertTrue(titles.toString(), n >= 0);
		phone.item("xlistview", n + 1);
		phone.click("right_btn");
		assertShows("确定删除消息吗?");
		phone.click("ok");
		assertShows("toast: 删除成功");
		assertEquals(MessageActivity.class, phone.top().getClass());
		assertFalse(titles().contains("618返利狂欢"));
		assertEquals(titles.size() - 1, titles().size());

		// a long press asks to delete the row and is consumed, so the row's detail doesn't open too
		ListView list = (ListView) phone.find("xlistview");
		assertTrue(list.getChildAt(list.getHeaderViewsCount()).performLongClick());
		assertShows("确定删除消息吗?");
		phone.click("ok");
		assertShows("toast: 删除成功");
		assertEquals(MessageActivity.class, phone.top().getClass());
		assertEquals(titles.size() - 2, titles().size());
	}

	@Test
	public void emptyListsShowTheirTipsAndClearAndReadAllAnswer() throws Exception {
		registerFreshUser(); // has no messages
		phone.click("bom_userinfo_btn");
		phone.click("btn_msg");
		phone.click("btn_sysmsg");
		assertShows("您暂时还没有系统消息哦~");
		phone.click("right_btn");
		assertShows("toast: 消息已清空", "您暂时还没有系统消息哦~");
		phone.back();
		phone.click("btn_lotterymsg");
		assertShows("您暂时还没有中奖信息哦~");
		phone.click("golottery");
		assertEquals(MoneyLotteryActivity.class, phone.top().getClass());
		phone.back();
		phone.back();
		phone.click("btn_fldz");
		assertShows("您暂时还没有返利到账信息哦~");
		phone.back();
		phone.click("btn_allread");
		assertShows("toast: 消息已全部标为已读");
	}

	/** The my tab's unread badges: rebates, activities, system, gifts, draws. */
	private List<String> badges() {
		List<String> out = new ArrayList<>();
		for (int id : new int[] {R.id.fldz_numtx, R.id.act_numtx, R.id.sysmsg_numtx, R.id.giftmsg_numtx, R.id.lotterymsg_numtx}) {
			out.add(((TextView) phone.top().findViewById(id)).getText().toString());
		}
		return out;
	}

	/** Row i of the shown list (the list's header is not counted). */
	private View row(int i) {
		ListView list = (ListView) phone.find("xlistview");
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** The titles of all rows of the shown list (the footer row has none). */
	private List<String> titles() {
		ListView list = (ListView) phone.find("xlistview");
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			TextView t = (TextView) row(i).findViewById(R.id.title);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}
}
