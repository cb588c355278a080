/*
 * Shows the user's rebate balances and a grid of action tiles, filling both from the
 * "user/myrebates" reply. doCompelt stores the reply's user model in data and caches each "diy"
 * entry in the shared GlobalData.diyMap under its pos. It then paints the balances and the nine
 * configurable tiles from that map. onRestart repaints the balances from GlobalData.userData when
 * that is present. onClick sends clicks to other screens, taking some targets from diyMap. The
 * inherited adapter hooks serve only the help dialog, whose list comes from diyMap entry "1000".
 */
package cn.calrivio.client.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.List;

public class MyFanliActivity extends BaseActivity {
	private MyFanliActivity activity = this;
	private TextView money_tx, jfb, xj, jb;
	private LinearLayout btn_tqjfb;
	private LinearLayout btn_tqxj;
	private LinearLayout btn_tqjb;
	private LinearLayout btn_sjcz;
	private LinearLayout btn_lpdh;
	private LinearLayout btn_yhq;
	private LinearLayout btn_jbcj;
	private LinearLayout btn_01;
	private LinearLayout btn_02;
	private TextView tx01, tx02, tx03, tx04, tx05, tx06, tx07, tx08, tx09;
	private SmartImageView pic01, pic02, pic03, pic04, pic05, pic06, pic07, pic08, pic09;
	private ModelAdapter adapter;
	private XListView xlistview;
	private List<ModelBean> list;
	
	/**
	 * Holds the user model last shown; doCompelt sets it, and onRestart replaces it only when
	 * GlobalData.userData is non-null.
	 */
	ModelBean data;

	@Override
	protected void init() {
		btn_tqjfb = (LinearLayout) getViewId(R.id.btn_tqjfb);
		btn_tqxj = (LinearLayout) getViewId(R.id.btn_tqxj);
		btn_tqjb = (LinearLayout) getViewId(R.id.btn_tqjb);
		btn_sjcz = (LinearLayout) getViewId(R.id.btn_sjcz);
		btn_lpdh = (LinearLayout) getViewId(R.id.btn_lpdh);
		btn_yhq = (LinearLayout) getViewId(R.id.btn_yhq);
		btn_jbcj = (LinearLayout) getViewId(R.id.btn_jbcj);
		btn_01 = (LinearLayout) getViewId(R.id.btn_01);
		btn_02 = (LinearLayout) getViewId(R.id.btn_02);
		// Each tile is a square one third of the width after subtracting 2 pixels; for example,
		// winW 1080 gives 1078 / 3.0 = 359.33, which is truncated to 359.
		int i = (int) ((winW - 2) / 3.0f);
		btn_tqjfb.setLayoutParams(new LayoutParams(i, i));
		btn_tqxj.setLayoutParams(new LayoutParams(i, i));
		btn_tqjb.setLayoutParams(new LayoutParams(i, i));
		btn_sjcz.setLayoutParams(new LayoutParams(i, i));
		btn_lpdh.setLayoutParams(new LayoutParams(i, i));
		btn_yhq.setLayoutParams(new LayoutParams(i, i));
		btn_jbcj.setLayoutParams(new LayoutParams(i, i));
		btn_01.setLayoutParams(new LayoutParams(i, i));
		btn_02.setLayoutParams(new LayoutParams(i, i));
		((TextView) getViewId(R.id.title_tx)).setText("我的返利");
		((TextView) getViewId(R.id.title_right_tx)).setText("提取记录");
		money_tx = (TextView) getViewId(R.id.money_tx);
		jfb = (TextView) getViewId(R.id.jfb);
		xj = (TextView) getViewId(R.id.xj);
		jb = (TextView) getViewId(R.id.jb);
		tx01 = (TextView) getViewId(R.id.tx01);
		tx02 = (TextView) getViewId(R.id.tx02);
		tx03 = (TextView) getViewId(R.id.tx03);
		tx04 = (TextView) getViewId(R.id.tx04);
		tx05 = (TextView) getViewId(R.id.tx05);
		tx06 = (TextView) getViewId(R.id.tx06);
		tx07 = (TextView) getViewId(R.id.tx07);
		tx08 = (TextView) getViewId(R.id.tx08);
		tx09 = (TextView) getViewId(R.id.tx09);

		pic01 = (SmartImageView) getViewId(R.id.pic01);
		pic02 = (SmartImageView) getViewId(R.id.pic02);
		pic03 = (SmartImageView) getViewId(R.id.pic03);
		pic04 = (SmartImageView) getViewId(R.id.pic04);
		pic05 = (SmartImageView) getViewId(R.id.pic05);
		pic06 = (SmartImageView) getViewId(R.id.pic06);
		pic07 = (SmartImageView) getViewId(R.id.pic07);
		pic08 = (SmartImageView) getViewId(R.id.pic08);
		pic09 = (SmartImageView) getViewId(R.id.pic09);
	}

