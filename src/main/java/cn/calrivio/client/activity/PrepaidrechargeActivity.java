/*
 * Tops up a phone's call credit from the user's point balance. On start it fills the number field
 * with the stored number, looks up the number's location whenever the field holds 11 characters,
 * and shows the balance from score2. doGetData loads the recharge options into a grid. Each
 * enabled option opens a confirmation dialog whose OK button posts account/startrecharge with the
 * number held in the phone field. A reply with status 200 reloads the balance through
 * user/usercenter and reloads the options.
 */
package cn.calrivio.client.activity;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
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
import cn.velvarex.client.view.LoginHelper;
import cn.velvarex.client.view.MyGridView;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 话费充值
 */

public class PrepaidrechargeActivity extends BaseActivity {
	private TextView money, tipinfo, phoneplase;
	/**
	 * The reply's r model; doCompelt reads list and tips from it.
	 */
	private ModelBean data;
	private PrepaidrechargeActivity self = this;
	/**
	 * Starts empty so getFunCount reports 0 before the options arrive; doCompelt replaces it.
	 */
	private List<ModelBean> list = new ArrayList<ModelBean>();
	private EditText phonenum;
	/**
	 * Filled by showPrepaidPop from the field and sent by doPrepaidrecharge.
	 */
	private String phone = "";

	@Override
	protected int showView() {
		return R.layout.prepaidrecharge;
	}

