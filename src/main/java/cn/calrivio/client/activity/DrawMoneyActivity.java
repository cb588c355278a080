/*
 * Runs one withdrawal screen in three modes chosen by an intent extra: a 集分宝 withdrawal, a cash
 * withdrawal and a gold-coin exchange. init reads the cached user data, fills in the balance and
 * the Alipay account fields, and wires the submit button, whose checks end in doExtract or, for an
 * unbound account, in showBindZfbTip then bindZfb then doExtract. A successful request triggers
 * doRefView, which reloads the user data and calls init again. In 集分宝 mode, doGetData requests
 * withdraw rules, and doCompelt stores the minimum amount and three reward tiers that the submit
 * checks and showDrawJfbPop use. The isNotDoNextClick flag and the handler together block a second
 * request for ten seconds or until the server answers.
 */
package cn.calrivio.client.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.biz.LocalConnector;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.view.LoginHelper;
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrawMoneyActivity extends BaseActivity {
		private DrawMoneyActivity activity = this;
		private TextView getmoney_btn;
		private TextView tx_num;
		private TextView numinfo;
		private TextView tipinfo;
		private LinearLayout typelayout01;
		/**
		 * Mode codes compared with viewType. They match the integer extra under ViewHelper.IDTYPE,
		 * so any other value selects no mode branch.
		 */
		private final int JIFENBAO = 1;
		private final int CASH = 2;
		private final int MONEY = 3;
		private int viewType;
		private ModelBean data ;
		private EditText moneynum_edit;
		/**
		 * Starts empty and is replaced by the "r" model in doCompelt. The whole model is passed on
		 * to DrawMoneyJfbActivity after a successful 集分宝 withdrawal.
		 */
		private ModelBean resultData = new ModelBean();
		private String moneyStr ="";
		/**
		 * Balance divided by 100 for the yuan figure, e.g. "2500" gives 25.0. It is only
		 * reassigned when the balance string is non-empty, so otherwise it keeps its last value.
		 */
		private float jfbMoney;
		private boolean isBindZfb =false;
		private EditText edit_number;
		private EditText edit_name;
		private String bank_account="";
		private String real_name="";
		private String moneynumStr = "";
		/**
		 * Cooldown flag set by doExtract. It is cleared by the delayed handler message or by a
		 * non-null server result.
		 */
		private boolean isNotDoNextClick = false;
		/**
		 * jfbOne, jfbOne2 and jfbOne3 are the tier thresholds, and jfbNext, jfbNext2 and jfbNext3
		 * are the matching rewards, all taken from the first three rule entries in doCompelt. They
		 * stay null until that runs.
		 */
		private String jfbOne;
		private String jfbNext;
		private String jfbOne2;
		private String jfbNext2;
		private String jfbOne3;
		private String jfbNext3;
		private String rewardUnit1;
		private String rewardUnit2;
		private String rewardUnit3;
		/**
		 * Reward of the tier shown in the last showDrawJfbPop dialog, appended to the
		 * click-tracking codes of its buttons.
		 */
		private String clickStr ="";
		/**
		 * Any message clears the cooldown; doExtract posts message 0 ten seconds ahead.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				isNotDoNextClick = false;
				super.handleMessage(msg);
			}
		};

		/**
		 * True only when the loaded rules held at least three tiers. It guards every read of the
		 * tier fields in the submit path.
		 */
		private boolean isBomShow =false;
		/**
		 * Minimum 集分宝 amount from the rules' "min" value. It stays 0 until the rules arrive, so no
		 * minimum applies before then.
		 */
		private int drawMinNum = 0;
		@Override
		protected void init() {
			if (GlobalData.userData != null) {
				data = GlobalData.userData;
			}
			getmoney_btn = (TextView) getViewId(R.id.getmoney_btn);
			numinfo = (TextView) getViewId(R.id.money_tx);
			tx_num = (TextView) getViewId(R.id.tx_num);
			typelayout01 = (LinearLayout) getViewId(R.id.typelayout01);
			edit_number = (EditText) getViewId(R.id.edit_zfb);
			edit_name = (EditText) getViewId(R.id.edit_zhm);
			moneynum_edit = (EditText) getViewId(R.id.edit_num);
			tipinfo = (TextView) getViewId(R.id.tipinfo);
			// A missing extra defaults to the JIFENBAO view.
			viewType = getIntent().getIntExtra(ViewHelper.IDTYPE, JIFENBAO);

			// An account counts as bound only when both the account number and the real name are
			// non-empty. A bound account locks both fields and shows the reset button.
			if (!TextUtils.isEmpty(data.getString("bank_account"))
					&& !TextUtils.isEmpty(data.getString("real_name"))) {
				isBindZfb = true;
				bank_account = data.getString("bank_account");
				real_name = data.getString("real_name");
				findViewById(R.id.resetzfb_btn).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.resetzfb_btn).setVisibility(View.GONE);
			}
			edit_number.setText("" + bank_account);
			edit_name.setText("" + real_name);

			if (isBindZfb) {
				disableEdit(edit_number, edit_name);
			}
			switch (viewType) {
				case JIFENBAO:
					moneyStr = data.getString("score2");
					if (!TextUtils.isEmpty(moneyStr)) {
						// Balance is in units of 1/100 yuan, e.g. "2500" shows as 25.0元.
						jfbMoney = Float.valueOf(moneyStr) / 100;
					}
					setBaseTitle("提取集分宝");
					// "集分宝余额: " is seven characters, so the span from 7 to 7 plus the balance
					// length colours exactly the balance number.
					numinfo.setText(ViewHelper.getSSB("集分宝余额: "+moneyStr+" ("+jfbMoney+"元)", 7, 7 + moneyStr.length(), 0XFFFE8888));
					getmoney_btn.setText("确认提取");
					if (!TextUtils.isEmpty(resultData.getString("tips")))
						moneynum_edit.setHint(resultData.getString("tips"));
					else
						moneynum_edit.setHint("1000的整数倍，满1000即可提取");
					tx_num.setText("提取数量:");
					tipinfo.setText("确认提取后,预计1-3个工作日内到账");
					break;
				case CASH:
					moneyStr = data.getString("balance");
					setBaseTitle("提取现金");
					// The prefix here is six characters, so the span from 6 to 7 plus the length
					// colours the number and the following "元".
					numinfo.setText(ViewHelper.getSSB("现金余额: "+moneyStr+"元", 6, 7 + moneyStr.length(), 0XFFFE8888));
					getmoney_btn.setText("确认提取");
					moneynum_edit.setHint("满1元即可提取");
					tx_num.setText("提取数量:");
					tipinfo.setText("确认提取后,预计1-3个工作日内到账");
					// Cash amounts may have decimals, so the field takes plain text here; the
					// other modes keep the layout's input type.
					moneynum_edit.setInputType(InputType.TYPE_CLASS_TEXT);
					break;
				case MONEY:
					moneyStr = data.getString("score");
					if (!TextUtils.isEmpty(moneyStr)) {
						jfbMoney = Float.valueOf(moneyStr) / 100;
					}
					setBaseTitle("兑换金币");
					// The six-character prefix makes the span from 6 to 6 plus the length cover
					// only the coin balance.
					numinfo.setText(ViewHelper.getSSB("金币余额: "+moneyStr+" ("+jfbMoney+"元" + ")", 6,
							6 + moneyStr.length(), 0XFFFE8888));
					tx_num.setText("兑换数量:");
					getmoney_btn.setText("确认兑换");
					typelayout01.setVisibility(View.GONE);
					moneynum_edit.setHint("满5000金币即可兑换");
					break;
			}

			moneynum_edit.setText("");
			// Only changes the button's colour between empty and filled input; the click handler
			// still runs and repeats its own empty check.
			moneynum_edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					moneynumStr = s.toString();
					if (TextUtils.isEmpty(moneynumStr)) {
						getmoney_btn
								.setBackgroundResource(R.drawable.gray_btn_icon32);
					} else {
						getmoney_btn
								.setBackgroundResource(R.drawable.blue_btn_icon32);
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			findViewById(R.id.questionicon).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showQuesTip();
				}
			});
			findViewById(R.id.getmoney_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every mode first requires a bound phone number. Confirming the dialog
					// (button 0) opens PhoneNumActivity, and the amount is not submitted.
					if (TextUtils.isEmpty(GlobalData.userBean.getPhonenum(activity))) {
						PopupDialog.showConfirmWindow(
				                activity,
				                "为了您的账号安全，请先绑定手机号再提取。",
				                18,
				                null,
				                new PopupDialog.IButtonClickListener() {
									
									@Override
									public void onDlgBtnClick(int buttonId, String getEdit) {
									        if (buttonId == 0) {
												ViewHelper.startsActivity(activity, PhoneNumActivity.class);
									        } 
									}
				                }
								);
					} else {
						moneynumStr = moneynum_edit.getText().toString().trim();
						if (TextUtils.isEmpty(moneynumStr)) {
							Toast.makeText(activity, "提取金额不能为空", Toast.LENGTH_LONG).show();
						} else if (viewType == JIFENBAO
								&& Float.valueOf(moneynumStr) < drawMinNum) {
							Toast.makeText(activity, "提取集分宝数不能小于"+drawMinNum, Toast.LENGTH_LONG).show();
						} else {
							if (!testParttern(moneynumStr)) {
								Toast.makeText(activity, "提取现金输入有误", Toast.LENGTH_LONG).show();
							} else {
								if (!TextUtils.isEmpty(moneyStr)) {
									if (Float.valueOf(moneynumStr) > Float
											.valueOf(moneyStr)) {
										Toast.makeText(activity, "余额不足", Toast.LENGTH_LONG).show();
									} else {
										// With tiers 2000, 5000 and 10000, an amount of 3000 is
										// below the highest threshold, so the reward prompt opens
										// instead of the request.
										if (isBomShow
												&& viewType == JIFENBAO) {
											float jfb = Float.valueOf(moneynumStr);
											if (Float.valueOf(jfbOne3) > (jfb)) {
												showDrawJfbPop();
											} else {
												if (viewType == MONEY) {
													doExtract(moneynum_edit);
													return;
												}
												if (!isBindZfb) {
													showBindZfbTip(edit_number,
															edit_name);
												} else {
													doExtract(moneynum_edit);
												}
											}
										} else {
											if (viewType == MONEY) {
												doExtract(moneynum_edit);
												return;
											}
											if (!isBindZfb) {
												showBindZfbTip(edit_number,
														edit_name);
											} else {
												doExtract(moneynum_edit);
											}
										}
									}
								}
							}
						}
					}
				}
			});
			findViewById(R.id.resetzfb_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHelper.startsActivity(activity, AlipayNumActivity.class);
				}
			});
		}

		/**
		 * Finds the first tier whose threshold is above the amount. For thresholds 2000, 5000 and
		 * 10000 and an amount of 3000, the second tier is chosen, and its text and button name its
		 * reward.
		 */
		private void showDrawJfbPop() {
			final Dialog d = ViewHelper.getDialog(activity);
			d.setContentView(R.layout.pop_drawjfb_tip_pop);
			TextView popinfo = (TextView) d.findViewById(R.id.info);
			TextView quit = (TextView) d.findViewById(R.id.quit);
			moneynumStr = moneynum_edit.getText().toString().trim();
			moneynumStr = moneynum_edit.getText().toString().trim();
			if (TextUtils.isEmpty(moneynumStr)) {
				// Returns before the dialog is shown, so an empty field shows nothing.
				return;
			}
			int jfb = Integer.valueOf(moneynumStr);
			if (Integer.valueOf(jfbOne) > jfb) {
				clickStr = jfbNext;
				// The prefix "只要满" plus the threshold plus the ten characters "个集分宝，提取就奖励" put
				// "奖励" at the threshold length plus 11. The span therefore colours "奖励", the
				// reward and its unit.
				popinfo.setText(ViewHelper.getSSB(
						"只要满" + jfbOne + "个集分宝，提取就奖励" + jfbNext + rewardUnit1+"哦~\n您确定要错过奖励吗?",
						jfbOne.length()+11, jfbOne.length()+13 + jfbNext.length()+rewardUnit1.length(),
						0XFFFE8888));
				quit.setText("攒着领"+getBtnStr(1));
			}else if (Integer.valueOf(jfbOne2) > jfb) {
				clickStr = jfbNext2;
				popinfo.setText(ViewHelper.getSSB(
						"只要满" + jfbOne2 + "个集分宝，提取就奖励" + jfbNext2 + rewardUnit2+"哦~\n您确定要错过奖励吗?",
						jfbOne2.length()+11, jfbOne2.length()+13 + jfbNext2.length()+rewardUnit2.length(),
						0XFFFE8888));
				quit.setText("攒着领"+getBtnStr(2));
			}else if (Integer.valueOf(jfbOne3) > jfb) {
				clickStr = jfbNext3;
				popinfo.setText(ViewHelper.getSSB(
						"只要满" + jfbOne3 + "个集分宝，提取就奖励" + jfbNext3 + rewardUnit3+"哦~\n您确定要错过奖励吗?",
						jfbOne3.length()+11, jfbOne3.length()+13 + jfbNext3.length()+rewardUnit3.length(),
						0XFFFE8888));
				quit.setText("攒着领"+getBtnStr(3));
			}
			
			TextView ok = (TextView) d.findViewById(R.id.ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewType == MONEY) {
						doExtract(moneynum_edit);
						return;
					}
					if (!isBindZfb) {
						showBindZfbTip(edit_number, edit_name);
					} else {
						doExtract(moneynum_edit);
					}
					btnClick("C043" + clickStr);
					d.dismiss();
				}
			});
			quit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnClick("C044" + clickStr);
					d.dismiss();
				}
			});
			d.show();
		}

		/**
		 * Drops the trailing noun of a unit to label the button. "个集分宝" loses three characters and
		 * becomes "个", "个金币" and "元现金" lose two and become "个" and "元", and the fallback "现金"
		 * becomes empty.
		 */
		private String getBtnStr(int whichOne) {
			String backStr ="";
			switch (whichOne) {
			case 1:
				if (rewardUnit1.contains("集分宝")) {
					backStr = jfbNext+rewardUnit1.substring(0,rewardUnit1.length()-3);
				}else
					backStr = jfbNext+rewardUnit1.substring(0,rewardUnit1.length()-2);
				break;
			case 2:
				if (rewardUnit2.contains("集分宝")) {
					backStr = jfbNext2+rewardUnit2.substring(0,rewardUnit2.length()-3);
				}else
					backStr = jfbNext2+rewardUnit2.substring(0,rewardUnit2.length()-2);
				break;
			case 3:
				if (rewardUnit3.contains("集分宝")) {
					backStr = jfbNext3+rewardUnit3.substring(0,rewardUnit3.length()-3);
				}else
					backStr = jfbNext3+rewardUnit3.substring(0,rewardUnit3.length()-2);
				break;	
			default:
				break;
			}
			
			return backStr;
		}

		/**
		 * Turns off focus, clicks and enabled state on both fields, so a bound account cannot be
		 * edited here; resetzfb_btn leads to AlipayNumActivity instead.
		 */
		private void disableEdit(EditText tx_zfb, EditText tx_username) {
			tx_zfb.setFocusable(false);
			tx_zfb.setClickable(false);
			tx_zfb.setEnabled(false);
			tx_username.setFocusable(false);
			tx_username.setClickable(false);
			tx_username.setEnabled(false);
		}

		/**
		 * Builds and sends the request for the current mode using the raw text of tx_money.
		 */
		private void doExtract(final EditText tx_money) {
			String m = tx_money.getText().toString();
			if (TextUtils.isEmpty(m)) {
				Toast.makeText(activity, "提取金额不能为空", Toast.LENGTH_LONG).show();
			} else {
				if (isNotDoNextClick == true) {
					Toast.makeText(activity, "操作有点频繁，请稍等片刻...", Toast.LENGTH_LONG).show();
					return;
				}
				// The cooldown starts before the format checks below, so a rejected amount still
				// blocks another attempt until the ten-second message clears it. removeMessages
				// keeps only one timer pending.
				isNotDoNextClick = true;
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 10000);
				InputMdData md = new InputMdData();
				InputData input = new InputData();
				input.set("bank_id", "1000");
				String str = "";
				switch (viewType) {
				case JIFENBAO:// 提取集分宝
					// 集分宝 amounts must be whole digits, e.g. "1000" passes and "1000.5" fails.
					if (!testParttern2(m)) {
						Toast.makeText(activity, "提取集分宝输入有误", Toast.LENGTH_LONG).show();
						return;
					}
					str = "account/withdraw2";
					// GlobalData.isUpWithdraw becomes first_withdraw 1 or 0. It is reset to false
					// after any successful request.
					if (GlobalData.isUpWithdraw) {
						input.set("first_withdraw", 1);
					}else {
						input.set("first_withdraw", 0);
					}
					input.set("amount", m);
					md.set("user_id",String.valueOf(GlobalData.userBean.getUid(activity)));
					md.set("bank_id", "1000");
					md.set("amount", m);
					break;
				case CASH:// 提取现金
					if (!testParttern(m)) {
						Toast.makeText(activity, "提取现金输入有误", Toast.LENGTH_LONG).show();
						return;
					}
					// Cash amounts may be decimal but must be at least 1, e.g. "0.5" is rejected.
					if (Float.valueOf(m) < 1) {
						Toast.makeText(activity, "提取现金不能小于1元", Toast.LENGTH_LONG).show();
						return;
					}
					str = "account/withdraw";
					input.set("amount", m);
					md.set("user_id",String.valueOf(GlobalData.userBean.getUid(activity)));
					md.set("bank_id", "1000");
					md.set("amount", m);
					break;
				case MONEY:// 提取金币
					if (!testParttern2(m)) {
						Toast.makeText(activity, "提取金币输入有误", Toast.LENGTH_LONG).show();
						return;
					}
					// The coin exchange sends no user_id or bank_id in md and sends the client key
					// instead.
					str = "account/exchange";
					input.set("amount", m);
					md.set("amount", m);
					md.set("clientkey",LocalConnector.getClientKey(activity));
					break;
				}
				DM.process(str, input, md, new ITaskListener() {
					@Override
					public void taskFinished(ResultData result) {
						// Any non-null result ends the cooldown, whether or not it holds an error.
						// A response with an error shows errordesc when it is non-empty and leaves
						// the screen as it was.
						if (result != null) {							
							isNotDoNextClick = false;							
							ModelBean error = result.getModel("response").getModel("error");
							if (error !=null) {
								String str = error.getString("errordesc");
								if (!TextUtils.isEmpty(str)) {
									Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
								}
							}else {
								GlobalData.isUpWithdraw = false;
								// JIFENBAO's success page receives the loaded withdraw
								// rules. Other types only show a success popup.
								if (viewType == JIFENBAO) {
									ViewHelper.startsActivity(activity, resultData, DrawMoneyJfbActivity.class);
								}else {
									ViewHelper.showConvertSuccessPop(activity);
								}
								// Reloads the user data so the balances shown reflect the
								// withdrawal.
								doRefView();
							}							
						}
					}
				}, activity);
			}
		}

		/**
		 * Coin exchange never needs an account, so the method returns at once for MONEY.
		 * Otherwise, after both fields pass the non-empty check, it shows the account and name for
		 * confirmation before binding.
		 */
		private void showBindZfbTip(final EditText tx_zfb, final EditText tx_username) {
			if(viewType == MONEY){
				return ;
			}
			String numStr = tx_zfb.getText().toString();
			final String name = tx_username.getText().toString();
			if (TextUtils.isEmpty(numStr)) {
				Toast.makeText(activity, "支付宝账号不能为空", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(name)) {
				Toast.makeText(activity, "支付宝账号真实姓名不能为空", Toast.LENGTH_LONG).show();
			} else {
				final Dialog d = ViewHelper.getDialog(activity);
				d.setContentView(R.layout.pop_bindzfbtip);
				TextView tx_zfb1 = (TextView) d.findViewById(R.id.tx_zfb);
				tx_zfb1.setText("账号:"+numStr+"\n姓名:"+name);
				d.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bindZfb(tx_zfb,tx_username);//绑定成功之后也要提现
						d.dismiss();
					}
				});
				d.findViewById(R.id.quit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
				d.show();
			}
		}

		/**
		 * Repeats the empty-field checks because it reads the fields again. Both values are
		 * URI-encoded for the "account/bank" request with method "set".
		 */
		private void bindZfb(final EditText tx_zfb, final EditText tx_username) {
			if(viewType == MONEY){
				return ;
			}
			String numStr = tx_zfb.getText().toString();
			final String name = tx_username.getText().toString();
			if (TextUtils.isEmpty(numStr)) {
				Toast.makeText(activity, "支付宝账号不能为空", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(name)) {
				Toast.makeText(activity, "支付宝账号真实姓名不能为空", Toast.LENGTH_LONG).show();
			} else {

				InputData input = new InputData();
				input.set("method", "set");
				input.set("bank_account", Uri.encode(numStr));
				input.set("real_name", Uri.encode(name));
				InputMdData md = new InputMdData();
				md.set("user_id",
						String.valueOf(GlobalData.userBean.getUid(activity)));
				md.set("bank_account", Uri.encode(numStr));
				md.set("real_name", Uri.encode(name));

				DM.process("account/bank", input, md,
						new ITaskListener() {
							@Override
							public void taskFinished(ResultData result) {
								if (result != null) {
									ModelBean error = result.getModel("response").getModel(
											"error");
									// An error without a description does not stop processing;
									// success is then decided only by whether a "bank" model is
									// present.
									if (error !=null) {
										String str = error.getString("errordesc");
										if (!TextUtils.isEmpty(str)) {
											Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
											return;
										}
									}
									ModelBean bean = result.getModel("response").getModel("bank");
									if (bean != null) {
										// Stores the values the server returned, not the typed
										// ones, both here and in GlobalData.userData. It then
										// locks the fields and goes straight on to the withdrawal.
										isBindZfb = true;
										bank_account = bean.getString("bank_account");
										real_name = bean.getString("real_name");
										GlobalData.userData.setString("bank_account",
												bank_account);
										GlobalData.userData.setString("real_name", real_name);
										disableEdit(tx_zfb, tx_username);
										doExtract(moneynum_edit);//绑定成功之后提现
									}
								}
							}
						}, this);
			}
		}

		@Override
		protected void onRestart() {
			// Picks up account changes made in other screens, such as AlipayNumActivity. It
			// updates only the field text, not isBindZfb or whether the fields are editable.
			data = GlobalData.userData;
			if (!TextUtils.isEmpty(data.getString("bank_account"))
					&& !TextUtils.isEmpty(data.getString("real_name"))) {
				bank_account = data.getString("bank_account");
				real_name = data.getString("real_name");
				edit_number.setText("" + bank_account);
				edit_name.setText("" + real_name);
			}
			super.onRestart();
		}

		/** 刷新页面 */
		private void doRefView() {
			// Runs only when a user id is known. On a response without an error, LoginHelper
			// stores the new data and init rebuilds the screen from it.
			if (!TextUtils.isEmpty(GlobalData.userBean.getUid(activity))) {
				InputData input = new InputData();
				InputMdData md = new InputMdData();
				md.set("user_id", GlobalData.userBean.getUid(activity));
				DM.process("user/usercenter", input, md,
						new ITaskListener() {
							@Override
							public void taskFinished(ResultData result) {
								if (result != null) {
									ModelBean error = result.getModel("response").getModel(
											"error");
									if (error ==null) {
										LoginHelper.instance().doLoginData(activity, result);
										init();
									}
								}
							}
						}, activity);
			}
		}

		/**
		 * 是数字
		 */
		public boolean testParttern(String str) {
			// Accepts digits with an optional fraction: "12.5" passes, while "12,5", ".5" and
			// "12." fail.
			if (str.contains(",")) {
				return false;
			} else {
				String pattern = "[0-9]+(\\.[0-9]+)?";
				Pattern p = Pattern.compile(pattern);
				Matcher m = p.matcher(str);
				return m.matches();
			}
		}

		/**
		 * 是数字
		 */
		public boolean testParttern2(String str) {
			// Accepts only one or more digits, leading zeros included, so "0100" passes and ""
			// fails.
			String pattern = "[0-9]+";
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(str);
			return m.matches();
		}

		/**
		 * Items for the help dialog, set by showQuesTip and read by getFunCount and drawItemView.
		 */
		private List<ModelBean> list;
		private BaseActivity.ModelAdapter adapter;
		private XListView xlistview;

		/**
		 * Does nothing unless GlobalData.diyMap holds an entry under "1000". The mode picks which
		 * of its lists, score2_content, cash_content or score_content, fills the dialog.
		 */
		protected void showQuesTip() {
			if (GlobalData.diyMap ==null) {
				return ;
			}
			if (GlobalData.diyMap.get("1000") != null ) {
				final Dialog d = ViewHelper.getDialog(activity);
				ModelBean data = GlobalData.diyMap.get("1000");
				switch (viewType) {
				case JIFENBAO:
					d.setContentView(R.layout.pop_myfanlitip);
					list = data.getArrayList("score2_content");
					break;
				case CASH:
					d.setContentView(R.layout.pop_myfanlitip);
					list = data.getArrayList("cash_content");
					break;
				case MONEY:
					d.setContentView(R.layout.pop_myfanlitip);
					list = data.getArrayList("score_content");
					break;
				}
				xlistview = (XListView) d.findViewById(R.id.xlistview);
				adapter = new BaseActivity.ModelAdapter();
				// The help list is static, so pull-to-refresh and load-more are both off.
				xlistview.setPullRefreshEnable(false);
				xlistview.setPullLoadEnable(false);
				xlistview.setAdapter(adapter);
				d.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
				d.show();
			}
		}

		@Override
		protected int showView() {
			return R.layout.drawmoney;
		}

		@Override
		protected int getFunCount() {
			// A null list counts as zero items, covering the time before the help dialog has been
			// opened.
			return list == null ? 0 : list.size();
		}

		@Override
		protected View drawItemView(int position, View view, ViewGroup parent) {
			// Inflates a new row for every position and does not reuse the view passed in.
			View view1 = inflater.inflate(R.layout.pop_myfanlitip_item, parent,
					false);
			TextView title = (TextView) view1.findViewById(R.id.title);
			TextView info = (TextView) view1.findViewById(R.id.info);
			View line = view1.findViewById(R.id.line);

			ModelBean bean = list.get(position);

			title.setText(bean.getString("title"));
			info.setText(bean.getString("content"));
			// The last row hides its divider but keeps its space by using INVISIBLE rather than
			// GONE.
			if (position == list.size() - 1) {
				line.setVisibility(View.INVISIBLE);
			} else {
				line.setVisibility(View.VISIBLE);
			}
			return view1;
		}

		@Override
		protected void doGetData(int type) {
			// Only 集分宝 mode requests "user/withdrawrules"; the other modes never set a minimum or
			// tiers.
			if (viewType == JIFENBAO) {
				InputData input = new InputData();
				DM.process("user/withdrawrules", input,
						new InputMdData(), ListenerFactory.createListener(activity),this);
			}
		}

		@Override
		public void doCompelt(ResultData result) {
			if (result != null) {
				// Reads the hint text, the minimum amount and the tier list from the result's "r"
				// model. Tier fields are filled only when at least three tiers are present.
				resultData = result.getModel("r");
				if (!TextUtils.isEmpty(resultData.getString("tips")))
					moneynum_edit.setHint(resultData.getString("tips"));
				
				if(!TextUtils.isEmpty(resultData.getString("min")))
				        drawMinNum = Integer.valueOf(resultData.getString("min"));
				
				List<ModelBean> list = resultData.getList("list");
				if (list != null && list.size() >= 3) {
					isBomShow = true;
					getViewId(R.id.jfbbom_layout).setVisibility(View.VISIBLE);
					TextView jfb_tx01 = (TextView) getViewId(R.id.jfb_tx01);
					TextView jfb_tx02 = (TextView) getViewId(R.id.jfb_tx02);
					TextView jfb_tx03 = (TextView) getViewId(R.id.jfb_tx03);
					jfbOne = list.get(0).getString("conditions");
					jfbOne2 = list.get(1).getString("conditions");
					jfbOne3 = list.get(2).getString("conditions");
					jfbNext = list.get(0).getString("reward");
					jfbNext2 = list.get(1).getString("reward");
					jfbNext3 = list.get(2).getString("reward");
					// reward_type is parsed as an integer and mapped to its unit text by
					// getRewardUnit.
					rewardUnit1 = getRewardUnit(Integer.valueOf(list.get(0).getString("reward_type")));
					rewardUnit2 = getRewardUnit(Integer.valueOf(list.get(1).getString("reward_type")));
					rewardUnit3 = getRewardUnit(Integer.valueOf(list.get(2).getString("reward_type")));
					// "提取满" is three characters and "个集分宝，额外奖励" nine, so the two spans colour the
					// threshold (3 to 3 plus its length) and the reward number (12 plus the
					// threshold length, for the reward's length).
					jfb_tx01.setText(ViewHelper.getSSB("提取满" + jfbOne + "个集分宝，额外奖励"
							+ jfbNext+rewardUnit1+"。", 3, 3 + jfbOne.length(), 0XFFFCA0A0, 12 + jfbOne.length(), 12
							+ jfbOne.length() + jfbNext.length(), 0XFFFCA0A0));
					jfb_tx02.setText(ViewHelper.getSSB("提取满" + jfbOne2 + "个集分宝，额外奖励"
							+ jfbNext2+rewardUnit2+"。", 3, 3 + jfbOne2.length(), 0XFFFCA0A0, 12 + jfbOne2.length(), 12
							+ jfbOne2.length() + jfbNext2.length(), 0XFFFCA0A0));
					jfb_tx03.setText(ViewHelper.getSSB("提取满" + jfbOne3 + "个集分宝，额外奖励"
							+ jfbNext3+rewardUnit3+"。", 3, 3 + jfbOne3.length(), 0XFFFCA0A0, 12 + jfbOne3.length(), 12
							+ jfbOne3.length() + jfbNext3.length(), 0XFFFCA0A0));
				}else {
					// Without three tiers the prompt is skipped, and submission goes straight to
					// binding or extraction.
					isBomShow = false ;
				}
			}
		}

		/**
		 * Types 1, 2 and 3 give 集分宝, coin and yuan-cash units; any other code falls back to "现金".
		 */
		private String getRewardUnit(int i) {

			String unit = "";
			switch (i) {
			case 1:
				unit = "个集分宝";
				break;
			case 2:
				unit = "个金币";
				break;
			case 3:
				unit = "元现金";
				break;
			default:
				unit = "现金";
				break;
			}
			return unit;

		}

	}
