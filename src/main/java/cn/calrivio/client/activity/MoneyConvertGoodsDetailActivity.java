/*
 * Shows a redeemable gift, priced in 金币 (coins) or 集分宝, and leads the user to the address page
 * that completes the exchange. doGetData posts the gift id to the "game/exchangedetail" endpoint.
 * doCompelt consumes the resulting model: it fills the views, stores the user's balances and wires
 * the redeem, buy and share data. When the gift offers a second price (exchange_type_2 "1" or
 * "2"), redeeming goes through selectConvertAddr to a bottom dialog where showSelectMoneyTypePop
 * and selectOnClick pick moneyType; otherwise a confirmation dialog checks the balance first. Both
 * paths require a stored uid, write money_type into the gift data and open
 * ReceiveConvertAddrActivity.
 */
package cn.calrivio.client.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;

/**
 * 兑换详情
 */
public class MoneyConvertGoodsDetailActivity extends BaseActivity {
	/**
	 * Lets the anonymous listeners below pass this instance as the Context without writing the
	 * qualified outer this.
	 */
	private MoneyConvertGoodsDetailActivity activity = this;

	/**
	 * Holds no values until doCompelt fills it, yet the share buttons in onClick pass it whenever
	 * they are tapped.
	 */
	private ModelBean shareBean = new ModelBean(); // 分享参数

	private TextView back_btn; // 兑换按钮
	private ModelBean data; // 抓取数据
	private String goodsId; // 商品id
	/**
	 * Read only by the single-currency coin path of the redeem button, both for the balance check
	 * and the confirmation text; it is 0 when the intent carries no such extra.
	 */
	private int myMoney; // 传入的用户拥有数量
	/**
	 * Parsed from "score" and "score2" in doCompelt; each stays 0 when its field is empty.
	 */
	private int moneyNum, jfbNum; // 用户拥有的金币 ， 集分宝
	/**
	 * True only when exchange_type_2 is "1" or "2". It decides whether redeeming opens the
	 * currency dialog or the direct confirmation.
	 */
	private boolean isShowSelectPop = false; // 是否显示选择币种的弹框
	/**
	 * Seeded from exchange_type in doCompelt and overwritten by the dialog and selectOnClick. The
	 * last value is what gets copied into money_type.
	 */
	private String moneyType; // 兑换币种，1为金币，2为集分宝
	private String moneyTypeStr; // 兑换币种
	/**
	 * Each flag is true only when that option is affordable in the dialog opened most recently.
	 * The OK button refuses with a toast when both are false.
	 */
	private boolean firstBtn = false, secondBtn = false;

