/*
 * Opens from a push notification, reports it to the server, then routes to a screen chosen by the
 * integer type extra and closes itself. onCreate calls doNotification, which reads the extras,
 * posts them through doPushData, and then switches on type. Most cases restart HomeActivity
 * through startsClearActivity with an int argument and may open one more screen on top. Several
 * cases add that screen only when GlobalData.userBean yields a non-empty uid. onResume calls
 * finish, so the activity leaves the stack right after onCreate has issued its launches.
 */
package cn.calrivio.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.view.ViewHelper;

public class NotificationActivity extends Activity {
	private NotificationActivity self = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		doNotification();
	}

	private void doNotification() {
		// A missing type extra defaults to 0, which matches no case, so it falls to default and
		// restarts HomeActivity with 1.
		int type = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
		String describe = getIntent().getStringExtra("des");
		String describe2 = getIntent().getStringExtra("des2");
		String userid = getIntent().getStringExtra("userid");
		String typeStr = getIntent().getStringExtra(ViewHelper.STRTYPE);
		// Statistics are sent before any navigation, so every notification open is reported
		// whatever its type.
		doPushData(type, typeStr, describe, describe2, userid);

		switch (type) {
		case 23:	//人气商品
			// Type 23 is the only case that uses the overload without an int argument.
			ViewHelper.startsClearActivity(this, HomeActivity.class);
			ViewHelper.startsActivity(this, QuanHotListActivity.class);
			break;
		case 1:
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			break;
		case 2:
			// Type 2 picks the HomeActivity int from login state: 1 with no uid, 5 with one.
			if (TextUtils.isEmpty(GlobalData.userBean.getUid(this))) {
				ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
				break;
			}
			ViewHelper.startsClearActivity(self, 5, HomeActivity.class);
			break;
		case 3:
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			// Types 3, 4, 14 and 15 always restart HomeActivity but open their extra screen only
			// for a logged-in user.
			if (!TextUtils.isEmpty(GlobalData.userBean.getUid(this))) {
				ViewHelper.startsActivity(this, MyLotteryActivity.class);
			}
			break;
		case 4:
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			if (!TextUtils.isEmpty(GlobalData.userBean.getUid(this))) {
				ViewHelper.startsActivity(this, MyConvertActivity.class);
			}
			break;
		case 5:
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			// An empty des extra opens the general screen; otherwise des is handed to the
			// time-limited screen.
			if (TextUtils.isEmpty(describe)) {
				ViewHelper.startsActivity(self, SurpriseNewExtActivity.class);
			} else {
				ViewHelper.startsActivity(this, describe, SurpriseNewNextLimitimeActivity.class);
			}
			break;
		case 6:
			if (TextUtils.isEmpty(describe)) {
				ViewHelper.startsClearActivity(self, 4, HomeActivity.class);
			} else {
				ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
				// des holds semicolon-separated fields: "12;3" gives themeid 12 and themetype 3,
				// and "12;3;u" also sets url u. Any other field count leaves the bean without
				// these keys.
				String[] arr = describe.split(";");
				ModelBean bean = new ModelBean();
				if (arr.length == 2) {
					bean.set("themeid", arr[0]);
					bean.set("themetype", arr[1]);
				} else if (arr.length == 3) {
					bean.set("themeid", arr[0]);
					bean.set("themetype", arr[1]);
					bean.set("url", arr[2]);
				}

				// themetype and url are read back from the bean, so they come only from the split
				// above.
				ViewHelper.goThemeActivity(this, bean.getString("themetype"), bean.getString("url"), bean);
			}
			break;
		case 7:
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			// Types 7 and 17 run the same branch, passing des to TopicListActivity even when it is
			// empty.
			ViewHelper.startsActivity(this, describe, TopicListActivity.class);
			break;
		case 8:
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			ViewHelper.startsActivity(this, GameActivity.class);
			break;
		case 9:
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			if (!TextUtils.isEmpty(describe)) {
				ViewHelper.startsActivity(this, describe, LotteryDetailActivity.class);
			} else {
				ViewHelper.startsActivity(this, MoneyLotteryActivity.class);
			}
			break;
		case 10:
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			if (!TextUtils.isEmpty(describe)) {
				ViewHelper.startsActivity(this, describe, MoneyConvertGoodsDetailActivity.class);
			} else {
				ViewHelper.startsActivity(this, MoneyConvertActivity.class);
			}
			break;
		case 11:
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			ViewHelper.startsActivity(this, GoodsExtActivity.class);
			break;
		case 12:
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			ViewHelper.startsActivity(self, 1, NineGoodsExtActivity.class);
			break;
		case 13:
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			ViewHelper.startsActivity(self, describe, SupermanActivity.class);
			break;
		case 14:
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			if (!TextUtils.isEmpty(GlobalData.userBean.getUid(this))) {
				ViewHelper.startsActivity(self, MyGiftBagActivity.class);
			}
			break;
		case 15:
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			if (!TextUtils.isEmpty(GlobalData.userBean.getUid(this))) {
				ViewHelper.startsActivity(self, CheckActivity.class);
			}
			break;
		case 16:
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			break;
		case 17:
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			ViewHelper.startsActivity(this, describe, TopicListActivity.class);
			break;
		case 18:
			ViewHelper.startsClearActivity(self, 2, HomeActivity.class);
			break;
		case 19:	//惊喜详情
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			if (!TextUtils.isEmpty(describe)) {
				ViewHelper.startsActivity(self, describe, SurpriseDetailActivity.class);
			} else {
				ViewHelper.startsActivity(self, QuanSurpriseActivity.class);
			}
			break;
		case 20:	//全网热销
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			ViewHelper.startsActivity(self, QuanHotsaleActivity.class);
			break;
		case 21:	//全网低价列表页
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			ViewHelper.startsActivity(self, QuanLowActivity.class);
			break;
		default:
			ViewHelper.startsClearActivity(self, 1, HomeActivity.class);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Finishing here, after onCreate has started the target screens, keeps this pass-through
		// activity off the back stack.
		finish();
	}

	/**
	 * Builds the statistics request. An empty or "0" userid extra is replaced by the stored uid
	 * when one exists; otherwise the extra value is kept.
	 */
	private void doPushData(int type, String typeStr, String describe, String describe2, String userid) {
		InputData input = new InputData();
		input.set("describe", describe);
		input.set("userid", userid);
		if (TextUtils.isEmpty(userid) || userid.equals("0")) {
			if (!TextUtils.isEmpty(GlobalData.userBean.getUid(self))) {
				input.set("userid", GlobalData.userBean.getUid(self));
			}
		}
		input.set("describe2", describe2);
		// The type is sent twice: the string extra as type and the int type as style.
		input.set("type", typeStr);
		input.set("style", type);
		InputMdData mdData = new InputMdData();
		// The listener does nothing, so the request's outcome is not checked and navigation never
		// waits for it.
		DM.process("user/pushstatistics", input, mdData, new ITaskListener() {
			@Override
			public void taskFinished(ResultData data) {
			}
		});
	}
}
