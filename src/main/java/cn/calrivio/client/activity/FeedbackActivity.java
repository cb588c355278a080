package cn.calrivio.client.activity;

import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.MessageBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.view.MyScrollView;
import cn.velvarex.client.view.ScrollMyListView;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;

/**
 * 
 * 用户反馈
 */
public class FeedbackActivity extends BaseActivity {
	private FeedbackActivity activity = this;
	private TextView txnum;
	private EditText edit;
	private String editStr, avaterStr;
	private MyScrollView myscrollview;
	private ScrollMyListView h_listview;
	private ArrayList<MessageBean> msgList = new ArrayList<MessageBean>();
	private ModelAdapter adapter;

	@Override
	protected void init() {
		setBaseTitle("用户反馈");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		txnum = (TextView) getViewId(R.id.txnum);
		edit = (EditText) getViewId(R.id.edit);
		txnum.setText(ViewHelper.getSSB("您还剩200字", 3, 6, 0xFFFF7F7F));
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 计算长度
				String str = edit.getText().toString();
				int num = 200;
				if (!TextUtils.isEmpty(str)) {
					num = 200 - str.length();
				}
				txnum.setText(ViewHelper.getSSB("您还剩" + num + "字", 3, 3
						+ ("" + num).length(), 0xFFFF7F7F));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		getViewId(R.id.connectbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.startsActivity(activity,
						CustomerSupportCenterActivity.class);
			}
		});
		getViewId(R.id.send_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSend();
			}
		});
	}

	protected void doSend() {
		editStr = edit.getText().toString();
		if (TextUtils.isEmpty(editStr)) {
			Toast.makeText(activity, "反馈内容不能为空!", Toast.LENGTH_LONG).show();
		} else {
			// 字符处理
			InputData input = new InputData();
			input.set("content", Uri.encode(editStr));
			InputMdData md = new InputMdData();
			md.set("content", Uri.encode(editStr));
			md.set("user_id", GlobalData.userBean.getUid(activity));
			DM.process("account/advice", input, md, new ITaskListener() {
				@Override
				public void taskFinished(ResultData result) {
					if (result != null) {
						if (result.getModel("response") != null) {
							if (result.getModel("response").getModel("advice") != null) {
								if (!TextUtils.isEmpty(result
										.getModel("response")
										.getModel("advice").getString("result"))
										&& result.getModel("response")
												.getModel("advice")
												.getString("result")
												.equals("ok")) {
									edit.setText("");
									Toast.makeText(activity, "提交成功",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				}
			}, this);
		}
	}

	@Override
	public void doCompelt(ResultData result) {
	}

	@Override
	protected void doGetData(int type) {
	}

	@Override
	protected int showView() {
		return R.layout.feedback;
	}
}
