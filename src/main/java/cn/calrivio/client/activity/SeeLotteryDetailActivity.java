/*
 * Shows the prize-claim details of one lottery draw. init reads draw_id from the intent and opens
 * the region database, doGetData posts it to "game/checkaward", and doCompelt fills the layout
 * from the "r" model. The database is opened unconditionally here and closed in onDestroy.
 */
package cn.calrivio.client.activity;

import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DBManager;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;

/**
 * 抽奖领奖详情
 * 
 */
public class SeeLotteryDetailActivity extends BaseActivity {

	private SeeLotteryDetailActivity activity = this;
	private String draw_id;
	private DBManager dbHelper;

	@Override
	protected int showView() {
		return R.layout.seelotterydetail;
	}

	@Override
	protected void init() {
		setBaseTitle("我的抽奖");
		// draw_id is the only request parameter; it arrives as a string extra under
		// ViewHelper.STRTYPE.
		draw_id = getIntent().getStringExtra(ViewHelper.STRTYPE);
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
	}

	@Override
	protected void doGetData(int pid) {
		InputData in = new InputData();
		in.set("draw_id", draw_id);
		DM.process("game/checkaward", in, new InputMdData(), ListenerFactory.createListener(this), activity);
	}

	@Override
	public void doCompelt(ResultData data) {
		if (data != null) {
			// Only r.s 200 fills the views; other codes and a null result leave them as inflated.
			int code = data.getModel("r").getInt("s");
			if (code == 200) {
				ModelBean info = data.getModel("r");
				
				SmartImageView itempic = (SmartImageView) getViewId(R.id.itempic);
				itempic.setImageUrl(info.getString("pic"));
				
				TextView title = (TextView) getViewId(R.id.title);
				TextView num = (TextView) getViewId(R.id.num);
				TextView lottertime = (TextView) getViewId(R.id.lottertime);
				TextView name = (TextView) getViewId(R.id.name);
				TextView phone = (TextView) getViewId(R.id.phone);
				TextView addrdetail = (TextView) getViewId(R.id.addrdetail);
				
				title.setText(info.getString("title"));
				num.setText("数量: " + info.getString("num") );
				lottertime.setText("领取时间    " + info.getString("time"));
				name.setText(info.getString("name"));
				phone.setText(info.getString("phone"));
				// DBManager turns the province, city and area codes into names, joined directly
				// with detail_addr into one address line.
				addrdetail.setText(dbHelper.getProvinceStr(info.getString("province")) + 
						dbHelper.getCityStr(info.getString("city")) + dbHelper.getAreaStr(info.getString("area")) + info.getString("detail_addr"));
				
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (dbHelper != null) {
			dbHelper.closeDatabase();
		}
		super.onDestroy();
	}

}
