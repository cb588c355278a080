/*
 * Shows a paged transaction history for one of three balances, chosen by the IDTYPE extra, which
 * is also sent to the server as the type. Pull-to-refresh resets the page to 1 and load-more
 * advances it. doCompelt merges each page into listData and decides whether more exist, then
 * loadEnd attaches or refreshes the adapter. The list always ends in a footer row. Helpers check
 * and bind a payout account number and real name, and lock the input fields once the server
 * confirms.
 */
package cn.calrivio.client.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.utils.MyLog;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyMoneyAllActivity extends BaseListActivity {

	private MyMoneyAllActivity activity = this;
	private XListView mListView;
	private ModelAdapter adapter;
	/**
	 * Matches one of the constants 1, 2 or 3. Any other value leaves the layout's title text
	 * unchanged and is still sent as the type.
	 */
	private int viewType = 0;
	public final int JIFENBAO = 1;
	public final int CASH = 2;
	public final int MONEY = 3;
	private List<ModelBean> listData = new ArrayList<ModelBean>();

	private int pageNum = 1;//当前的页数
	private int addType = 0;// 加载的类型 0 初始化加载 1 下拉加载更多 2 刷新加载
	private final int LOADMORE = 1;
	private final int REFRESH = 2;

	private boolean isBindZfb = false;
	private String bank_account = "";
	private String real_name = "";
	private String moneynumStr = "";
	private boolean isNotDoNextClick = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isNotDoNextClick = false;
			super.handleMessage(msg);
		}
	};

	@Override
	protected void init() {
		viewType = this.getIntent().getIntExtra(ViewHelper.IDTYPE, 0);

		TextView title_tx = (TextView) getViewId(R.id.title_tx);
		switch (viewType) {
		case JIFENBAO:
			title_tx.setText("我的集分宝");
			break;
		case CASH:
			title_tx.setText("我的现金");
			break;
		case MONEY:
			title_tx.setText("我的金币");
			break;

		}

		mListView = (XListView) activity.findViewById(R.id.xlistview);
		adapter = new ModelAdapter();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setDivider(null);
	}

	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		input.set("p", p);
		input.set("type", viewType);

		InputMdData md = new InputMdData();
		// The same page and type also go into the InputMdData, as strings and together with the
		// user id.
		md.set("user_id", GlobalData.userBean.getUid(activity));
		md.set("p", String.valueOf(p));
		md.set("type", String.valueOf(viewType));

		// onRefresh and onLoadMore both pass 0, so they use the form without the activity
		// argument; any other type adds it.
		if (type == 0) {
			DM.process("account/cash", input, md,
					ListenerFactory.createListener(activity));
		} else {
			DM.process("account/cash", input, md,
					ListenerFactory.createListener(activity), activity);
		}

	}



	/**
	 * 不可编辑
	 * 
	 * @param tx_zfb
	 * @param tx_username
	 */
	private void disableEdit(EditText tx_zfb, EditText tx_username) {
		tx_zfb.setFocusable(false);
		tx_zfb.setClickable(false);
		tx_zfb.setEnabled(false);

		tx_username.setFocusable(false);
		tx_username.setClickable(false);
		tx_username.setEnabled(false);
	}

	private TextView time, state, info, numinfo, name, money_type;

	@Override
	protected View drawItemView(int position, View view, ViewGroup parent) {
		MyLog.print("position===============", position + "");
		// Footer row. isNoMoreData being true means no further page is expected, so the end tip
		// shows instead of the loading animation.
		if (position == listCount - 1) {
			view = inflater.inflate(R.layout.list_bom_load, parent, false);
			if (isNoMoreData) {
				view.findViewById(R.id.tx_notip).setVisibility(View.VISIBLE);
				view.findViewById(R.id.loading).setVisibility(View.GONE);
			} else {
				loadAnim(view.findViewById(R.id.loading));
			}
		} else {
			// Both branches inflate a new view and ignore the one passed in, so a recycled footer
			// is never bound as an item.
			view = inflater.inflate(R.layout.mymoney_item, null);
			final ModelBean bean = listData.get(position);

			time = (TextView) view.findViewById(R.id.time);
			state = (TextView) view.findViewById(R.id.state);
			info = (TextView) view.findViewById(R.id.info);
			numinfo = (TextView) view.findViewById(R.id.numinfo);
			name = (TextView) view.findViewById(R.id.name);
			money_type = (TextView) view.findViewById(R.id.money_type);

			time.setText(bean.getString("create_time"));
			state.setText(bean.getString("withdraw_state"));
			// comment holds comma-separated parts: "a,b" shows a as the info and b as the name,
			// while "a" alone leaves the name as inflated.
			String[] array = bean.getString("comment").split(",");
			info.setText(array[0]);
			// deposit is shown when present, otherwise withdraw. The balance line prefers score
			// over balance and stays empty if neither is set.
			String str = bean.getString("deposit");
			if (TextUtils.isEmpty(str)) {
			str = bean.getString("withdraw");
			}
			numinfo.setText(str);
			if (array.length>1) {
			name.setText(array[1]);
			}
			if (!TextUtils.isEmpty(bean.getString("score"))) {
				money_type.setText("余额:"+bean.getString("score"));
			}else if (!TextUtils.isEmpty(bean.getString("balance"))) {
				money_type.setText("余额:"+bean.getString("balance"));
			}
		}
		return view;
	}
	
	/**
	 * 显示绑定支付宝账号提示
	 * 
	 * @param tx_zfb
	 * @param tx_username
	 */
	private void showBindZfbTip(EditText tx_zfb, EditText tx_username) {

		// Only views other than MONEY handle account binding. Both fields must be filled before a
		// dialog asks the user to confirm the account and name. OK then hands the same fields to
		// bindZfb, which checks them again.
		if (viewType != MONEY) {
			final String numStr = tx_zfb.getText().toString();
			final String name = tx_username.getText().toString();

			if (TextUtils.isEmpty(numStr)) {
				Toast.makeText(activity, "支付宝账号不能为空", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(name)) {
				Toast.makeText(activity, "支付宝账号真实姓名不能为空",
						Toast.LENGTH_LONG).show();
			} else {
				final Dialog d = ViewHelper.getDialog(activity);
				d.setContentView(R.layout.pop_bindzfbtip);
				TextView tx_zfb1 = (TextView) d.findViewById(R.id.tx_zfb);
				tx_zfb1.setText("账号:" + numStr + "\n姓名:" + name);
				d.findViewById(R.id.ok).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MyMoneyAllActivity.this.bindZfb(tx_zfb,
										tx_username);
								d.dismiss();
							}
						});
				d.findViewById(R.id.quit).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								d.dismiss();
							}
						});
				d.show();
			}
		}
	}

	/**
	 * 绑定支付宝信息
	 * 
	 * @param tx_zfb
	 * @param tx_username
	 */
	private void bindZfb(final EditText tx_zfb, final EditText tx_username) {

		if (viewType != MONEY) {
			final String numStr = tx_zfb.getText().toString();
			final String name = tx_username.getText().toString();

			if (TextUtils.isEmpty(numStr)) {
				Toast.makeText(activity, "支付宝账号不能为空", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(name)) {
				Toast.makeText(activity, "支付宝账号真实姓名不能为空",
						Toast.LENGTH_LONG).show();
			} else {

				InputData input = new InputData();
				input.set("method", "set");
				// Uri.encode percent-escapes characters outside the unreserved set, so spaces or
				// Chinese characters are sent as %XX sequences.
				input.set("bank_account", Uri.encode(numStr));
				input.set("real_name", Uri.encode(name));

				InputMdData md = new InputMdData();
				md.set("user_id", String.valueOf(GlobalData.userBean.getUid(activity)));
				md.set("bank_account", Uri.encode(numStr));
				md.set("real_name", Uri.encode(name));

				DM.process("account/bank", input, md, new ITaskListener() {

					@Override
					public void taskFinished(ResultData result) {

						if (result != null) {
							ModelBean error = result.getModel("response")
									.getModel("error");
							// A server error with a non-empty errordesc is shown and ends
							// handling; an error with empty text falls through to the bank check.
							if (error != null) {
								String str = error.getString("errordesc");
								if (!TextUtils.isEmpty(str)) {
									Toast.makeText(activity, str,
											Toast.LENGTH_LONG).show();
									return;
								}
							}

							ModelBean bean = result.getModel("response")
									.getModel("bank");
							// On success the values confirmed by the server, not the typed ones,
							// are kept here and in GlobalData.userData. The fields are then
							// disabled.
							if (bean != null) {
								isBindZfb = true;
								bank_account = bean.getString("bank_account");
								real_name = bean.getString("real_name");

								GlobalData.userData.setString("bank_account",
										bank_account);
								GlobalData.userData.setString("real_name",
										real_name);

								disableEdit(tx_zfb, tx_username);
							}
						}
					}
				}, this);

			}
		}
	}

	/**
	 * 判断是否为数字（可带小数部分）
	 * 
	 * @param str
	 * @return
	 */
	public boolean testParttern(String str) {
		// matches() needs the whole string to fit: "12" and "12.5" pass, while "12.", ".5", "-3"
		// and "" fail.
		String pattern = "[0-9]+(\\.[0-9]+)?";
		// 生成一个pattern模式对象
		Pattern p = Pattern.compile(pattern);
		// 创建匹配的类
		Matcher m = p.matcher(str);

		return m.matches();
	}

	/**
	 * 判断只能是整数
	 * 
	 * @return
	 */
	public boolean testParttern2(String str) {
		// Only digits are accepted: "100" passes, while "100.0" and "" fail.
		String pattern = "[0-9]+";
		// 生成一个pattern模式对象
		Pattern p = Pattern.compile(pattern);
		// 创建匹配的类
		Matcher m = p.matcher(str);

		return m.matches();
	}

	@Override
	protected int getFunCount() {
		// Adds one row for the footer. listCount is kept so that drawItemView can tell the last
		// position is the footer.
		listCount = listData.size() + 1;
		return listCount;
	}

	@Override
	public void doCompelt(ResultData result) {
		// Clearing isLoadNextData here lets onLoadMore send the next request once this reply, or
		// its failure, is handled.
		isLoadNextData = false;
		if (result == null) {
			// A null result counts as the end of data: load-more stays off until a later non-empty
			// page turns it back on.
			isNoMoreData = true;
			mListView.setPullLoadEnable(false);
			loadEnd();
			return;
		}
		ModelBean data = result.getModel("response");
		if (data.getList("cash") == null || data.getList("cash").size() == 0) {
			isNoMoreData = true;
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
			isNoMoreData = false;
			// A refresh replaces the rows with page 1; any other load type appends. After two
			// pages of 10 rows, a third page of 4 rows gives 24.
			if (loadType == REFRESH) {
				listData.clear();
				listData.addAll(data.getList("cash"));
			} else {
				listData.addAll(data.getList("cash"));
			}
			// Counts this page's rows: for example, a second page of 3 after a first page of 10
			// marks the end.
			if (data.getList("cash").size() < 10) {
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
			}
		}
		
		loadEnd();
	}

	private boolean once = false;
	
	private void loadEnd() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The adapter is attached only when the first reply arrives; later replies just notify it
		// of changes.
		if (!once) {
			once = true;
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Page number sent as p, starting at 1. It is raised before each load-more request and reset
	 * by a refresh.
	 */
	private int p = 1;

	@Override
	public void onRefresh() {
		loadType = REFRESH;
		p = 1 ;
		doGetData(0);
	}

	@Override
	public void onLoadMore() {
		// The guard drops load-more while a request is outstanding or after the last page, so p is
		// not advanced twice for one page.
		if (!isNoMoreData && !isLoadNextData) {
			isLoadNextData = true;
			loadType = LOADMORE;
			p ++ ;
			doGetData(0);
		}
	}

	@Override
	protected int showView() {
		return R.layout.mymoneyall;
	}

}