	@Override
	protected void onRestart() {
		// If userData is null, data keeps the model from the last doCompelt, and the balances are
		// repainted from it before super.onRestart runs.
		if(GlobalData.userData!=null)
			data = GlobalData.userData;
		money_tx.setText(data.getString("nowmoney"));
		jfb.setText(data.getString("score2"));
		xj.setText(data.getString("balance"));
		jb.setText(data.getString("score"));
		super.onRestart();
	}
	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		// No parameters are sent; the result is handed to a listener built by ListenerFactory for
		// this activity.
		DM.process("user/myrebates", input, new InputMdData(), ListenerFactory.createListener(this),
				activity);
	}

	@Override
	public void doCompelt(ResultData result) {
		if (result != null) {
			 data = result.getModel("user");
			// Each entry overwrites any cached entry with the same pos, so a later duplicate in
			// the list wins. Entries cached from earlier replies stay until they are replaced.
			List<ModelBean> diyList = data.getList("diy");
			if (diyList != null && diyList.size() != 0) {
				for(ModelBean bean :diyList){
					GlobalData.diyMap.put(bean.getString("pos"), bean);
				}
			}
			money_tx.setText(data.getString("nowmoney"));
			jfb.setText(data.getString("score2"));
			xj.setText(data.getString("balance"));
			jb.setText(data.getString("score"));

			// Keys 71 to 79 fill tiles 01 to 09 in order. A key missing from the map leaves that
			// tile's previous image and text.
			if (GlobalData.diyMap.get("71") != null) {
				pic01.setImageUrl(GlobalData.diyMap.get("71").getString("pic1"));
				tx01.setText(GlobalData.diyMap.get("71").getString("content"));
			}
			if (GlobalData.diyMap.get("72") != null) {
				pic02.setImageUrl(GlobalData.diyMap.get("72").getString("pic1"));
				tx02.setText(GlobalData.diyMap.get("72").getString("content"));
			}
			if (GlobalData.diyMap.get("73") != null) {
				pic03.setImageUrl(GlobalData.diyMap.get("73").getString("pic1"));
				tx03.setText(GlobalData.diyMap.get("73").getString("content"));
			}
			if (GlobalData.diyMap.get("74") != null) {
				pic04.setImageUrl(GlobalData.diyMap.get("74").getString("pic1"));
				tx04.setText(GlobalData.diyMap.get("74").getString("content"));
			}
			if (GlobalData.diyMap.get("75") != null) {
				pic05.setImageUrl(GlobalData.diyMap.get("75").getString("pic1"));
				tx05.setText(GlobalData.diyMap.get("75").getString("content"));
			}
			if (GlobalData.diyMap.get("76") != null) {
				pic06.setImageUrl(GlobalData.diyMap.get("76").getString("pic1"));
				tx06.setText(GlobalData.diyMap.get("76").getString("content"));
			}
			if (GlobalData.diyMap.get("77") != null) {
				pic07.setImageUrl(GlobalData.diyMap.get("77").getString("pic1"));
				tx07.setText(GlobalData.diyMap.get("77").getString("content"));
			}

			if (GlobalData.diyMap.get("78") != null) {
				pic08.setImageUrl(GlobalData.diyMap.get("78").getString("pic1"));
				tx08.setText(GlobalData.diyMap.get("78").getString("content"));
			}
			if (GlobalData.diyMap.get("79") != null) {
				pic09.setImageUrl(GlobalData.diyMap.get("79").getString("pic1"));
				tx09.setText(GlobalData.diyMap.get("79").getString("content"));
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Opens GetMoneyRecordActivity, matching the "提取记录" label set on the right title text in
		// init.
		case R.id.right_btn:
			ViewHelper.startsActivity(activity, GetMoneyRecordActivity.class);
			break;
		case R.id.ques_layout:
		case R.id.ques_icon:
			showQuesPop();
			break;
		// The values 1, 2 and 3 are passed for the jfb, xj and jb buttons here, and in the same
		// order for the tqjfb, tqxj and tqjb buttons to DrawMoneyActivity below.
		case R.id.btn_jfb:
			ViewHelper.startsActivity(activity,1, MyMoneyAllActivity.class);
			break;
		case R.id.btn_xj:
			ViewHelper.startsActivity(activity,2, MyMoneyAllActivity.class);
			break;
		case R.id.btn_jb:
			ViewHelper.startsActivity(activity,3, MyMoneyAllActivity.class);
			break;
		case R.id.btn_tqjfb:
			// 跳转到提取集分宝界面
			ViewHelper.startsActivity(activity,1, DrawMoneyActivity.class);
			break;
		case R.id.btn_tqxj:
			// 跳转到提取现金界面
			ViewHelper.startsActivity(activity,2, DrawMoneyActivity.class);

			break;
		case R.id.btn_tqjb:
			// 跳转到提取金币界面
			ViewHelper.startsActivity(activity,3, DrawMoneyActivity.class);
			break;
		case R.id.btn_sjcz:
			ViewHelper.startsActivity(activity, PrepaidrechargeActivity.class);
			break;
		// btn_lpdh and btn_yhq both open MoneyConvertActivity; only btn_yhq passes the extra value
		// 2.
		case R.id.btn_lpdh:
			ViewHelper.startsActivity(activity, MoneyConvertActivity.class);
			break;
		case R.id.btn_yhq:
			ViewHelper.startsActivity(activity,2, MoneyConvertActivity.class);
			break;
		case R.id.btn_jbcj:
			ViewHelper.startsActivity(activity, MoneyLotteryActivity.class);
			break;
		// btn_01 and btn_02 use diyMap entries 78 and 79, the same entries painted into tiles 08
		// and 09. The entry's content is stored in GlobalData.webTitle before the activity starts,
		// and its tourl goes to FLWebActivity. Nothing happens if the entry is not cached.
		case R.id.btn_01:
			if (GlobalData.diyMap.get("78") != null) {
				GlobalData.webTitle = GlobalData.diyMap.get("78").getString("content");
				ViewHelper.startsActivity(activity, GlobalData.diyMap.get("78").getString("tourl"), FLWebActivity.class);
			}
			break;
		case R.id.btn_02:
			if (GlobalData.diyMap.get("79") != null) {
				GlobalData.webTitle = GlobalData.diyMap.get("79").getString("content");
				ViewHelper.startsActivity(activity, GlobalData.diyMap.get("79").getString("tourl"), FLWebActivity.class);
			}
			break;
		}
		// The base class is called after the switch, so it also sees every click, including ids
		// matched here.
		super.onClick(v);
	}

	private void showQuesPop() {
		final Dialog d = ViewHelper.getDialog(activity);
		// The dialog content is set before the check. If entry "1000" is missing, the method
		// returns and the dialog is never shown.
		d.setContentView(R.layout.pop_myfanlitip);
		ModelBean data = GlobalData.diyMap.get("1000");
		if (data == null)
			return;
		xlistview = (XListView) d.findViewById(R.id.xlistview);
		// list and adapter are replaced each time the dialog opens, so getFunCount and
		// drawItemView read the list of the most recent dialog.
		list = data.getArrayList("myrebate_content");
		adapter = new ModelAdapter();
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(false);
		xlistview.setAdapter(adapter);
		d.findViewById(R.id.close).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}

	@Override
	protected View drawItemView(int position, View view, ViewGroup parent) {
		view = inflater.inflate(R.layout.pop_myfanlitip_item, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView info = (TextView) view.findViewById(R.id.info);
		View line = view.findViewById(R.id.line);
		ModelBean bean = list.get(position);

		title.setText(bean.getString("title"));
		info.setText(bean.getString("content"));
		// Only the last item hides its divider; with 3 items, position 2 has no line.
		if (position == list.size() - 1)
			line.setVisibility(View.INVISIBLE);
		else
			line.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	protected int getFunCount() {
		// Returns 0 until the help dialog has loaded a list.
		return list == null ? 0 : list.size();
	}

	@Override
	protected int showView() {
		return R.layout.myfanli;
	}
}