	@Override
	protected void init() {
		this.setBaseTitle("兑换详情");
		// Sent as gift_id in the request and reused as the share itemid.
		goodsId = getIntent().getStringExtra(ViewHelper.STRTYPE);
		myMoney = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
		back_btn = (TextView) this.findViewById(R.id.back_btn);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first; right_btn and share_btn_icon both open the
		// same share popup.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
		case R.id.share_btn_icon:
			SnsManage.showSharePop(activity, shareBean, SnsManage.SHARE);
			break;
		}
	}

	/**
	 * 选择币种弹框
	 */
	private void showSelectMoneyTypePop() {

		// The dialog sits at the bottom of the window and closes on a touch outside it.
		final Dialog dialog = ViewHelper.getDialog(this);
		Window window = dialog.getWindow();
		dialog.setCanceledOnTouchOutside(true);
		window.setGravity(Gravity.BOTTOM);
		dialog.setContentView(R.layout.pop_convert_tip);

		RelativeLayout relative = (RelativeLayout) dialog.findViewById(R.id.relative);
		// Stretches the sheet to the window width winW that the base class supplies.
		relative.setLayoutParams(new LinearLayout.LayoutParams(winW, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView info = (TextView) dialog.findViewById(R.id.info);
		final TextView tab01 = (TextView) dialog.findViewById(R.id.tab01);
		final TextView tab02 = (TextView) dialog.findViewById(R.id.tab02);
		// Both costs go through Integer.valueOf, so they must be numeric strings or opening the
		// dialog throws NumberFormatException.
		String cost1 = data.getString("exchange_score");
		String cost2 = data.getString("exchange_score_2");
		// This local label shadows the field of the same name and only shapes the texts in this
		// dialog.
		String moneyTypeStr = "金币";
		firstBtn = false;
		secondBtn = false;
		// For exchange_type "2" the first option is compared with jfbNum, otherwise with moneyNum.
		// For example, cost1 "300" with jfbNum 250 shows "300集分宝(集分宝不足)" in gray, and tapping it
		// only shows a toast.
		if (data.getString("exchange_type").equals("2")) {
			moneyTypeStr = "集分宝";
			if (Integer.valueOf(cost1) <= jfbNum) {
				tab01.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectOnClick(tab01, tab02, 1, "2");
					}
				});
				tab01.setTextColor(0xFF00BDFF);
				tab01.setText(cost1 + moneyTypeStr);
				tab01.setBackgroundResource(R.drawable.btnicon011);
				moneyType = "2";
				firstBtn = true;
			} else {
				tab01.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(activity, "集分宝不足", Toast.LENGTH_LONG).show();
					}
				});
				tab01.setTextColor(0xFF6B6B6B);
				tab01.setText(cost1 + "集分宝(集分宝不足)");
				tab01.setBackgroundResource(R.drawable.gray_line_btn33);
			}
		} else {
			if (Integer.valueOf(cost1) <= moneyNum) {
				tab01.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectOnClick(tab01, tab02, 1, "1");
					}
				});
				tab01.setTextColor(0xFF00BDFF);
				tab01.setText(cost1 + moneyTypeStr);
				tab01.setBackgroundResource(R.drawable.btnicon011);
				moneyType = "1";
				firstBtn = true;
			} else {
				tab01.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(activity, "金币不足", Toast.LENGTH_LONG).show();
					}
				});
				tab01.setTextColor(0xFF6B6B6B);
				tab01.setText(cost1 + "金币(金币不足)");
				tab01.setBackgroundResource(R.drawable.gray_line_btn33);
			}
		}

		// The second option is only highlighted and preselected when the first was not. firstBtn
		// is reset at the start of each opening of this dialog.
		if (data.getString("exchange_type_2").equals("1")) {
			// With cost1 "100", a first unit of 金币 and cost2 "50", this reads
			// "本商品兑换需要100金币/50金币,您可以选择".
			info.setText("本商品兑换需要" + cost1 + moneyTypeStr + "/" + cost2 + "金币,您可以选择");
			tab02.setText(cost2 + "金币");
			if (Integer.valueOf(cost2) <= moneyNum) {
				tab02.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectOnClick(tab01, tab02, 2, "1");
					}
				});
				secondBtn = true;
				if (firstBtn) {
					tab02.setTextColor(0xFF6B6B6B);
					tab02.setBackgroundResource(R.drawable.gray_line_btn33);
				} else {
					tab02.setTextColor(0xFF00BDFF);
					tab02.setBackgroundResource(R.drawable.btnicon011);
					moneyType = "1";
				}
			} else {
				tab02.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(activity, "金币不足", Toast.LENGTH_LONG).show();
					}
				});
				tab02.setText(cost2 + "金币(金币不足)");
				tab02.setTextColor(0xFF6B6B6B);
				tab02.setBackgroundResource(R.drawable.gray_line_btn33);
			}
		} else if (data.getString("exchange_type_2").equals("2")) {
			info.setText("本商品兑换需要" + cost1 + moneyTypeStr + "/" + cost2 + "集分宝,您可以选择");
			tab02.setText(cost2 + "集分宝");
			if (Integer.valueOf(cost2) <= jfbNum) {
				tab02.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectOnClick(tab01, tab02, 2, "2");
					}
				});
				secondBtn = true;
				if (firstBtn) {
					tab02.setTextColor(0xFF6B6B6B);
					tab02.setBackgroundResource(R.drawable.gray_line_btn33);
				} else {
					tab02.setTextColor(0xFF00BDFF);
					tab02.setBackgroundResource(R.drawable.btnicon011);
					moneyType = "2";
				}
			} else {
				tab02.setTextColor(0xFF6B6B6B);
				tab02.setText(cost2 + "集分宝(集分宝不足)");
				tab02.setBackgroundResource(R.drawable.gray_line_btn33);
				tab02.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(activity, "集分宝不足", Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		// If the user is not logged in, the login page opens and the dialog stays open. Otherwise
		// the chosen currency goes into the data, the address page opens and the dialog closes.
		dialog.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!firstBtn && !secondBtn) {
					Toast.makeText(activity, "亲，余额不足哦!", Toast.LENGTH_LONG).show();
					return;
				}
				if (TextUtils.isEmpty(GlobalData.userBean.getUid(activity))) {
					loginHelper.skipUrlCheckLogin(activity, "", 40);
				} else {
					data.setString("money_type", moneyType);
					ViewHelper.startsActivity(activity, data, ReceiveConvertAddrActivity.class);
					dialog.dismiss();
				}
			}
		});
		// Closing keeps whatever moneyType was last set, and the next opening recomputes it.
		dialog.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.closeicon).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 币种切换
	 * 
	 * @param tab
	 * @param type
	 */
	protected void selectOnClick(TextView tab01, TextView tab02, int tab, String type) {
		// Stores the chosen currency and then highlights the chosen tab (blue text, btnicon011)
		// while graying the other. Only listeners on affordable options call it.
		moneyType = type;
		if (tab == 1) {
			tab01.setTextColor(0xFF00BDFF);
			tab01.setBackgroundResource(R.drawable.btnicon011);
			tab02.setTextColor(0xFF6B6B6B);
			tab02.setBackgroundResource(R.drawable.gray_line_btn33);
		} else {
			tab02.setTextColor(0xFF00BDFF);
			tab02.setBackgroundResource(R.drawable.btnicon011);
			tab01.setTextColor(0xFF6B6B6B);
			tab01.setBackgroundResource(R.drawable.gray_line_btn33);
		}
	}

	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		input.set("gift_id", goodsId);
		input.set("type", 3);
		DM.process("game/exchangedetail", input, new InputMdData(), ListenerFactory.createListener(this), activity);
	}

	@Override
	public void doCompelt(ResultData result) {
		// A null result leaves the page unfilled, and the redeem and buy buttons get no listeners
		// from here.
		if (result != null) {
			data = result.getModel("r");
			// The emptiness check skips parsing a missing balance; a non-numeric value would still
			// throw.
			if (!TextUtils.isEmpty(data.getString("score"))) {
				moneyNum = Integer.valueOf(data.getString("score"));
			}
			if (!TextUtils.isEmpty(data.getString("score2"))) {
				jfbNum = Integer.valueOf(data.getString("score2"));
			}
			SmartImageView itempic = (SmartImageView) getViewId(R.id.itempic);
			TextView name = (TextView) getViewId(R.id.name);
			TextView price = (TextView) getViewId(R.id.price);
			TextView convertnum = (TextView) getViewId(R.id.convertnum);
			TextView convertinfo = (TextView) getViewId(R.id.convertinfo);
			// Gives a square image side of winW minus the 14dp margin minus one pixel. If 14dp
			// comes to 42 px, a 1080 px window gives a 1037 px square.
			int margin = ViewHelper.dipToPixels(activity, 14.0F);
			int i = winW - margin - 1;
			itempic.setLayoutParams(new RelativeLayout.LayoutParams(i, i));
			itempic.setImageUrl(data.getString("pic"));

			// The first unit word is orange for coins and pink for 集分宝. The second span is orange
			// when it is coins (num2LColor) and pink when it is 集分宝 (num1LColor).
			int num01Color = 0xFFFF9900;
			moneyTypeStr = "金币";
			moneyType = "1";
			if (data.getString("exchange_type").equals("2")) {
				moneyTypeStr = "集分宝";
				num01Color = 0xFFFF818D;
				moneyType = "2";
			}
			String cost1 = data.getString("exchange_score");
			String cost2 = data.getString("exchange_score_2");
			int num2LColor = 0xFFFF9900;
			int num1LColor = 0xFFFF818D;
			if (data.getString("exchange_type_2").equals("1")) {
				isShowSelectPop = true;
				// The two spans color only the unit words. For cost1 "100", unit "金币" and cost2
				// "50", the text is "100 金币 / 50 金币": the first span runs 4 to 6 and the second
				// starts at 3+1+2+2+4 = 12 and ends 2 later at 14.
				price.setText(ViewHelper.getSSB(cost1 + " " + moneyTypeStr + " / " + cost2 + " 金币", cost1.length() + 1,
						cost1.length() + 1 + moneyTypeStr.length(), num01Color,
						cost1.length() + 1 + moneyTypeStr.length() + cost2.length() + 4,
						cost1.length() + 1 + moneyTypeStr.length() + cost2.length() + 6, num2LColor));
			} else if (data.getString("exchange_type_2").equals("2")) {
				// The span ends at +7 because "集分宝" is three characters. With cost1 "100", unit 金币
				// and cost2 "200", the text is "100 金币 / 200 集分宝" and the span runs from 13 to 16.
				isShowSelectPop = true;
				price.setText(ViewHelper.getSSB(cost1 + " " + moneyTypeStr + " / " + cost2 + " 集分宝",
						cost1.length() + 1, cost1.length() + 1 + moneyTypeStr.length(), num01Color,
						cost1.length() + 1 + moneyTypeStr.length() + cost2.length() + 4,
						cost1.length() + 1 + moneyTypeStr.length() + cost2.length() + 7, num1LColor));
			} else {
				// A single price: only the unit word after cost1 is colored.
				isShowSelectPop = false;
				price.setText(ViewHelper.getSSB(cost1 + " " + moneyTypeStr, cost1.length() + 1,
						cost1.length() + 1 + moneyTypeStr.length(), num01Color));
			}
			name.setText(data.getString("gift_name") + "");
			convertnum.setText(data.getString("total") + "");
			// The condition line appears only when the server sends one; otherwise the layout's
			// own text remains.
			if (!TextUtils.isEmpty(data.getString("gift_condition"))) {
				convertinfo.setText("兑换条件:\n" + ViewHelper.repeatRow(data.getString("gift_condition")));
			}
			// Only gifts with two prices change the button label; single-price gifts keep the
			// layout's label.
			if (isShowSelectPop) {
				back_btn.setText("去兑换");
			}
			back_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Single-price path: coins are compared with myMoney and 集分宝 with jfbNum
					// against exchange_score. Only when the balance covers the cost does a
					// two-button dialog appear, and only button id 0 proceeds to
					// selectConvertAddr.
					if (!isShowSelectPop) {
						if (moneyType.equals("1")) {
							if (myMoney < Integer.valueOf(data.getString("exchange_score"))) {
								Toast.makeText(activity, "亲，" + moneyTypeStr + "不足哦!", Toast.LENGTH_LONG).show();
							} else {
								String[] title = { "立即兑换",
										"您当前拥有" + myMoney + moneyTypeStr + ",即将使用" + data.getString("exchange_score") + moneyTypeStr + "进行兑换?",
										"取消", "确定" };
								PopupDialog.showTwoBtnWindow(activity, title, new PopupDialog.IButtonClickListener() {
									@Override
									public void onDlgBtnClick(int buttonId, String getEdit) {
										if (buttonId == 0) {
											selectConvertAddr();
										}
									}
								});
							}
						} else {
							if (jfbNum < Integer.valueOf(data.getString("exchange_score"))) {
								Toast.makeText(activity, "亲，" + moneyTypeStr + "不足哦!", Toast.LENGTH_LONG).show();
							} else {
								String[] title = { "立即兑换",
										"您当前拥有" + jfbNum + moneyTypeStr + ",即将使用" + data.getString("exchange_score") + moneyTypeStr + "进行兑换?",
										"取消", "确定" };
								PopupDialog.showTwoBtnWindow(activity, title, new PopupDialog.IButtonClickListener() {
									@Override
									public void onDlgBtnClick(int buttonId, String getEdit) {
										if (buttonId == 0) {
											selectConvertAddr();
										}
									}
								});
							}
						}
					} else {
						// Gifts with two prices skip the balance check here, because the dialog
						// opened through selectConvertAddr performs it per option.
						selectConvertAddr();
					}
				}
			});
			// Buying needs a uid too; with one, it opens the goods page using item_id and
			// taobaoke_url from the response.
			getViewId(R.id.buybtn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(GlobalData.userBean.getUid(activity))) {
						loginHelper.skipUrlCheckLogin(activity, "", 40);
					} else {
						ViewHelper.onGoodDetail(activity, 0, data.getString("item_id"), data.getString("taobaoke_url"));
					}
				}
			});
			// Copies the server's share fields and tags the share with flag "3" and the gift id,
			// so sharing works only after this response arrives.
			shareBean.setString("image", data.getString("share_pic"));
			shareBean.setString("url", data.getString("share_url"));
			shareBean.setString("title", data.getString("share_title"));
			shareBean.setString("des", data.getString("share_des"));
			shareBean.setString("flag", "3");
			shareBean.setString("itemid", goodsId);
		}

	}

	/**
	 * Checks the login first, then either opens the currency dialog (two prices) or writes
	 * moneyType into the data and goes straight to the address page.
	 */
	private void selectConvertAddr() {
		if (TextUtils.isEmpty(GlobalData.userBean.getUid(activity))) {
			loginHelper.skipUrlCheckLogin(activity, "", 40);
		} else {
			if (isShowSelectPop) {
				showSelectMoneyTypePop();
			} else {
				data.setString("money_type", moneyType);
				ViewHelper.startsActivity(activity, data, ReceiveConvertAddrActivity.class);
			}
		}
	}

	@Override
	protected int showView() {
		// The layout that supplies back_btn, buybtn and the detail views looked up above.
		return R.layout.moneyconvertgoodsdetail;
	}
}
