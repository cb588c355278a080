/*
 * Shows one message in a WebView and lets the user delete it, reporting the outcome to the caller.
 * init reads the message bean from the intent bundle, keeps its message_id and adds a WebView to
 * content_layout; doGetData requests account/message with flag 0 and doCompelt loads the returned
 * desc_url. Each exit goes through close, which sets result code 100 with IDTYPE 1 for a plain
 * close or 2 after a successful delete, the values MessageActivity.onActivityResult checks.
 */
package cn.calrivio.client.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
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
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

public class MessageDetailActivity extends BaseActivity {
	private MessageDetailActivity self = this;
	private String mid;
	private LinearLayout content_layout;
	private WebView webview;

	@Override
	protected void init() {
		((TextView) getViewId(R.id.title_right_tx)).setText("删除");
		// mid and webview are set only when the bundle carries a bean.
		if (getIntent().getBundleExtra(ViewHelper.BUNDLESTR) != null) {
			ModelBean bean = (ModelBean) getIntent().getBundleExtra(ViewHelper.BUNDLESTR).getSerializable(ViewHelper.OBJTYPE);
			if(bean != null){
				mid = bean.getString("message_id");
				setBaseTitle("消息详情");
				content_layout = (LinearLayout) getViewId(R.id.content_layout);
				webview = new WebView(this);
				webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				content_layout.addView(webview);
			}
		}
	}

	@Override
	protected void doGetData(int page) {
		InputData input = new InputData();
		input.set("mid", mid);
		// flag 0 fetches the message; flag 1 on the same endpoint deletes it.
		input.set("flag", 0);
		DM.process("account/message", input, new InputMdData(), ListenerFactory.createListener(this), self);
	}

	@Override
	public void doCompelt(ResultData result) {
		if (result != null) {
			ModelBean bean = result.getModel("r");
			webview.loadUrl(bean.getString("desc_url"));
		}
	}

	@Override
	public void onClick(View view) {
		// super.onClick is not called here; both close views return result 1 and both title-right
		// views ask to delete.
		switch (view.getId()) {
		case R.id.closed:
		case R.id.back_icon:
			close(1);
			break;
		case R.id.title_right_tx:
		case R.id.right_btn:
			deletMsg();
			break;
		}
	}
	
	private void close(int num) {
		Intent i = new Intent();
		i.putExtra(ViewHelper.IDTYPE, num);
		// The result code is 100; the caller reads only the IDTYPE extra.
		self.setResult(100, i);
		self.finish();
	}

	@Override
	protected int showView() {
		return R.layout.message_detail;
	}
	
	private void deletMsg() {
		PopupDialog.showConfirmWindow(this, "确定删除消息吗?", 18, null, new PopupDialog.IButtonClickListener() {
			@Override
			public void onDlgBtnClick(int buttonId, String getEdit) {
				if (buttonId == 0) {
					InputData input = new InputData();
					input.set("mid", mid);
					input.set("flag", 1);
					DM.process("account/message", input, new InputMdData(), new ITaskListener() {
						@Override
						public void taskFinished(ResultData result) {
							if (result != null) {
								ModelBean itemBean = result.getModel("r");
								if (itemBean != null && itemBean.getInt("s") == 200) {
									Toast.makeText(self, "删除成功", Toast.LENGTH_SHORT).show();
									close(2);
								}else{
									// On failure the server message "i" (or a generic notice when
									// the response has no model) is shown and the screen stays open.
									Toast.makeText(self, itemBean != null ? itemBean.getString("i") : "删除失败", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}, self);
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed and replaced by close(1), so the caller gets a result whenever the user
		// presses back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close(1);
			flag = true;
			return flag;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
