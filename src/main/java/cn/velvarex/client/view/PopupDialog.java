/*
 * Builds and shows modal popups on an Activity: an info box, several two-button confirm boxes, a
 * phone-number entry box, one-button notices and a rating prompt. Each builder gets a Dialog from
 * ViewHelper.getDialog, inflates a layout, fills only the texts that are non-empty, wires click
 * handlers and shows the dialog. Button results go back through
 * IButtonClickListener.onDlgBtnClick: 0 for the confirming button and 1 for the cancelling one.
 * Most builders check that the context is a live Activity before building. The rating prompt also
 * reports each press to the "log/button" service through btnClick.
 */
package cn.velvarex.client.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.PicHelper;
import cn.velvarex.client.data.GlobalData;
import cn.calrivio.client.activity.FeedbackActivity;
import cn.calrivio.client.activity.R;

import java.io.Serializable;

public class PopupDialog {

	public static final String POPUP_NET_ERR = "NETERR";
	/**
	 * Four points under popTextSize, so 14.
	 */
	public static final int popMinTextSize = 18 - 4;
	/**
	 * Default text size that the confirm overloads pass on when the caller gives none.
	 */
	public static final int popTextSize = 18;
	public static Activity showContext = null;
	public static boolean isEditPop = false;

	public static void isContextFinish(Context context) {
		if (context != null) {
			Activity praentActvity = (Activity) context;
			if (praentActvity != null && praentActvity.isFinishing()) {
			}
		}
	}

	/**
	 * Takes the message from key "i" and falls back to "info", then to "" when both are empty;
	 * nothing happens when result is null. The icon is "", so no image is loaded.
	 */
	public static void showInfoWindow(Context context, ModelBean result, final IButtonClickListener okListener) {
		if (result != null) {
			String info = result.getString("i");
			if (TextUtils.isEmpty(info)) {
				info = result.getString("info");
			}
			if (TextUtils.isEmpty(info)) {
				info = "";
			}
			String icon = "";
			showInfoWindow(context, info, null, icon, okListener);
		}
	}

	public static Dialog showInfoWindow(Context context, String info, final IButtonClickListener okListener) {
		return showInfoWindow(context, info, null, null, okListener);
	}

	public static void showInfoWindow(Context context, String info, String showImageUrl, final IButtonClickListener okListener) {
		showInfoWindow(context, info, null, showImageUrl, okListener);
	}

	public static void showInfoWindow(Context context, String info, Bitmap bm, final IButtonClickListener okListener) {
		showInfoWindow(context, info, bm, null, okListener);
	}

