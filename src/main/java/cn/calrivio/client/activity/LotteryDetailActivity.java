/*
 * Shows one lottery draw (picture, coin cost, struck-through price, quantity, schedule,
 * description and sponsoring shop) and lets the user join it. init reads the draw id from the
 * intent, doGetData sends it to game/drawdetail, and doCompelt fills the layout from the "r"
 * model, stores the coin balance in myMoney and sets up the main button according to nowstatus.
 * Joining runs from the button to showLotteryTipPop (balance check and confirm dialog) and then to
 * doLottery (game/todraw), which updates the button and balance locally. doCompelt also fills
 * shareBean, which both share buttons pass to SnsManage.
 */
package cn.calrivio.client.activity;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

public class LotteryDetailActivity extends BaseActivity {
	/**
	 * Last "r" model from game/drawdetail; the button listener and the shop button read it after
	 * doCompelt has returned.
	 */
	private ModelBean data;
	private LotteryDetailActivity self = this;
	/**
	 * Assigned in doCompelt, so doLottery's callback relies on a detail response having arrived
	 * first.
	 */
	private TextView btn;
	private String goodsId;
	/**
	 * Coin balance parsed from the detail's "score"; stays 0 while score is empty and is lowered
	 * locally after a successful draw.
	 */
	private int myMoney;
	private ModelBean shareBean = new ModelBean();
	

	@Override
	protected void init() {
		goodsId = getIntent().getStringExtra(ViewHelper.STRTYPE);
	}

	/**
	 * Example: with myMoney 100 and cost_num "30" the confirm dialog says the user has 100 coins
	 * and will spend 30; with cost_num "120" only the not-enough-coins toast appears. cost_num
	 * must parse as an int or Integer.valueOf throws.
	 */
	private void showLotteryTipPop(final ModelBean bean) {
		if(myMoney < Integer.valueOf(bean.getString("cost_num"))){
			Toast.makeText(self, "亲，金币不足哦!", Toast.LENGTH_LONG).show();
		}else{
			String[] array = new String[] { "参与抽奖", "您当前拥有" + myMoney + "金币,即将使用" + bean.getString("cost_num") + "金币进行抽奖?",
					"取消", "确定" };
			// Only the button reported as id 0 starts the draw; any other id does nothing here.
			PopupDialog.showTwoBtnWindow(self, array, new PopupDialog.IButtonClickListener() {
				@Override
				public void onDlgBtnClick(int id, String getEdit) {
					if (id == 0) {
						doLottery(bean);
					}
				}
			});
		}
	}
	
	/**
	 * Sends the draw's "did" to game/todraw; whenever a result arrives, the server text "i" is
	 * toasted, whether or not the status is 200.
	 */
	private void doLottery(final ModelBean bean) {
		InputData input = new InputData();
		input.set("draw_id", bean.getString("did"));
		DM.process("game/todraw", input, new InputMdData(), new ITaskListener() {
			@Override
			public void taskFinished(ResultData result) {
				if(result != null) {
					ModelBean itemBean = result.getModel("r");
					// On success the draw is marked joined and cost_num is taken from myMoney
					// until the next detail load.
					if(itemBean.getInt("s") == 200){
						bean.setString("join", "1");
						// Example: a balance of 100 and a cost of "30" leave 70, which the next
						// showLotteryTipPop check compares against.
						myMoney -= Integer.valueOf(bean.getString("cost_num"));
						btn.setText("已参与");
						btn.setTextColor(0xffc7c7c7);
						btn.setBackgroundResource(R.drawable.huise_anniu);
					}
					Toast.makeText(self, itemBean.getString("i"), Toast.LENGTH_LONG).show();
				}
			}
		}, self);
	}
		
	
	@Override
	protected void doGetData(int page) {
		InputData input = new InputData();
		input.set("draw_id", goodsId);
		DM.process("game/drawdetail", input, new InputMdData(), ListenerFactory.createListener(this), self);
	}