	@Override
	protected int getFunCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	protected void init() {
		setBaseTitle("话费充值");
		money = (TextView) getViewId(R.id.money);
		phonenum = (EditText) getViewId(R.id.phonenum);
		phoneplase = (TextView) getViewId(R.id.phoneplase);
		tipinfo=(TextView) getViewId(R.id.tipinfo);
		// phone starts as the stored number; doGetPhonePlace compares against the stored number.
		// showPrepaidPop later overwrites it with the field text.
		phone = GlobalData.userBean.getPhonenum(self);
		if (!(TextUtils.isEmpty(phone))) {
			doGetPhonePlace(phone);
			phonenum.setText(phone);

		}
		showMoney();
		phonenum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The lookup fires only at exactly 11 characters; any other length clears the
				// place label, so an old label never stays beside a partial number.
				if (s.toString().length() == 11) {
					doGetPhonePlace(s.toString());
				} else {
					phoneplase.setText("");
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
	}
	
	/**
	 * 获取手机归属地
	 * @param phoneNum
	 */
	
	private void doGetPhonePlace(final String phoneNum){
		// Reads r.info from the reply; when info is empty the label keeps its previous text.
		// Unlike the recharge calls, no activity is passed to DM.process here.
		InputData input=new InputData();
		input.set("phonenum", phoneNum);
		InputMdData md=new InputMdData();
		DM.process("account/getphoneinfo", input, md, new ITaskListener() {
			
			@Override
			public void taskFinished(ResultData result) {
				if(result!=null){
					String info=result.getModel("r").getString("info");
					if(!TextUtils.isEmpty(info)){
						// The number is marked as bound only when the queried number equals the
						// stored number at the moment the reply arrives.
						if(phoneNum.equals(GlobalData.userBean.getPhonenum(self))){
							phoneplase.setText("已绑定手机号("+info+")");
						}else{
							phoneplase.setText("("+info+")");
						}
						
					}
				}
			}
		});
	}

	/**
	 * score2 is treated as hundredths, so "250" gives 2.5. The offsets 6 and length+7 point at the
	 * amount and the unit after it, because the text before the amount is 6 characters long: for
	 * 2.5 they are 6 and 10, which covers "2.5元". An empty score2 leaves the label unchanged.
	 */
	private void showMoney() {
		String mStr = GlobalData.userData.getString("score2");
		if (!TextUtils.isEmpty(mStr)) {
			float jfbMoney = Float.valueOf(mStr) / Float.valueOf(100);
			money.setText(ViewHelper.getSSB("可用余额: " + jfbMoney + "元（" + mStr
					+ "个集分宝)", 6, (jfbMoney + "").length() + 7, 0xFFFE8888));
		}
	}

	/**
	 * Runs only when a user id is stored. A reply without an error object goes to LoginHelper, and
	 * then showMoney re-reads score2 from GlobalData.userData to repaint the balance.
	 */
	private void doRefView() {
		if(!TextUtils.isEmpty(GlobalData.userBean.getUid(self))){
			InputData input=new InputData();
			InputMdData md=new InputMdData();
			md.set("user_id", GlobalData.userBean.getUid(self));
			DM.process("user/usercenter", input, md, new ITaskListener() {
				
				@Override
				public void taskFinished(ResultData result) {
					if(result!=null){
						ModelBean error=result.getModel("response").getModel("error");
						if(error==null){
							LoginHelper.instance().doLoginData(self, result);
							showMoney();
						}
					}
				}
			});
		}
	}

	@Override
	protected void doGetData(int type) {
		InputData input=new InputData();
		
		InputMdData md=new InputMdData();
		// Requests the option list; the listener comes from ListenerFactory and is built around
		// this activity.
		DM.process("account/rechargeinfo", input, md, ListenerFactory.createListener(this), self);
	}

	@Override
	public void doCompelt(ResultData result) {
		// A new ModelAdapter is set on every reply so the grid shows the replaced list, and tips
		// fills tipinfo.
		if (result != null) {
			data = result.getModel("r");
			list = data.getList("list");
			MyGridView gv = (MyGridView) findViewById(R.id.gridview);
			gv.setAdapter(new  ModelAdapter());
			tipinfo.setText(data.getString("tips"));
		}
	}

	@Override
	protected View drawItemView(int position, View view, ViewGroup parent) {
		// A new item view is inflated on every call; the view passed in is not reused.
		View view1 = inflater.inflate(R.layout.prepaidrecharge_item, parent,
				false);
		final ModelBean bean = list.get(position);
		TextView name = (TextView) view1.findViewById(R.id.name);
		TextView tip = (TextView) view1.findViewById(R.id.tip);
		name.setText(bean.getString("title"));
		// An option with a comment is shown grey with that comment and a click listener that does
		// nothing. An option without one is shown blue and opens the confirmation dialog.
		if (!TextUtils.isEmpty(bean.getString("comment"))) {
			tip.setVisibility(View.VISIBLE);
			tip.setText(bean.getString("comment"));
			name.setTextColor(0xFFA6A6A6);
			view1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			tip.setVisibility(View.GONE);
			name.setTextColor(0xFF30C1E7);
			view1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showPrepaidPop(bean);
				}
			});
		}
		return view1;
	}

	/**
	 * 话费充值的提示
	 */

	protected void showPrepaidPop(final ModelBean bean) {
		// Overwrites phone with the field text, which is the number the dialog shows and
		// doPrepaidrecharge sends. Only 11 or more characters are accepted, so a 10-character
		// entry gets the error toast.
		phone=phonenum.getText().toString();
		if (!(TextUtils.isEmpty(phone))&&phone.length()>=11) {
			final Dialog d = ViewHelper.getDialog(self);
			d.setContentView(R.layout.pop_prepaidrecharge);
			TextView price = (TextView) d.findViewById(R.id.price);
			TextView phone_tx = (TextView) d.findViewById(R.id.phone);

			price.setText(bean.getString("title"));
			phone_tx.setText(phone);

			d.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog closes before the request starts; bean is the option that was
					// tapped to open it.
					d.dismiss();
					doPrepaidrecharge(bean);
				}
			});
			d.findViewById(R.id.close).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});
			d.show();
		}else{
			Toast.makeText(self, "手机号码输入有误，请重新输入", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The server message r.i is toasted for every reply; only status 200 in r.s triggers the
	 * balance refresh and the option reload.
	 */
	protected void doPrepaidrecharge(final ModelBean bean){
		InputData input=new InputData();
		input.set("phonenum", phone);
		input.set("rid", bean.getString("id"));
		InputMdData md=new InputMdData();
		DM.process("account/startrecharge", input, md, new ITaskListener() {
				
				@Override
				public void taskFinished(ResultData result) {
					if(result!=null){
						Toast.makeText(self, result.getModel("r").getString("i"), Toast.LENGTH_LONG).show();
						if(result.getModel("r").getInt("s")==200){
							doRefView();
							doGetData(0);
						}
					}
				}
			}, self);
		
	}

}
