/*
 * Shows one gift bag passed in through the launching intent and lets the user claim it or open the
 * game screen. init unpacks the serialized ModelBean, fills in the picture and award text, and
 * wires both buttons only when a bean arrived. The claim request then reuses that bean's id, so
 * neither button is active without it.
 */
package cn.calrivio.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

public class MyGiftBagDetailActivity extends BaseActivity {

	private MyGiftBagDetailActivity activity = this;
	private ModelBean bean =null;
	@Override
	protected void init() {
		setBaseTitle("领取礼包");
		Bundle bundle = this.getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
		if(bundle!=null){
			bean = (ModelBean)bundle.getSerializable(ViewHelper.OBJTYPE);
		}
		
		if(bean!=null){
			SmartImageView itempic = (SmartImageView) getViewId(R.id.itempic);
			itempic.setImageUrl(bean.getString("pic2"));
			
			TextView money = (TextView) getViewId(R.id.money);
			String awardtype = bean.getString("awardtype");
			// The award type picks a unit label that is appended to the amount: awardnum "50" with
			// awardtype "1" shows "50金币". A type outside 1 to 4 leaves the number without a unit,
			// and nothing is written when awardtype is empty.
			if(!TextUtils.isEmpty(awardtype)){
				int type = Integer.valueOf(awardtype);
				String str ="";
				switch (type) {
				case 1:
					str = "金币";
					break;
				case 2:
					str = "集分宝";
					break;
				case 3:
					str = "现金";
					break;
				case 4:
					str = "转盘次数";
					break;
				default:
					break;
				}
				money.setText(bean.getString("awardnum")+str);
			}
			
			getViewId(R.id.btn_draw).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doDrawGift();
				}
			});
			getViewId(R.id.btn_gogame).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doGoGame();
				}
			});
		}
		
	}
	
	protected void doGoGame() {
		ViewHelper.startsActivity(this, GameActivity.class);
	}

	protected void doDrawGift() {
		InputData input = new InputData();
		input.set("pid", bean.getString("id"));
		// Sends the bean's id as pid. The reply's r model carries the message i, which is shown in
		// either case, and the status s. Only 200 closes the screen, so a failed claim stays open
		// for another try.
		DM.process("user/getmyaward", input, new InputMdData(), new ITaskListener() {
			@Override
			public void taskFinished(ResultData result) {
				if(result !=null && result.getModel("r")!=null){
					Toast.makeText(activity, result.getModel("r").getString("i"), Toast.LENGTH_LONG).show();
					if(result.getModel("r").getInt("s")==200){
						activity.finish();
					}
				}
			}
		}, activity);
	
	}
	
	@Override
	protected void doGetData(int type) {

	}

	@Override
	public void doCompelt(ResultData result) {

	}

	@Override
	protected int showView() {
		return R.layout.mygiftbagdetail;
	}


}