	@Override
	public void doCompelt(ResultData result) {
		if (result != null) {
			data = result.getModel("r");
			
			setBaseTitle(data.getString("title"));
			
			// score is parsed only when present, so an empty value keeps the earlier balance (0 on
			// first load).
			if (!TextUtils.isEmpty(data.getString("score")))
				myMoney = Integer.valueOf(data.getString("score"));
					
			ImageView itempicover = (ImageView) getViewId(R.id.itempicover);
			btn = (TextView) getViewId(R.id.btn);
			
			SmartImageView itempic = (SmartImageView) getViewId(R.id.itempic);
			// The main picture is made a square whose side is the window width.
			itempic.setLayoutParams(new RelativeLayout.LayoutParams(GlobalData.getWinW(self), GlobalData.getWinW(self)));
			itempic.setImageUrl(data.getString("pic"));
			
			TextView money = (TextView) getViewId(R.id.money);
			money.setText("" + data.getString("cost_num"));

			TextView price = (TextView) getViewId(R.id.price);
			price.setText("¥" + data.getString("price"));
			price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			TextView goodsnum = (TextView) getViewId(R.id.goodsnum);
			goodsnum.setText("(数量：" + data.getString("num") + ")");

			TextView viewId = (TextView) getViewId(R.id.timeinfo);

			TextView detailinfo = (TextView) getViewId(R.id.detailinfo);
			// The server marks line breaks in des as "#br"; each one becomes a newline here.
			detailinfo.setText("活动时间：" + data.getString("start_time") + " - " + data.getString("end_time") + "\n" + "\n"
					+ data.getString("des").replaceAll("#br", "\n"));
			
			
			// Without nowstatus the button keeps its layout state and gets no click listener.
			if (!TextUtils.isEmpty(data.getString("nowstatus"))) {
				final int nowstatus = Integer.valueOf(data.getString("nowstatus"));
				switch (nowstatus) {

				// Status 1: cover hidden, grey button reading "waiting to start".
				case 1:
					itempicover.setVisibility(View.GONE);
					btn.setText("等待开始");
					btn.setTextColor(0xffc7c7c7);
					btn.setBackgroundResource(R.drawable.huise_anniu);
					break;

				case 2:
					itempicover.setVisibility(View.GONE);

					// join "1" shows the grey joined label; any other value shows the red join
					// button.
					if (data.getString("join").equals("1")) {
						btn.setText("已参与");
						btn.setTextColor(0xffc7c7c7);
						btn.setBackgroundResource(R.drawable.huise_anniu);
					} else {
						btn.setText("参与抽奖");
						btn.setTextColor(0xffffffff);
						btn.setBackgroundResource(R.drawable.btn_redselect);
					}
					break;

				// Status 3 shows the cover over the picture and a button leading to the winners
				// list.
				case 3:
					itempicover.setVisibility(View.VISIBLE);
					btn.setText("中奖名单");
					btn.setTextColor(0xffffffff);
					btn.setBackgroundResource(R.drawable.btn_censesel);
					break;
				}
				
				// Taps need a non-empty uid, otherwise the login helper opens with code 40. The
				// confirm dialog opens only for status 2 with join "2"; after a successful draw
				// join is "1", so later taps do nothing until a reload. Status 3 opens
				// LotteryNameListActivity with the draw's did.
				btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						
						if (TextUtils.isEmpty(GlobalData.userBean.getUid(self))) {
							loginHelper.skipUrlCheckLogin(self, "", 40);
						} else {
							if (nowstatus == 2 && data.getString("join").equals("2")) {
								showLotteryTipPop(data);
							} else if (nowstatus == 3) {
								ViewHelper.startsActivity(self, data.getString("did"), LotteryNameListActivity.class);
							}
						}
					}
				});
			}
			
			TextView shop_name = (TextView) getViewId(R.id.shop_name);
			shop_name.setText("" + data.getString("shop_name"));

			TextView shop_des = (TextView) getViewId(R.id.shop_des);
			shop_des.setText("" + data.getString("shop_tips"));

			TextView shop_detailinfo = (TextView) getViewId(R.id.shop_detailinfo);
			shop_detailinfo.setText("" + data.getString("shop_des"));

			SmartImageView shop_pic = (SmartImageView) getViewId(R.id.shop_pic);
			shop_pic.setImageUrl(data.getString("shop_icon"));

			SmartImageView shop_despic01 = (SmartImageView) getViewId(R.id.shop_despic01);
			SmartImageView shop_despic02 = (SmartImageView) getViewId(R.id.shop_despic02);
			
			// Example: a 1080 px window with 20 dp = 60 px gives w = 1020 and a height of
			// (int)(1020 × 0.664) = 677.
			int w = winW - ViewHelper.dipToPixels(self, 20);
			// An empty shop_pic1 or shop_pic2 hides its image view rather than leaving an empty
			// box.
			if (!TextUtils.isEmpty(data.getString("shop_pic1"))) {
				shop_despic01.setLayoutParams(new LinearLayout.LayoutParams(w, (int) ((float) w * 0.664F)));
				shop_despic01.setImageUrl(data.getString("shop_pic1"));
			}else{
				shop_despic01.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(data.getString("shop_pic2"))) {
				shop_despic02.setLayoutParams(new LinearLayout.LayoutParams(w, (int) ((float) w * 0.664F)));
				shop_despic02.setImageUrl(data.getString("shop_pic2"));
			}else{
				shop_despic02.setVisibility(View.GONE);
			}
			
			getViewId(R.id.shop_btn).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Passes the shop name with code 26 through the login helper.
					loginHelper.skipUrlCheckLogin(self, data.getString("shop_name"), 26);
				}
			});
			
			// shareBean is filled only here, so a share tap before the first detail response
			// passes it without these keys.
			shareBean.setString("image", data.getString("share_pic"));
			shareBean.setString("url", data.getString("share_url"));
			shareBean.setString("title", data.getString("share_title"));
			shareBean.setString("des", data.getString("share_des"));
			shareBean.setString("flag", "2");
			shareBean.setString("itemid", goodsId);
		}
	}

	@Override
	protected int showView() {
		return R.layout.lotterydetail;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {

		case R.id.share_btn:
			sharePop();
			break;

		case R.id.share_btn_icon:
			sharePop();
			break;
		}

	}
	
	private void sharePop() {
		SnsManage.showSharePop(self, shareBean, SnsManage.SHARE);
	}

}
