package cn.calrivio.client.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import org.junit.Test;

import cn.velvarex.client.view.xlist.XListView;

/** J23: exchanging coins for goods delivered to an address, and for virtual gifts; my exchanges. */
public class CoinExchangeJobTest extends PhoneTestBase {

	@Test
	public void exchangeGoodsToANewAddress() throws Exception {
		registerFreshUser(); // a new user has 1200 coins and one address
		phone.click("gomyfanli");
		phone.click("btn_lpdh");
		assertShows("兑换商城", "金币:", "1200", "集分宝:", "300", "实物兑换", "乐扣乐扣保鲜盒三件套", "1000 金币", "(356人已兑换)");
		phone.click("view2");
		assertShows("兑换详情", "乐扣乐扣保鲜盒三件套", "兑换条件: 兑换后3个工作日内发货 全国包邮");
		phone.click("back_btn");
		assertShows("您当前拥有1200金币,即将使用1000金币进行兑换?");
		phone.click("ok");
		assertShows("选择收货地址", "乐扣乐扣保鲜盒三件套", "张小明", "浙江省杭州市拱墅区湖墅南路88号3幢501室");

		phone.click("add_addrmsg");
		phone.click("savebtn");
		assertShows("toast: 姓名不能为空");
		phone.type("edit_name", "李四");
		phone.click("savebtn");
		assertShows("toast: 手机号码不能为空");
		phone.type("edit_phonenum", "13912345678");
		phone.click("savebtn");
		assertShows("toast: 详细地址不能为空");
		phone.type("edit_palcedetail", "天河路1号");
		phone.click("savebtn");
		assertShows("toast: 所在地不能为空");
		phone.click("selectplace");
		pick(2); // 广东省
		pick(0); // 广州市
		pick(2); // 天河区
		assertShows("广东省广州市天河区");
		phone.click("savebtn");
		assertShows("李四", "13912345678", "广东省广州市天河区天河路1号");
		((ViewGroup) phone.find("layout")).getChildAt(1).performClick(); // the new address
		phone.settle();
		phone.click("submitbtn");
		assertTrue(phone.top() instanceof MyConvertActivity);
		assertShows("toast: 兑换成功", "我的兑换", "乐扣乐扣保鲜盒三件套", "1000金币", "等待发货，收货人：李四 13912345678");
		phone.back();
		phone.back();
		phone.click("mylottery"); // 我的兑换, once the goods are sent
		assertShows("确认收货");
		phone.click("state03");
		assertShows("toast: 确认收货成功", "已签收，感谢您的兑换");
	}

	@Test
	public void virtualGiftsCheckTheNumberAndTheBalance() throws Exception {
		registerFreshUser();
		phone.click("gomyfanli");
		phone.click("btn_lpdh");
		phone.click("tab02");
		assertShows("10元手机话费", "5个Q币", "500 金币 / 100 集分宝");
		phone.click("view1"); // 10元手机话费
		phone.click("back_btn");
		assertShows("立即充值", "toast: 输入的手机号不能为空");
		phone.type("edittext", "1380013");
		phone.click("back_btn");
		assertShows("toast: 输入的手机号有误");
		phone.type("edittext", "13900139000");
		phone.click("back_btn");
		assertShows("您当前拥有1200金币,即将使用1000金币进行兑换?");
		phone.click("ok");
		assertShows("toast: 兑换成功", "10元手机话费", "已为手机13900139000充值，预计10分钟内到账");
		phone.back();
		phone.back();
		assertShows("金币:", "200");

		phone.click("view2"); // 5个Q币: 500 coins or 100 集分宝
		phone.click("back_btn");
		assertShows("toast: 输入的QQ号不能为空");
		phone.type("edittext", "12345678");
		phone.click("back_btn");
		assertShows("本商品兑换需要500金币/100集分宝,您可以选择", "500金币(金币不足)", "100集分宝");
		phone.click("tab01");
		assertShows("toast: 金币不足");
		phone.click("ok");
		assertShows("toast: 兑换成功", "已为QQ 12345678 充值，请注意查收", "已为手机13900139000充值");
	}

	@Test
	public void pagingStartsOverOnTheOtherTab() throws Exception {
		registerFreshUser();
		phone.click("gomyfanli");
		phone.click("btn_lpdh");
		scrollToTheEnd(); // a full first page: the second is asked for and is empty
		assertTrue(footer().findViewById(R.id.tx_notip).isShown());
		phone.click("tab02");
		assertFalse(footer().findViewById(R.id.tx_notip).isShown());
		scrollToTheEnd();
		assertTrue(footer().findViewById(R.id.tx_notip).isShown());
	}

	/** Scrolls to the footer and lets the list settle there, as a fling to the end does. */
	private void scrollToTheEnd() throws Exception {
		footer();
		XListView list = (XListView) phone.find("xlistview");
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		phone.settle();
	}

	/** Scrolls the list to its last row, the footer, and returns it. */
	private View footer() {
		XListView list = (XListView) phone.find("xlistview");
		list.setSelection(list.getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return list.getChildAt(list.getChildCount() - 1);
	}
}
