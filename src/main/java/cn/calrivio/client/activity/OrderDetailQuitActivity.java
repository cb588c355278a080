/*
 * Shows a read-only detail page for one order passed as a serialized ModelBean, without the rebate
 * timeline or popup, and offers a button to the customer support screen. init fills the text
 * fields from the bean and wires the button. onClick opens goods detail from the name or picture
 * under the same company_id rule as the order detail screen.
 */
package cn.calrivio.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

public class OrderDetailQuitActivity extends BaseActivity {
	/**
	 * Held so the anonymous click listener can pass the activity, since this inside the listener
	 * refers to the listener itself.
	 */
	private OrderDetailQuitActivity self = this;
	private ModelBean data;

	@Override
	protected int showView() {
		return R.layout.orderdetailquit;
	}

	@Override
	protected void init() {
		setBaseTitle("订单详情");
		Bundle bundle = getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
		// The intent must carry the bundle. A null bean skips setup and leaves the layout's own
		// text.
		data = (ModelBean) bundle.getSerializable(ViewHelper.OBJTYPE);

		if (null != data) {
			TextView buytime = (TextView) getViewId(R.id.buytime);
			TextView name = (TextView) getViewId(R.id.name);
			TextView ordernum = (TextView) getViewId(R.id.ordernum);
			TextView money = (TextView) getViewId(R.id.money);
			TextView buytimeinfo = (TextView) getViewId(R.id.buytimeinfo);
			TextView shoptype = (TextView) getViewId(R.id.shoptype);
			ordernum.setText("" + data.getString("trade_id"));
			money.setText("成交金额:" + data.getString("real_price") + "元");
			ordernum.setText("订单号:" + data.getString("trade_id"));
			shoptype.setText("来自商城:" + data.getString("company_name"));
			SmartImageView itempic = (SmartImageView) getViewId(R.id.itempic);
			itempic.setImageUrl(data.getString("pic"));
			name.setText(data.getString("item_name"));
			buytime.setText("1." + data.getString("company_name") + "\n" + data.getString("order_create_time_short"));
			// company_id 1000 shows order_create_time as the order time; other ids show
			// create_time.
			if (!TextUtils.isEmpty(data.getString("company_id")) && data.getString("company_id").equals("1000")) {
				buytimeinfo.setText("下单时间:" + data.getString("order_create_time"));
			} else {
				buytimeinfo.setText("下单时间:" + data.getString("create_time"));
			}
			View connectbtn = getViewId(R.id.connectbtn);
			connectbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHelper.startsActivity(self, CustomerSupportCenterActivity.class);
				}
			});
		}
	}

	@Override
	protected void doGetData(int type) {
	}

	@Override
	public void doCompelt(ResultData data) {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name:
		case R.id.itempic:
			if (null != data) {
				// Only company_id 1000 leads to goods detail; super.onClick runs afterwards for
				// every view.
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
