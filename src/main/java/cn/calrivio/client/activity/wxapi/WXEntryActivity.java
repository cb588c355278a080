/*
 * Receives WeChat SDK callbacks: init and onNewIntent pass the current intent to the IWXAPI, which
 * then calls onReq or onResp, and both of these finish the activity. A successful response while
 * SnsManage.ISWXLOGIN is set clears that flag. If the auth state is also "xigou", the returned
 * code is stored in SnsManage.weiXinCode.
 */
package cn.calrivio.client.activity.wxapi;

import android.content.Intent;
import android.text.TextUtils;

import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.utils.MyLog;
import cn.calrivio.client.activity.R;
import cn.calrivio.client.activity.base.BaseActivity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private IWXAPI api;
	private WXEntryActivity activity = this;
	@Override
	protected void init() {
		MyLog.print("init==", "111111111111111111111111111111");
		api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), (IWXAPIEventHandler)activity);
	}
	@Override
	protected int showView() {
		return R.layout.web;
	}
	@Override
	protected void doGetData(int requestType) {
	}

	@Override
	public void doCompelt(ResultData data) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in line with the intent being handled when the running
		// activity is reused.
		setIntent(intent);
		api.handleIntent(intent, (IWXAPIEventHandler)this);
	}

	@Override
	public void onReq(BaseReq req) {
		MyLog.print("onReq", "11111111111111111111111");
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		MyLog.print("onResp", "222222222222222222222222222222");
		if(resp==null){
			finish();
			return;
		}
		MyLog.print("onResp", "333333333333333333333333333");
		// Denied and cancelled results change nothing, and other error codes fall through the same
		// way. Every path ends in finish.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			break;
		case BaseResp.ErrCode.ERR_OK:
			MyLog.print("onResp", "444444444444444444444444444444444");
			// The flag is cleared before the state is checked, so one success ends a pending login
			// even when its state does not match.
			if(SnsManage.ISWXLOGIN) {
				SnsManage.ISWXLOGIN = false;
				String packName = ((SendAuth.Resp)resp).state;
				if(!TextUtils.isEmpty(packName)){
					if(packName.equals("xigou")){
						SnsManage.weiXinCode = ((SendAuth.Resp)resp).code;
					}
				}
			}
			break;
		}
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
