/*
 * Shows one rebate order, passed as a serialized ModelBean in the intent bundle, and explains its
 * rebate steps in a popup. init fills the header fields and the three-step timeline and sets
 * status icons from order_state, create_time_short and commission_time_short. It also stores in
 * list the explanation entries for the popup, choosing the key by company_id. The question views
 * open showQuesPop, whose list is backed by a ModelAdapter; getFunCount and drawItemView,
 * overridden from BaseActivity, supply the row count and the rows from list. Nothing is fetched:
 * doGetData and doCompelt are empty.
 */
package cn.calrivio.client.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.List;

public class OrderDetailActivity extends BaseActivity {
	private ModelBean data;
	private XListView xlistview;
	private ModelAdapter adapter;
	private List<ModelBean> list;

	@Override
	protected int showView() {
		return R.layout.orderdetail;
	}

	@Override
	protected void init() {
		setBaseTitle("订单详情");
		Bundle bundle = getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
		// The intent must carry the bundle. A null ModelBean skips all view setup and leaves list
		// null.
		data = (ModelBean) bundle.getSerializable(ViewHelper.OBJTYPE);
		if (null != data) {
			TextView money = (TextView) getViewId(R.id.money);
			TextView overtime = (TextView) getViewId(R.id.overtime);
			View iconstate = getViewId(R.id.iconstate);
			View pointicon33 = getViewId(R.id.pointicon33);
			View midicon = getViewId(R.id.midicon);
			TextView buytime = (TextView) getViewId(R.id.buytime);
			TextView nexttime = (TextView) getViewId(R.id.nexttime);
			TextView name = (TextView) getViewId(R.id.name);
			TextView ordernum = (TextView) getViewId(R.id.ordernum);
			TextView buytimeinfo = (TextView) getViewId(R.id.buytimeinfo);
			TextView shoptype = (TextView) getViewId(R.id.shoptype);
			TextView fxmoney = (TextView) getViewId(R.id.fxmoney);
			money.setText("成交金额:" + data.getString("real_price") + "元");
			if (!TextUtils.isEmpty(data.getString("order_state"))) {
				// A non-empty order_state must be a decimal number. State 0 shows the pending icon
				// and expected date in grey, 1 shows the arrived text, and any other value keeps
				// the layout's defaults.
				int orderState = Integer.valueOf(data.getString("order_state"));
				switch (orderState) {
				case 0:
					iconstate.setBackgroundResource(R.drawable.rebate_inhand_n);
					overtime.setText("3.预计到账\n" + data.getString("commission_time_short"));
					overtime.setTextColor(0xffb5b5b5);
					pointicon33.setBackgroundResource(R.drawable.diandianicon32);
					break;
				case 1:
					overtime.setText("3.已到账\n" + data.getString("commission_time_short"));
					// For state 1, the red color and filled icon appear only once a payout date
					// exists.
					if (!TextUtils.isEmpty(data.getString("commission_time_short"))) {
						iconstate.setBackgroundResource(R.drawable.rebate_inhand);
						overtime.setTextColor(0xffff6666);
					}
					pointicon33.setBackgroundResource(R.drawable.diandianicon33);
					break;
				default:
					break;
				}
			}
			ordernum.setText("订单号:" + data.getString("trade_id"));
			shoptype.setText("来自商城:" + data.getString("company_name"));
			SmartImageView itempic = (SmartImageView) getViewId(R.id.itempic);
			itempic.setImageUrl(data.getString("pic"));
			name.setText(data.getString("item_name"));
			buytime.setText("1." + data.getString("company_name") + "\n" + data.getString("order_create_time_short"));
			nexttime.setText("2.确认收货\n" + data.getString("create_time_short"));
			if (TextUtils.isEmpty(data.getString("create_time_short"))) {
				midicon.setBackgroundResource(R.drawable.confirm_recevice_n);
			}
			// A commission of 待返利 is shown as is; any other value, such as 5.00, becomes 本单返5.00.
			if (!TextUtils.isEmpty(data.getString("commission")) && data.getString("commission").equals("待返利")) {
				fxmoney.setText("" + data.getString("commission"));
			} else {
				fxmoney.setText("本单返" + data.getString("commission"));
			}
			// company_id 1000 selects order_create_time and the taobao_order_des entries; every
			// other id uses create_time and shop_order_des.
			if (!TextUtils.isEmpty(data.getString("company_id")) && data.getString("company_id").equals("1000")) {
				buytimeinfo.setText("下单时间:" + data.getString("order_create_time"));
				list = data.getArrayList("taobao_order_des");
			} else {
				buytimeinfo.setText("下单时间:" + data.getString("create_time"));
				list = data.getArrayList("shop_order_des");
			}

			final LinearLayout question2 = (LinearLayout) getViewId(R.id.question2);
			View question = getViewId(R.id.question);
			question.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showQuesPop();
				}
			});
			// question2 hides itself once tapped, and close hides it without opening the popup.
			question2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showQuesPop();
					question2.setVisibility(View.GONE);
				}
			});
			View close = getViewId(R.id.close);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					question2.setVisibility(View.GONE);
				}
			});
		}
	}

	private void showQuesPop() {
		final Dialog dialog = ViewHelper.getDialog(this);
		dialog.setContentView(R.layout.pop_myfanlitip);

		// A new adapter is made for each popup, so rows are rebuilt from the current list.
		xlistview = (XListView) dialog.findViewById(R.id.xlistview);
		adapter = new ModelAdapter();
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(false);
		xlistview.setAdapter(adapter);

		dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// Returning true for the back key swallows it, so only the close button dismisses the
		// popup.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK ? true : false;
			}
		});
		dialog.show();
	}

	@Override
	protected void doGetData(int type) {
	}

	@Override
	protected int getFunCount() {
		// A null list, as when no order data arrived, reports zero rows.
		return null == list ? 0 : list.size();
	}

	@Override
	public void doCompelt(ResultData data) {
	}

	protected View drawItemView(int position, View view, ViewGroup parent) {
		// Inflates a fresh row on each call and ignores the recycled view.
		View view1 = inflater.inflate(R.layout.pop_myfanlitip_item, null);
		TextView title = (TextView) view1.findViewById(R.id.title);
		TextView info = (TextView) view1.findViewById(R.id.info);
		View line = view1.findViewById(R.id.line);
		ModelBean bean = list.get(position);
		title.setText(bean.getString("title"));
		info.setText(bean.getString("content"));
		// The divider is hidden only under the last row: with 3 entries, position 2 hides it.
		if (position == list.size() - 1) {
			line.setVisibility(View.INVISIBLE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		return view1;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name:
		case R.id.itempic:
			if (null != data) {
				// Tapping the name or picture opens goods detail only for company_id 1000;
				// super.onClick still runs for every view.
				if (!TextUtils.isEmpty(data.getString("company_id")) && data.getString("company_id").equals("1000")) {
					ViewHelper.onGoodDetail(this, 0, data.getString("item_id"), data.getString("taobaoke_url"));
				}
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
