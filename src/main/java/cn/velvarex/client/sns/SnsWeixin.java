package cn.velvarex.client.sns;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.velvarex.client.biz.TaskExecute;
import cn.velvarex.client.utils.HttpUtil;
import cn.velvarex.client.view.WaitingDialog;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in and sharing for SnsManage. init must run before the other calls. WeChat answers
 * both through WXEntryActivity.
 */
public class SnsWeixin {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/** 分享缩略图的边长 */
	private static final int THUMB_SIZE = 150;

	private static SnsWeixin weixin;
	private IWXAPI api;

	private SnsWeixin() {
	}

	public static SnsWeixin instance() {
		if (weixin == null) {
			weixin = new SnsWeixin();
		}
		return weixin;
	}

	public void init(Activity context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
	}

	/**
	 * WXEntryActivity takes the code only while ISWXLOGIN is set and the state is "xigou".
	 */
	public void doLogin(Activity context) {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "xigou";
		SnsManage.ISWXLOGIN = true;
		api.sendReq(req);
	}

	/**
	 * scene 0 shares to a chat, 1 to the friends' circle. The picture is downloaded away from the UI
	 * thread and becomes the thumbnail; without it the page is shared with none.
	 */
	public void shareWebPageToWeixin(final Activity context, final int scene,
			final String picUrl, final String shareUrl, final String title,
			final String des) {
		WaitingDialog.show(context);
		TaskExecute.executeImage(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = HttpUtil.getImageBitmap(picUrl);
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						WaitingDialog.hide();
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = shareUrl;
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = title;
						msg.description = des;
						if (bitmap != null) {
							msg.setThumbImage(Bitmap.createScaledBitmap(bitmap,
									THUMB_SIZE, THUMB_SIZE, true));
						}
						send(msg, scene);
					}
				});
			}
		});
	}

	public void sharTextToWeixin(int scene, String text) {
		WXTextObject textObject = new WXTextObject();
		textObject.text = text;
		WXMediaMessage msg = new WXMediaMessage(textObject);
		msg.description = text;
		send(msg, scene);
	}

	private void send(WXMediaMessage msg, int scene) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	/**
	 * Nothing in the app hands over an order to pay, so no payment request is sent.
	 */
	public void pay(Activity context) {
	}
}
