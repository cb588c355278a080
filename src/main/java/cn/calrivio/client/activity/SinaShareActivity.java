/*
 * Creates and registers a Weibo share client for this activity in init and shows the web layout;
 * it neither requests nor handles any data.
 */
package cn.calrivio.client.activity;

import cn.velvarex.client.bean.ResultData;
import cn.calrivio.client.activity.base.BaseActivity;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class SinaShareActivity extends BaseActivity {
	private IWeiboShareAPI mWeiboShareAPI = null;

	@Override
	protected int showView() {
		return R.layout.web;
	}

	@Override
	protected void init() {
		 mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");  
		 mWeiboShareAPI.registerApp();
	}

	@Override
	protected void doGetData(int type) {
	}

	@Override
	public void doCompelt(ResultData result) {
	}
}