	/**
	 * A bitmap takes priority over the URL, and with neither the image view keeps its layout
	 * default. The OK button dismisses first and then reports button 0 with a null result. The
	 * close view only dismisses, with no callback. Back is consumed, so only these two views close
	 * the dialog. The shown Dialog is returned so that the caller can dismiss it.
	 */
	public static Dialog showInfoWindow(Context context, String info, Bitmap bm, String showImageUrl, final IButtonClickListener okListener) {
		isContextFinish(context);
		final Dialog d = ViewHelper.getDialog(context);
		d.setContentView(R.layout.popup_info);

		TextView popinfo = (TextView) d.findViewById(R.id.popinfo);
		popinfo.setText(info);
		ImageView popup_image = (ImageView) d.findViewById(R.id.popup_image);
		if (bm != null) {
			popup_image.setImageBitmap(bm);
		} else if (!TextUtils.isEmpty(showImageUrl)) {
			PicHelper.showPic(popup_image, showImageUrl);
		}
		Button button = (Button) d.findViewById(R.id.ok_btn);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
				if (okListener != null) {
					okListener.onDlgBtnClick(0, null);
				}
			}
		});
		d.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 只监听back
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		d.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View ve) {
				d.dismiss();
			}
		});
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		d.show();
		return d;
	}

	public static void showConfirmWindow(Context context, String info, final IButtonClickListener okListener) {
		showConfirmWindow(context, info, 0, popTextSize, "", null, "", okListener);
	}

	public static void showConfirmWindow(Context context, String info, String showImageUrl, final IButtonClickListener okListener) {
		showConfirmWindow(context, info, 0, popTextSize, showImageUrl, null, "", okListener);
	}

	/**
	 * Passing layout 0 selects the default pop_twobtn layout.
	 */
	public static void showConfirmWindow(Context context, String info, int layout, int textSize, String showImageUrl,
			final IButtonClickListener okListener) {
		showConfirmWindow(context, info, layout, textSize, showImageUrl, null, "", okListener);
	}

	public static void showConfirmWindow(Context context, String info, int textSize, String showImageUrl,
			final IButtonClickListener okListener) {
		showConfirmWindow(context, info, 0, textSize, showImageUrl, null, "", okListener);
	}

	public static void showConfirmWindow_btninfo(Context context, String info, String buttonText,
			final IButtonClickListener okListener) {
		showConfirmWindow(context, info, 0, popTextSize, "", buttonText, "", okListener);
	}

	public static void showConfirmWindow(Context context, int layout, String info, final IButtonClickListener okListener) {
		showConfirmWindow(context, info, layout, 0, "", "", "", okListener);
	}

	public static void showConfirmWindow(Context context, int layout, final IButtonClickListener okListener) {
		showConfirmWindow(context, "", layout, 0, "", "", "", okListener);
	}

	public static void showConfirmWindow(Context context, String info, String btnLeft, String btnRight, 
			final IButtonClickListener okListener) {
		showConfirmWindow(context, info, 0, popTextSize, "", btnLeft, btnRight, okListener);
	}
	
	/**
	 * The context must be an Activity, because the cast throws otherwise; nothing is shown when it
	 * is null or finishing. Any custom layout must contain views with ids info, ok and quit. Back
	 * is blocked only for a custom layout, so the default pop_twobtn can still be closed with
	 * back, and then no callback fires. Empty texts keep the labels from the layout.
	 */
	public static void showConfirmWindow(Context context, String info, int layout, int textSize, String showImageUrl,
			String btnLeft, String btnRight, final IButtonClickListener okListener) {
		if (context != null) {
			Activity praentActvity = (Activity) context;
			if (praentActvity != null) {
				if (!praentActvity.isFinishing()) {
					final Dialog d = ViewHelper.getDialog(context);
					if (layout != 0) {
						d.setContentView(layout);
						d.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								// 只监听back
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									return true;
								}
								return false;
							}
						});
					} else {
						d.setContentView(R.layout.pop_twobtn);
					}
					TextView popinfo = (TextView) d.findViewById(R.id.info);
					if (!TextUtils.isEmpty(info)) {
						popinfo.setText(info);
					}
					TextView ok = (TextView) d.findViewById(R.id.ok);
					if (!TextUtils.isEmpty(btnLeft)) {
						ok.setText(btnLeft);
					}
					TextView quit = (TextView) d.findViewById(R.id.quit);
					if (!TextUtils.isEmpty(btnRight)) {
						quit.setText(btnRight);
					}
					// The listener runs before dismiss and must not be null, or the click throws.
					// The left (ok) button reports 0.
					ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							okListener.onDlgBtnClick(0, "");
							d.dismiss();
						}
					});
					// The right (quit) button reports 1.
					quit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							okListener.onDlgBtnClick(1, "");
							d.dismiss();
						}
					});
					
					d.show();
					
				}
			}
		}
	}
	
	/**
	 * resultBtn is 0 or 1 as set by the builders, and result carries the typed text or an empty
	 * string. It extends Serializable so it can be stored where Serializable is required.
	 */
	public static interface IButtonClickListener extends Serializable {
		public void onDlgBtnClick(int resultBtn, String result);
	}
	

	/*
	 *两个按钮的弹出框 界面 ：pop_xgtwobtn.xml
	 * */
	public static void showXgConfirmWindow(Context context, String info, final IButtonClickListener okListener) {
		if (context != null) {
			Activity praentActvity = (Activity) context;
			if (praentActvity != null) {
				if (!praentActvity.isFinishing()) {
					final Dialog d = ViewHelper.getDialog(context);
					d.setContentView(R.layout.pop_xgtwobtn);
					TextView popinfo = (TextView) d.findViewById(R.id.info);
					if (!TextUtils.isEmpty(info)) {
						popinfo.setText(info);
					}
					TextView ok = (TextView) d.findViewById(R.id.ok);
					TextView quit = (TextView) d.findViewById(R.id.quit);

					ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							okListener.onDlgBtnClick(0, "");
							d.dismiss();
						}
					});

					quit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							okListener.onDlgBtnClick(1, "");
							d.dismiss();
						}
					});

					d.show();

				}
			}
		}
	}

	/*
	 *发送短信的弹出框 界面 ：pop_xgsendmsg.xml
	 * */
	public static void showXgSendMsgPop(final Context context, String info, final IButtonClickListener okListener) {
		if (context != null) {
			Activity praentActvity = (Activity) context;
			if (praentActvity != null) {
				if (!praentActvity.isFinishing()) {
					final Dialog d = ViewHelper.getDialog(context);
					d.setContentView(R.layout.pop_xgsendmsg);

					TextView popinfo = (TextView) d.findViewById(R.id.info);
					if (!TextUtils.isEmpty(info)) {
						popinfo.setText(info);
					}
					final EditText edittext = (EditText) d.findViewById(R.id.edittext);
					if (!TextUtils.isEmpty(GlobalData.userBean.getPhonenum(context))) {
						edittext.setText(GlobalData.userBean.getPhonenum(context));
					}

					TextView ok = (TextView) d.findViewById(R.id.ok);
					TextView quit = (TextView) d.findViewById(R.id.quit);

					ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String edit = edittext.getText().toString();
							// Text of 6 characters or fewer, such as "123456", shows a toast and
							// keeps the dialog open; "1234567" passes and is handed to the
							// listener as the result with button 0.
							if(TextUtils.isEmpty(edit) || edit.length()<= 6){
								Toast.makeText(context, "手机号填写有误，重新输入", Toast.LENGTH_LONG).show();
							} else {
								okListener.onDlgBtnClick(0, edit);
								d.dismiss();
							}
						}
					});

					quit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							okListener.onDlgBtnClick(1, "");
							d.dismiss();
						}
					});

					d.show();

				}
			}
		}
	}
	
	/*
	 * pop_twobtnext.xml
	 * */
	public static void showTwoBtnWindow(Context context, String[] strArray, final IButtonClickListener okListener){
		if (context != null) {
			Activity praentActvity = (Activity) context;
			if (praentActvity != null) {
				if (!praentActvity.isFinishing()) {
					final Dialog d = ViewHelper.getDialog(context);
					d.setContentView(R.layout.pop_twobtnext);
					
					TextView title = (TextView) d.findViewById(R.id.title);
					if(!TextUtils.isEmpty(strArray[0])){
						title.setText(strArray[0]);
					}
					
					TextView info = (TextView) d.findViewById(R.id.info);
					if (!TextUtils.isEmpty(strArray[1])) {
						info.setText(strArray[1]);
					}
					
					TextView quit = (TextView) d.findViewById(R.id.quit);
					if (!TextUtils.isEmpty(strArray[2])) {
						quit.setText(strArray[2]);
					}
					
					TextView ok = (TextView) d.findViewById(R.id.ok);
					if (!TextUtils.isEmpty(strArray[3])) {
						ok.setText(strArray[3]);
					}
					
					ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							okListener.onDlgBtnClick(0, "");
							d.dismiss();
						}
					});
					
					quit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							okListener.onDlgBtnClick(1, "");
							d.dismiss();
						}
					});
					d.show();
				}
			}
		}
	}

	/**
	 * Unlike the guarded builders, this builds the dialog without checking whether the Activity is
	 * finishing. OK reports 0 and then dismisses, and back is not intercepted.
	 */
	public static void showOneBtnWindow(Context context, String infoStr, String btn, final IButtonClickListener okListener) {
		isContextFinish(context);
		final Dialog d = ViewHelper.getDialog(context);
		d.setContentView(R.layout.pop_onebtnext2);
		TextView info = (TextView) d.findViewById(R.id.info);
		if (!TextUtils.isEmpty(infoStr)) {
			info.setText(infoStr);
		}
		TextView ok = (TextView) d.findViewById(R.id.ok);
		if (!TextUtils.isEmpty(btn)) {
			ok.setText(btn);
		}
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				okListener.onDlgBtnClick(0, "");
				d.dismiss();
			}
		});
		d.show();
	}
	
	/**
	 * The close and closed views both dismiss silently. Back is consumed, so only they or OK can
	 * end the dialog, and OK reports 0.
	 */
	public static void showOneBtnInfoWindow(Context context, String infoStr, String btn, final IButtonClickListener okListener) {
		isContextFinish(context);
		final Dialog d = ViewHelper.getDialog(context);
		d.setContentView(R.layout.pop_onebtninfoext);
		d.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.findViewById(R.id.closed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		TextView info = (TextView) d.findViewById(R.id.info);
		if (!TextUtils.isEmpty(infoStr)) {
			info.setText(infoStr);
		}
		TextView ok = (TextView) d.findViewById(R.id.ok);
		if (!TextUtils.isEmpty(btn)) {
			ok.setText(btn);
		}
		d.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 只监听back
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				okListener.onDlgBtnClick(0, "");
				d.dismiss();
			}
		});
		d.show();
	}
	
	/**
	 * Guarded like showConfirmWindow, and it adds a title line. The single ok button reports 0.
	 */
	public static void showOneBtnInfoWindow(Context context, String title ,String infoStr, String btn, final IButtonClickListener okListener) {
		if (context != null) {
			Activity praentActvity = (Activity) context;
			if (praentActvity != null) {
				if (!praentActvity.isFinishing()) {
					final Dialog d = ViewHelper.getDialog(context);
					d.setContentView(R.layout.pop_onebtnext);
					TextView title_tx = (TextView) d.findViewById(R.id.title);
					if (!TextUtils.isEmpty(title)) {
						title_tx.setText(title);
					}
					
					TextView info = (TextView) d.findViewById(R.id.info);
					if (!TextUtils.isEmpty(infoStr)) {
						info.setText(infoStr);
					}
					TextView ok = (TextView) d.findViewById(R.id.ok);
					if (!TextUtils.isEmpty(btn)) {
						ok.setText(btn);
					}
					ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							okListener.onDlgBtnClick(0, "");
							d.dismiss();
						}
					});
					d.show();

				}
			}
		}
	}

	/*
	 * 
	 * 好评弹出框 ：pop_goodtip
	 * */
	public static void showXgEstimatePop(final Context context) {
		if (context != null) {
			Activity praentActvity = (Activity) context;
			if (praentActvity != null) {
				if (!praentActvity.isFinishing()) {
					final Dialog d = ViewHelper.getDialog(context);
					d.setContentView(R.layout.pop_goodtip);
					d.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							btnClick("C034");
							d.dismiss();
						}
					});
					d.findViewById(R.id.btn01).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							btnClick("C033");
							ViewHelper.startsActivity(context, FeedbackActivity.class);
							d.dismiss();
						}
					});
					d.findViewById(R.id.btn02).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							btnClick("C032");
							ViewHelper.giveGoodDis(context);
							d.dismiss();
						}
					});
					d.show();
				}
			}
		}
	}
	
	/**
	 * Sends the id as "serviceid" to "log/button" and ignores the result. Nothing is sent when the
	 * id is empty or null.
	 */
	public static void btnClick(final String id){
		if(!TextUtils.isEmpty(id)){
			InputData input = new InputData();
			input.set("serviceid", id);
			DM.process("log/button", input, new InputMdData(), new ITaskListener() {
				@Override
				public void taskFinished(ResultData result) {
				}
			});
		}
	}
	
}
