/*
 * Lets the user pick a delivery address and then redeem a gift with it. init reads the gift bean
 * from the intent bundle, shows its picture and name, opens a local region database and wires the
 * submit and add buttons. doGetData requests the user's addresses through DM.process, and
 * doCompelt rebuilds the rows from the result, or opens the add dialog when there are none. The
 * add/edit dialog collects name, phone, detail and a province, city and area chosen through three
 * chained pickers whose positions land in addrIdArray. Saving or deleting posts to game/setaddr
 * and then reloads the list; the database stays open until onDestroy.
 */
package cn.calrivio.client.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.MessageBean;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DBManager;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.PopupDialog.IButtonClickListener;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ReceiveConvertAddrActivity extends BaseActivity {
	private ReceiveConvertAddrActivity self = this;
	private List<ModelBean> list;
	private ModelBean lastData;
	/**
	 * Index into list of the highlighted row; submitData sends that entry's id, and doCompelt
	 * resets it to 0 when a reload leaves it out of range.
	 */
	private int selectPosition = 0;
	/**
	 * True only while a non-empty address list is loaded; the add dialog's close and back buttons
	 * dismiss just the dialog when true and finish the whole activity when false.
	 */
	private boolean isDesmiss = false;
	/**
	 * False means the address is marked default (checkbox icon 01, sent as default 1); true means
	 * not default (icon 02, sent as default 2).
	 */
	private boolean isNotSelect = false;
	/**
	 * Holds the province, city and area ids as strings; saveAddrData refuses to send while area is
	 * empty.
	 */
	private ModelBean placeBean = new ModelBean();
	private TextView placeinfo;
	/**
	 * Positions picked in provinceList, cityList and areaList, in that order, written by
	 * ButtonOnClick stages 1 to 3.
	 */
	private int[] addrIdArray = new int[3];
	/**
	 * Set true only when the area stage finishes and reset on every dialog or picker open, so save
	 * rewrites placeBean from addrIdArray only after a full province, city and area pass.
	 */
	private boolean isSelectAddr = false;
	private List<MessageBean> provinceList;
	private List<MessageBean> cityList;
	private List<MessageBean> areaList;
	/**
	 * The picker dialogs are kept so dismissAlertDialog can close all stages once an area is
	 * chosen.
	 */
	private DialogInterface dialog1;
	private DialogInterface dialog2;
	private DialogInterface dialog3;
	private String draw_id;
	private LinearLayout layout;
	private DBManager dbHelper;

	@Override
	protected int showView() {
		return R.layout.receiveconvertaddr;
	}

	@Override
	protected void init() {
		setBaseTitle("选择收货地址");
		// list, dbHelper and both button listeners are set up only when the bundle carries a
		// ModelBean.
		Bundle b = getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
		if (b != null) {
			lastData = (ModelBean) b.getSerializable(ViewHelper.OBJTYPE);
			if (lastData != null) {
				SmartImageView itempic = (SmartImageView) getViewId(R.id.itempic);
				itempic.setImageUrl(lastData.getString("pic"));
				TextView name = (TextView) getViewId(R.id.name);
				name.setText("" + lastData.getString("gift_name"));
				list = new ArrayList<ModelBean>();
				draw_id = getIntent().getStringExtra(ViewHelper.STRTYPE);
				layout = (LinearLayout) getViewId(R.id.layout);
				// Resolves region ids to names for rows and supplies the region lists for the
				// pickers; closed in onDestroy.
				dbHelper = new DBManager(this);
				dbHelper.openDatabase();
				getViewId(R.id.submitbtn).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								submitData();

							}
						});
				getViewId(R.id.add_addrmsg).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								showAddAddrView(1);
							}
						});
			}
		}

	}

	/**
	 * Sends the gift fields from lastData plus the selected address id; list must be non-empty so
	 * that selectPosition points at an entry.
	 */
	private void submitData() {
		InputData input = new InputData();
		input.set("gift_id", lastData.getString("gift_id"));
		input.set("gift_type", lastData.getString("gift_type"));
		input.set("money_type", lastData.getString("money_type"));
		input.set("addrid", list.get(selectPosition).getString("id"));
		DM.process("game/toexchange", input, new InputMdData(),
				new ITaskListener() {

					@Override
					public void taskFinished(ResultData result) {
						if (result != null) {
							ModelBean data = result.getModel("r");
							if (data.getInt("s") == 200) {
								ViewHelper.startsActivity(self,
										MyConvertActivity.class);
								self.finish();
							}
							// This check is separate from the 200 check, so a 200 result also
							// reaches the else branch and toasts message i; only 330 shows the
							// support popup instead of a toast.
							if (data.getInt("s") == 330) {
								showNoOrderConvertTip(data.getString("i"));
							} else {
								Toast.makeText(self, data.getString("i"),
										Toast.LENGTH_LONG).show();
							}
						}
					}
				}, self);

	}

	/**
	 * One-button popup whose button opens the customer support screen; the button id and edit text
	 * are ignored.
	 */
	protected void showNoOrderConvertTip(String info) {
		PopupDialog.showOneBtnInfoWindow(self, info, "联系客服",
				new IButtonClickListener() {

					@Override
					public void onDlgBtnClick(int ButtonID, String getEdit) {
						ViewHelper.startsActivity(self,
								CustomerSupportCenterActivity.class);
					}
				});
	}

	@Override
	protected void doGetData(int maxid) {
		InputData input = new InputData();
		DM.process("game/myaddr", input, new InputMdData(),
				ListenerFactory.createListener(this), self);
	}

	@Override
	public void doCompelt(ResultData result) {
		if (result != null) {
			ModelBean data = result.getModel("r");
			// A non-200 status only toasts; the list is still rebuilt from whatever the result
			// holds.
			if (data.getInt("s") != 200) {
				Toast.makeText(self, data.getString("i"), Toast.LENGTH_LONG)
						.show();
			}
			// Views and list are cleared first because refreshView only appends, so reloads after
			// save or delete would otherwise duplicate rows.
			layout.removeAllViews();
			list.clear();
			isDesmiss = false;
			if (data.getList("list") != null
					&& data.getList("list").size() != 0) {
				list = data.getList("list");
				// Example: row 3 was selected and a deletion leaves three entries (0 to 2), so the
				// selection falls back to the first row.
				if (selectPosition >= list.size()) {
					selectPosition = 0;
				}
				isDesmiss = true;
				refreshView();
			} else {
				// With no addresses the add dialog opens while isDesmiss is false, so closing it
				// leaves the activity.
				showAddAddrView(1);
			}
		}
	}

	/**
	 * Builds one row; the address line joins the province, city and area names looked up by id
	 * with the free-text detail, status "1" shows the default label, and the selected row gets a
	 * light grey background.
	 */
	private View drawAddrItemView(final int position, final ModelBean bean) {
		View view = inflater.inflate(R.layout.addr_item, null);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView phone = (TextView) view.findViewById(R.id.phone);
		TextView addrdetail = (TextView) view.findViewById(R.id.addrdetail);
		LinearLayout selectPic = (LinearLayout) view
				.findViewById(R.id.select_pic);
		TextView defaultTx = (TextView) view.findViewById(R.id.default_tx);
		LinearLayout itemlayout = (LinearLayout) view
				.findViewById(R.id.itemlayout);
		name.setText(bean.getString("name"));
		phone.setText(bean.getString("phone"));
		addrdetail.setText(dbHelper.getProvinceStr(bean.getString("province"))
				+ dbHelper.getCityStr(bean.getString("city"))
				+ dbHelper.getAreaStr(bean.getString("area"))
				+ bean.getString("detail_addr"));
		if (bean.getString("status").equals("1")) {
			defaultTx.setVisibility(View.VISIBLE);
		} else {
			defaultTx.setVisibility(View.GONE);
		}
		if (selectPosition == position) {
			itemlayout.setBackgroundColor(0xfff5f5f5);
		} else {
			itemlayout.setBackgroundColor(Color.WHITE);
		}
		selectPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The select_pic area opens the dialog in edit mode (type 2) prefilled from this
				// bean.
				showAddAddrView(2, bean);

			}
		});
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The whole list is redrawn so the grey background moves to the tapped row and
				// leaves the old one.
				selectPosition = position;
				layout.removeAllViews();
				refreshView();

			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				showDeletTipPop(bean.getString("id"), null);
				// Returning true consumes the event, so releasing the press does not also run
				// the click handler above.
				return true;
			}
		});
		return view;
	}

	/**
	 * Confirm popup for deleting an address; button 0 confirms. dialog is the edit dialog to close
	 * on success, or null when the delete comes from a long press on a row.
	 */
	private void showDeletTipPop(final String idStr, final Dialog dialog) {
		PopupDialog.showConfirmWindow(this, "确定删除该收货人信息吗?", 18, null,
				new IButtonClickListener() {

					@Override
					public void onDlgBtnClick(int ButtonID, String getEdit) {
						if (ButtonID == 0) {
							InputData input = new InputData();
							// Type 2 asks game/setaddr to delete; saveAddrData uses type 1 for
							// create and update.
							input.set("type", 2);
							input.set("id", idStr);

							DM.process("game/setaddr", input,
									new InputMdData(), new ITaskListener() {

										@Override
										public void taskFinished(
												ResultData result) {
											if (result != null) {
												ModelBean b = result
														.getModel("r");
												if (b.getInt("s") == 200) {
													if (dialog != null) {
														dialog.dismiss();
													}
													doGetData(0);
												} else {
													Toast.makeText(
															self,
															result.getModel(
																	"r")
																	.getString(
																			"i"),
															Toast.LENGTH_LONG)
															.show();
												}
											}
										}
									}, self);
						}
					}
				});
	}

	/**
	 * Adds one row per entry in list order; callers clear layout first.
	 */
	private void refreshView() {
		for (int i = 0; i < list.size(); i++) {
			layout.addView(drawAddrItemView(i, list.get(i)));
		}
	}

	private void showAddAddrView(int type) {
		showAddAddrView(type, null);
	}

	/**
	 * Type 2 edits bean and seeds placeBean with its region ids, so saving without re-picking
	 * keeps the old region; any other type starts a new entry with an empty placeBean.
	 */
	private void showAddAddrView(int type, final ModelBean bean) {
		isSelectAddr = false;
		final Dialog dialog = ViewHelper.getDialog(self);
		dialog.setContentView(R.layout.addaddr);
		RelativeLayout view = (RelativeLayout) dialog.findViewById(R.id.view);
		view.setLayoutParams(new LinearLayout.LayoutParams(winW,
				LayoutParams.FILL_PARENT));
		placeinfo = (TextView) dialog.findViewById(R.id.placeinfo);
		TextView title_tx = (TextView) dialog.findViewById(R.id.title_tx);
		final EditText edit_name = (EditText) dialog.findViewById(R.id.edit_name);
		final EditText edit_phone = (EditText) dialog
				.findViewById(R.id.edit_phonenum);
		final EditText edit_palcedetail = (EditText) dialog
				.findViewById(R.id.edit_palcedetail);
		final ImageView defaultpalce = (ImageView) dialog
				.findViewById(R.id.defaultpalce);
		if (type == 2) {
			title_tx.setText("修改收货人信息");
			TextView title_right_tx = (TextView) dialog
					.findViewById(R.id.title_right_tx);
			title_right_tx.setText("删除");
			title_right_tx.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeletTipPop(bean.getString("id"), dialog);
				}
			});
			edit_name.setText(bean.getString("name"));
			edit_phone.setText(bean.getString("phone"));
			edit_palcedetail.setText(bean.getString("detail_addr"));
			placeBean.set("province", bean.getString("province"));
			placeBean.set("city", bean.getString("city"));
			placeBean.set("area", bean.getString("area"));
			placeinfo.setText(dbHelper.getProvinceStr(bean
					.getString("province"))
					+ dbHelper.getCityStr(bean.getString("city"))
					+ dbHelper.getAreaStr(bean.getString("area")));
			if (bean.getString("status").equals("1")) {
				isNotSelect = false;
				defaultpalce.setBackgroundResource(R.drawable.checkboxicon01);
			} else {
				isNotSelect = true;
				defaultpalce.setBackgroundResource(R.drawable.checkboxicon02);
			}
		} else {
			title_tx.setText("填写收货人信息");
			placeBean = new ModelBean();
			isNotSelect = false;
		}

		// Province names are read once per dialog and passed to the first picker; later stages
		// load their lists from the chosen parent.
		provinceList = dbHelper.getProvinceList();
		final String[] provinceNames = new String[provinceList.size()];
		for (int i = 0; i < provinceList.size(); i++) {
			provinceNames[i] = provinceList.get(i).getName();
		}
		dialog.findViewById(R.id.selectplace).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						showSingleChoiceButton(1, "请选择省份", provinceNames);
					}
				});
		dialog.findViewById(R.id.closed).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same rule as back_icon below: dismiss when a list exists, otherwise
						// leave the screen.
						if (isDesmiss) {
							dialog.dismiss();
						} else {
							self.finish();
						}
					}
				});
		dialog.findViewById(R.id.back_icon).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isDesmiss) {
							dialog.dismiss();
						} else {
							self.finish();
						}
					}
				});
		dialog.findViewById(R.id.defaultpalcelayout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The icon is set for the new state before the flag flips: with
						// isNotSelect true the icon becomes 01 and the flag becomes false, meaning
						// default.
						if (isNotSelect) {
							defaultpalce
									.setBackgroundResource(R.drawable.checkboxicon01);
						} else {
							defaultpalce
									.setBackgroundResource(R.drawable.checkboxicon02);
						}
						isNotSelect = !isNotSelect;
					}
				});
		defaultpalce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isNotSelect) {
					defaultpalce
							.setBackgroundResource(R.drawable.checkboxicon01);
				} else {
					defaultpalce
							.setBackgroundResource(R.drawable.checkboxicon02);
				}
				isNotSelect = !isNotSelect;
			}
		});

		dialog.findViewById(R.id.savebtn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Picked positions become region ids through getMsgid, e.g. addrIdArray
						// {4, 0, 2} takes provinceList[4], cityList[0] and areaList[2].
						if (isSelectAddr) {
							placeBean
									.set("province",
											String.valueOf(provinceList
													.get(addrIdArray[0])
													.getMsgid()));
							placeBean
									.set("city", String.valueOf(cityList.get(
											addrIdArray[1]).getMsgid()));
							placeBean.set("area", String.valueOf(areaList.get(
									addrIdArray[2]).getMsgid()));
						}
						// An edited address sends its id so the server updates it; a new one sends
						// an empty id.
						if (bean != null) {
							saveAddrData(dialog, edit_name.getText().toString(),
									edit_phone.getText().toString(),
									edit_palcedetail.getText().toString(),
									bean.getString("id"));
						} else {
							saveAddrData(dialog, edit_name.getText().toString(),
									edit_phone.getText().toString(),
									edit_palcedetail.getText().toString(), "");
						}
					}
				});
		// The back key is swallowed so the dialog only closes via its own buttons
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Checks name, phone, detail and area in that order; the first empty one shows a toast and
	 * nothing is sent. Name and detail are URI-encoded and phone is sent as typed.
	 */
	private void saveAddrData(final Dialog dialog, String name, String phone,
			String detail, String addrId) {
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(self, "姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(self, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(detail)) {
			Toast.makeText(self, "详细地址不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(placeBean.getString("area"))) {
			Toast.makeText(self, "所在地不能为空", Toast.LENGTH_SHORT).show();
		} else {
			InputData input = new InputData();
			input.set("type", 1);
			input.set("id", addrId);
			input.set("name", Uri.encode(name));
			input.set("phone", phone);
			input.set("pid", placeBean.getString("province"));
			input.set("cityid", placeBean.getString("city"));
			input.set("aid", placeBean.getString("area"));
			input.set("postcode", "");
			input.set("detail", Uri.encode(detail));
			if (isNotSelect) {
				input.set("default", 2);
			} else {
				input.set("default", 1);
			}
			DM.process("game/setaddr", input, new InputMdData(),
					new ITaskListener() {

						@Override
						public void taskFinished(ResultData result) {
							if (result != null) {
								ModelBean b = result.getModel("r");
								// On success the list reloads and the dialog closes; on failure
								// the dialog stays open with the server message.
								if (b.getInt("s") == 200) {
									doGetData(0);
									dialog.dismiss();
								} else {
									Toast.makeText(
											self,
											result.getModel("r").getString(
													"i"), Toast.LENGTH_LONG)
											.show();
								}
							}
						}
					}, self);
		}
	}

	/**
	 * index is the picker stage: 1 province, 2 city, 3 area. which is the tapped position; stages
	 * 1 and 2 load the child list for that entry's msgid and open the next picker, and stage 3
	 * shows the joined names and closes every picker.
	 */
	private class ButtonOnClick implements android.content.DialogInterface.OnClickListener {
		private int index;

		public ButtonOnClick(int index) {
			this.index = index;

		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (index) {
			case 1:
				addrIdArray[0] = which;
				dialog1 = dialog;
				if (cityList != null) {
					cityList.clear();
				}
				cityList = dbHelper.getCityList(provinceList.get(which)
						.getMsgid());
				final String[] cityNames = new String[cityList.size()];
				for (int i = 0; i < cityList.size(); i++) {
					cityNames[i] = cityList.get(i).getName();
				}
				showSingleChoiceButton(2, "请选择城市", cityNames);
				break;
			case 2:
				addrIdArray[1] = which;
				dialog2 = dialog;
				if (areaList != null) {
					areaList.clear();
				}
				areaList = dbHelper
						.getAreaList(cityList.get(which).getMsgid());
				final String[] areaNames = new String[areaList.size()];
				for (int i = 0; i < areaList.size(); i++) {
					areaNames[i] = areaList.get(i).getName();
				}
				showSingleChoiceButton(3, "请选择区县", areaNames);
				break;
			case 3:
				addrIdArray[2] = which;
				dialog3 = dialog;
				// placeinfo points at the text view of the most recently opened add dialog.
				if (placeinfo != null) {
					isSelectAddr = true;
					placeinfo.setText(provinceList.get(addrIdArray[0])
							.getName()
							+ cityList.get(addrIdArray[1]).getName()
							+ areaList.get(addrIdArray[2]).getName());
				}
				dismissAlertDialog();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * No item is preselected (-1). Resetting isSelectAddr here means backing out partway, say
	 * after choosing only a province, leaves placeBean untouched when saving.
	 */
	private void showSingleChoiceButton(int index, String title,
			String[] items) {
		isSelectAddr = false;
		DialogInterface.OnClickListener listener = new ButtonOnClick(index);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setSingleChoiceItems(items, -1, listener);
		builder.show();
	}

	/**
	 * Closes whichever picker stages have been recorded; the references stay set after dismissal.
	 */
	public void dismissAlertDialog() {
		if (dialog1 != null) {
			dialog1.dismiss();
		}
		if (dialog2 != null) {
			dialog2.dismiss();
		}
		if (dialog3 != null) {
			dialog3.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// dbHelper is null when init skipped setup because the bundle had no gift bean.
		if (dbHelper != null) {
			dbHelper.closeDatabase();
		}
		super.onDestroy();
	}
}
