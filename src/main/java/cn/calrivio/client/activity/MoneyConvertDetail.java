/*
 * Shows one redeemable gift and lets the user redeem it with 金币 or 集分宝. `init` reads the gift id
 * and a coin balance from the intent. `doGetData` requests "game/exchangedetail", and `doCompelt`
 * fills the views from that response and stores the balances, the default `moneyType`, `gift_type`
 * and `isShowSelectPop`. It also wires `back_btn` to `selectConvert`, so that path opens only
 * after a response arrives. `selectConvert` checks login and the typed account, then opens the
 * two-price dialog or the one-price confirm popup. Both end in `doLottery`, which posts
 * "game/toexchange" using the shared `moneyType` and `editStr`.
 */
package cn.calrivio.client.activity;

import android.app.Dialog;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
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

/**
 * 金币兑换详情
 */
public class MoneyConvertDetail extends BaseActivity {
	/**
	 * Lets the anonymous listeners below pass the activity as a Context without writing
	 * MoneyConvertDetail.this.
	 */
	private MoneyConvertDetail self = this;
	private String goodsId;
	private TextView back_btn;
	private ModelBean shareBean = new ModelBean();
	private ModelBean data;
	/**
	 * Parsed from "gift_type" in `doCompelt`. Types 1 and 5 need no input, 2 needs a phone number,
	 * 6 a QQ number and 7 an account. It stays 0 when the field is empty, and then `selectConvert`
	 * reaches its default branch and does nothing.
	 */
	private int gift_type;
	private EditText edit_phone;
	/**
	 * Read from the EditText in `selectConvert` and sent later by `doLottery`, which does not read
	 * the EditText again.
	 */
	private String editStr;
	/**
	 * Comes from the intent (default 0) and is compared only in the coin branch of
	 * `showLotteryTipPop`. After a successful exchange it is replaced by the server's "nownum".
	 */
	private int myMoney;
	/**
	 * `moneyType` is "1" for 金币 or "2" for 集分宝 and is sent as money_type; inside the dialog, null
	 * means no affordable option. `moneyTypeStr` is the unit label of the first price.
	 */
	private String moneyType,moneyTypeStr;
	/**
	 * Balances parsed from "score" and "score2". They stay 0 when those fields are empty, so any
	 * positive cost then counts as unaffordable.
	 */
	private int moneyNum,jfbNum;
	/**
	 * True when exchange_type_2 is "1" or "2", meaning a second price exists and the two-option
	 * dialog is used instead of the single confirm popup.
	 */
	private boolean isShowSelectPop=false;
	@Override
	protected void init() {
		setBaseTitle("兑换详情");
		goodsId = getIntent().getStringExtra(ViewHelper.STRTYPE);
		myMoney = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
		back_btn = (TextView) findViewById(R.id.back_btn);
		edit_phone=(EditText) getViewId(R.id.edittext);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
		case R.id.share_btn_icon:
			// `shareBean` is filled only in `doCompelt`, so sharing before the response arrives
			// passes an empty bean.
			SnsManage.showSharePop(self, shareBean, SnsManage.SHARE);
			break;
		}
	}
	/**
	 * `firstBtn` records that the first price was affordable and preselected, so the second option
	 * is then drawn unselected.
	 */
	private boolean firstBtn=false,secondBtn=false;
	/**
	 * 两种支付方式；
	 */
	private void showSelectMoneyTypePop(){
		final Dialog dialog = ViewHelper.getDialog(this);
		// Cleared on every opening so a choice from an earlier dialog cannot carry over; the ok
		// button treats a null that survives setup as "nothing affordable".
		moneyType=null;
		firstBtn=false;
		Window w = dialog.getWindow();
		dialog.setCanceledOnTouchOutside(true);
		w.setGravity(Gravity.BOTTOM);
		dialog.setContentView(R.layout.pop_convert_tip);
		RelativeLayout relative = (RelativeLayout) dialog
				.findViewById(R.id.relative);
		// Full screen width, combined with the bottom gravity above, makes the dialog a bottom
		// sheet.
		relative.setLayoutParams(new LinearLayout.LayoutParams(winW,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView info = (TextView) dialog.findViewById(R.id.info);
		final TextView tab01 = (TextView) dialog.findViewById(R.id.tab01);
		final TextView tab02 = (TextView) dialog.findViewById(R.id.tab02);
		final String cost1 = data.getString("exchange_score");//第一种支付数量
		final String cost2 = data.getString("exchange_score_2");//第二种支付数量
		// This local shadows the field of the same name; the field is not changed here.
		String moneyTypeStr="金币";
		if(data.getString("exchange_type").equals("2")){//1金币2集分宝
			moneyTypeStr="集分宝";
			// cost1 and cost2 must be numeric strings, because Integer.valueOf throws on empty or
			// non-numeric text. The gold-coin branch below checks against moneyNum, the server
			// "score", not myMoney.
			if(Integer.valueOf(cost1)<=jfbNum){//判断该支付方式是否钱足够1为金币2为集分宝
				// When affordable, tab01 is preselected and its type becomes `moneyType` without
				// any tap.
				tab01.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectOnClick(tab01, tab02, 1, "2");
					}
				});
				tab01.setTextColor(0xFF00BDFF);
				tab01.setText(cost1+moneyTypeStr);
					tab01.setBackgroundResource(R.drawable.btnicon011);
					moneyType="2";
					firstBtn=true;
			}else{
				tab01.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(self, "集分宝不足", Toast.LENGTH_LONG).show();
					}
				});
				tab01.setTextColor(0xFF6B6B6B);
				tab01.setText(cost1+"集分宝(集分宝不足)");
				tab01.setBackgroundResource(R.drawable.gray_line_btn33);
			}
		}else{
			if(Integer.valueOf(cost1)<=moneyNum){
				tab01.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectOnClick(tab01, tab02, 1, "1");
					}
				});
				tab01.setTextColor(0xFF00BDFF);
				tab01.setText(cost1+moneyTypeStr);
				tab01.setBackgroundResource(R.drawable.btnicon011);
				moneyType="1";
				firstBtn=true;
			}else{
				tab01.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(self, "金币不足", Toast.LENGTH_LONG).show();
					}
				});
				tab01.setTextColor(0xFF6B6B6B);
				tab01.setText(cost1+"金币(金币不足)");
				tab01.setBackgroundResource(R.drawable.gray_line_btn33);
			}
			
		}
		
		// Builds the second option. With cost2 "50" of 集分宝 and `jfbNum` 30, tab02 reads
		// "50集分宝(集分宝不足)" and its tap only shows a toast.
		if(data.getString("exchange_type_2").equals("1")){
			info.setText("本商品兑换需要"+cost1+moneyTypeStr+"/"+cost2+"金币,您可以选择");
			tab02.setText(cost2+"金币");
			if(Integer.valueOf(cost2)<=moneyNum){
				tab02.setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View v) {
						selectOnClick(tab01, tab02, 2, "1");
					}
				});
				// tab01 keeps priority: tab02 is highlighted, and its type stored, only when tab01
				// was unaffordable.
				if(firstBtn){
					tab02.setTextColor(0xFF6B6B6B);
					tab02.setBackgroundResource(R.drawable.gray_line_btn33);
				}else{
					tab02.setTextColor(0xFF00BDFF);
					tab02.setBackgroundResource(R.drawable.btnicon011);
					moneyType="1";
				}
			}else{
				tab02.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(self, "金币不足", Toast.LENGTH_LONG).show();
					}
				});
				tab02.setText(cost2+"金币(金币不足)");
				tab02.setTextColor(0xFF6B6B6B);
				tab02.setBackgroundResource(R.drawable.gray_line_btn33);
			}
		}else if(data.getString("exchange_type_2").equals("2")){
			info.setText("本商品兑换需要"+cost1+moneyTypeStr+"/"+cost2+"集分宝,您可以选择");
			tab02.setText( cost2+"集分宝");
			if(Integer.valueOf(cost2)<=jfbNum){
				tab02.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						selectOnClick(tab01, tab02, 2, "2");
					}
				});
				if(firstBtn){
					tab02.setTextColor(0xFF6B6B6B);
					tab02.setBackgroundResource(R.drawable.gray_line_btn33);
				}else{
					tab02.setTextColor(0xFF00BDFF);
					tab02.setBackgroundResource(R.drawable.btnicon011);
					moneyType="2";
				}
			}else{
				tab02.setTextColor(0xFF6B6B6B);
				tab02.setText(cost2+"集分宝(集分宝不足)");
				tab02.setBackgroundResource(R.drawable.gray_line_btn33);
				tab02.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(self, "集分宝不足", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		
		dialog.findViewById(R.id.ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Login is rechecked at confirm time because the dialog stays open across
						// other actions.
						if(TextUtils.isEmpty(GlobalData.userBean.getUid(self))){
							loginHelper.skipUrlCheckLogin(self, "", 40);
						}else if(moneyType==null){
							// Reached when neither option was affordable and no tab set a type.
							Toast.makeText(self, "余额不足", Toast.LENGTH_LONG).show();
						}else{
							// `doLottery` reads `moneyType` at call time, so the last tab choice
							// is what gets sent.
							doLottery();
							dialog.dismiss();
						}
					}
				});
		dialog.findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.closeicon).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	/**
	 * 
	 * @param tab01
	 * @param tab02
	 * @param tab 点击1或者2
	 * @param type 选择支付方式1为金币2集分宝
	 */
	protected void selectOnClick(TextView tab01,TextView tab02,int tab,String type){
		// Only listeners of affordable tabs call this, so tapping an unaffordable tab never
		// changes the selection.
		moneyType=type;
		if(tab==1){
			tab01.setTextColor(0xFF00BDFF);
			tab01.setBackgroundResource(R.drawable.btnicon011);
			tab02.setTextColor(0xFF6B6B6B);
			tab02.setBackgroundResource(R.drawable.gray_line_btn33);
		}else{
			tab02.setTextColor(0xFF00BDFF);
			tab02.setBackgroundResource(R.drawable.btnicon011);
			tab01.setTextColor(0xFF6B6B6B);
			tab01.setBackgroundResource(R.drawable.gray_line_btn33);
		}
	}

	@Override
	protected void doGetData(int requestType) {
		InputData inputData = new InputData();
		inputData.set("gift_id", goodsId);
		DM.process("game/exchangedetail", inputData,
				new InputMdData(), ListenerFactory.createListener(this), self);

	}

	@Override
	public void doCompelt(ResultData resultData) {
		// A null result leaves `data` unset and `back_btn` without a listener, so no exchange can
		// start.
		if (resultData != null) {
			data = resultData.getModel("r");
			if(!TextUtils.isEmpty(data.getString("score"))){
				// Integer.valueOf throws on non-numeric text; only the empty case is guarded.
				moneyNum=Integer.valueOf(data.getString("score"));
			}
			if(!TextUtils.isEmpty(data.getString("score2"))){
				jfbNum=Integer.valueOf(data.getString("score2"));
			}
			
			SmartImageView itempic = (SmartImageView) getViewId(R.id.itempic);
			TextView name = (TextView) getViewId(R.id.name);
			TextView price = (TextView) getViewId(R.id.price);
			TextView convertnum = (TextView) getViewId(R.id.convertnum);
			TextView convertinfo = (TextView) getViewId(R.id.convertinfo);
			int w = winW
					- ViewHelper.dipToPixels(this, 14.0F) - 1;
			itempic.setLayoutParams(new RelativeLayout.LayoutParams(w, w));
			itempic.setImageUrl(data.getString("pic"));
			String cost1 = data.getString("exchange_score");//第一种支付数量
			String cost2 = data.getString("exchange_score_2");//第二种支付数量
			int color=0xFFFF9900;
			// The default type follows the first price. `showLotteryTipPop` uses it when there is
			// no second price, and `showSelectMoneyTypePop` recomputes it.
			moneyType="1";
			moneyTypeStr="金币";
			if(data.getString("exchange_type").equals("2")){//1金币2集分宝
				moneyTypeStr="集分宝";
				color=0xFFFF818D;
				moneyType="2";
			}
			 
			if(data.getString("exchange_type_2").equals("1")){
				isShowSelectPop=true;
				// Worked example of the span offsets: with cost1 "100", unit "金币" and cost2 "50",
				// the text is "100 金币 / 50 金币" (14 chars). The first span covers 4..6, the first
				// unit. The second starts at 3+1+2+2+4 = 12, where the 4 is " / " plus the space
				// after cost2, and ends 2 later at 14.
				price.setText(ViewHelper.getSSB(cost1+" "+moneyTypeStr+" / "+cost2+" 金币",
						cost1.length()+1, cost1.length()+1+moneyTypeStr.length(), color,
						cost1.length()+1+moneyTypeStr.length()+cost2.length()+4, cost1.length()+1+moneyTypeStr.length()+cost2.length()+6, 0xFFFF9900));
			}else if(data.getString("exchange_type_2").equals("2")){
				isShowSelectPop=true;
				// Same layout as above, but the second unit 集分宝 has three characters, so the
				// second span ends 3 past its start instead of 2.
				price.setText(ViewHelper.getSSB(cost1+" "+moneyTypeStr+" / "+cost2+" 集分宝",
						cost1.length()+1, cost1.length()+1+moneyTypeStr.length(), color,
						cost1.length()+1+moneyTypeStr.length()+cost2.length()+4, cost1.length()+1+moneyTypeStr.length()+cost2.length()+7, 0xFFFF818D));
			}else{
				isShowSelectPop=false;
				// For cost1 "80" in 金币 the text is "80 金币", and the colored span covers offsets 3
				// to 5.
				price.setText(ViewHelper.getSSB(cost1+" "+moneyTypeStr,
						cost1.length()+1, cost1.length()+1+moneyTypeStr.length(), color));
			}
				
			name.setText("" + data.getString("gift_name"));
			convertnum.setText("" + data.getString("total"));
			if (!TextUtils.isEmpty(data.getString("gift_condition")))
				convertinfo.setText("兑换条件:\n"
						+ ViewHelper.repeatRow(data
								.getString("gift_condition")));
			
			// Reset to visible first; types 1 and 5 then hide it, so a reload never leaves the
			// field hidden by mistake.
			edit_phone.setVisibility(View.VISIBLE);
			
			// When gift_type is missing, the button text stays unchanged and `gift_type` keeps its
			// previous value.
			if (!TextUtils.isEmpty(data.getString("gift_type"))){
					gift_type=Integer.valueOf(data.getString("gift_type"));
					switch (gift_type) {
					 case 1:
						 edit_phone.setVisibility(View.GONE);
						 back_btn.setText("立即兑换");	
						 break;
					case 5:
						back_btn.setText("立即兑换");
						edit_phone.setVisibility(View.GONE);
						break;
					case 2:
						back_btn.setText("立即充值");
						edit_phone.setHint("请输入您要充值的手机号");
						edit_phone.setInputType(InputType.TYPE_CLASS_PHONE);
						break;
					case 6:
						back_btn.setText("立即充值");
						edit_phone.setHint("请输入您要充值的QQ号");
						edit_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
						break;
					case 7:
						back_btn.setText("立即充值");
						edit_phone.setHint("请输入您要充值的会员账号");
						break;
					default:
						break;
					}
			}
			back_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectConvert();
				}
			});
			// 分享
			shareBean.setString("image", data.getString("share_pic"));
			shareBean.setString("url", data.getString("share_url"));
			shareBean.setString("title", data.getString("share_title"));
			shareBean.setString("des", data.getString("share_des"));
			shareBean.setString("flag", "3");
			shareBean.setString("itemid", goodsId);
		}
	}
	
	private void selectConvert(){
		// Users who are not logged in are sent to the login helper instead of any exchange step.
		if(TextUtils.isEmpty(GlobalData.userBean.getUid(self))){
			loginHelper.skipUrlCheckLogin(self, "", 40);
		}else{
			switch (gift_type) {
				 case 1:
				 case 5:
					 if(isShowSelectPop)showSelectMoneyTypePop();
					 else showLotteryTipPop();
					 break;
				case 2:
					 // The phone check only rejects empty input and input shorter than 11
					 // characters; longer or non-digit text passes.
					 editStr=edit_phone.getText().toString();
					 if(TextUtils.isEmpty(editStr))Toast.makeText(self, "输入的手机号不能为空", Toast.LENGTH_SHORT).show();
					 else if(editStr.length()<11)Toast.makeText(self, "输入的手机号有误", Toast.LENGTH_SHORT).show();
					 else if(isShowSelectPop)showSelectMoneyTypePop();
					 else showLotteryTipPop();
					 break;
				case 6:
					 editStr=edit_phone.getText().toString();
					 if(TextUtils.isEmpty(editStr))Toast.makeText(self, "输入的QQ号不能为空", Toast.LENGTH_SHORT).show();
					 else if(isShowSelectPop)showSelectMoneyTypePop();
					 else showLotteryTipPop();
					 break;
				case 7:
					 editStr=edit_phone.getText().toString();
					 if(TextUtils.isEmpty(editStr))Toast.makeText(self, "输入的账号不能为空", Toast.LENGTH_SHORT).show();
					 else if(isShowSelectPop)showSelectMoneyTypePop();
					 else showLotteryTipPop();
					 break;
			default:
				break;
			}
		}
	}
	/**
	 * Single-price confirmation. The coin branch compares `myMoney` from the intent, while the 集分宝
	 * branch compares `jfbNum` from the server. For example, `myMoney` 50 against exchange_score
	 * "100" shows the shortage toast and opens no popup.
	 */
	private void showLotteryTipPop() {
		String[] btnText;
		if(moneyType.equals("1")){
			if(myMoney<Integer.valueOf(data.getString("exchange_score"))){
				Toast.makeText(self, "亲，"+moneyTypeStr+"不足哦!", Toast.LENGTH_LONG).show();
			}else{
				btnText = new String[] { "立即兑换","您当前拥有" + myMoney +moneyTypeStr+",即将使用"+ data.getString("exchange_score") +moneyTypeStr+ "进行兑换?", "取消", "确定" };
				PopupDialog.showTwoBtnWindow(self, btnText,
						new PopupDialog.IButtonClickListener() {
							@Override
							public void onDlgBtnClick(int btnIndex, String text) {
								// Only btnIndex 0 starts the exchange; any other index closes
								// without a request.
								if (btnIndex == 0) {
									doLottery();
								}
							}
						});
			}
			
		}else{
			if(jfbNum<Integer.valueOf(data.getString("exchange_score"))){
				Toast.makeText(self, "亲，"+moneyTypeStr+"不足哦!", Toast.LENGTH_LONG).show();
			}else{
				btnText = new String[] { "立即兑换","您当前拥有" + jfbNum +moneyTypeStr+",即将使用"+ data.getString("exchange_score") +moneyTypeStr+ "进行兑换?", "取消", "确定" };
				PopupDialog.showTwoBtnWindow(self, btnText,
						new PopupDialog.IButtonClickListener() {
							@Override
							public void onDlgBtnClick(int btnIndex, String text) {
								if (btnIndex == 0) {
									doLottery();
								}
							}
						});
			}
		}
	
		
	}

	private void doLottery() {
		InputData inputData = new InputData();
		// The id sent comes from the response's "gift_id", not from the intent's `goodsId`.
		inputData.set("gift_id", data.getString("gift_id"));
		inputData.set("gift_type", data.getString("gift_type"));
		inputData.set("money_type", moneyType);
	
		switch (gift_type) {
		case 2:
			inputData.set("phone", editStr);
			 break;
		case 6:
			inputData.set("qqnum", editStr);
			break;
		case 7:
			// Only the account value is URI-encoded; phone and QQ numbers are sent as typed.
			inputData.set("paccount", Uri.encode(editStr));
			break;
		default:
			break;
		}
	
		DM.process("game/toexchange", inputData,
				new InputMdData(), new ITaskListener() {
					@Override
					public void taskFinished(ResultData data) {
						if (data != null) {
							ModelBean b = data.getModel("r");
							// Status 200 marks success. The new balance from "nownum" is stored
							// and MyConvertActivity is opened. The server message "i" is toasted
							// whether or not the exchange succeeded.
							if (b.getInt("s") == 200) {
								// Inside this listener, `data` is the callback parameter and
								// shadows the activity's field.
								myMoney = Integer.valueOf(b.getString("nownum"));
								ViewHelper.startsActivity(self,2,
										MyConvertActivity.class);
							}
							Toast.makeText(self, b.getString("i"),
									Toast.LENGTH_LONG).show();
						}
					}
				}, self);
	}

	@Override
	protected int showView() {
		return R.layout.moneyconvert_detail;
	}
}
