/*
 * Shows the invite-friends page with the user's reward figures. doGetData requests
 * user/inviteactivity. On status 200, doCompelt fills the shared bean with the share picture,
 * link, title and description for the share popup and for AskFriMyAwardExt, then writes
 * awardtotal, awardrate, awardrate2 and inviterule into text views. init sets a default tip, which
 * the reply later replaces with one holding awardrate2. goGoal maps banner_topos to a destination.
 */
package cn.calrivio.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

/** 邀请好友 */
public class AskFriExtActivity extends BaseActivity
{

	private AskFriExtActivity self = this;
	/** 分享内容 */
	private ModelBean bean = new ModelBean();

	private TextView infotip;

	@Override
	protected void init()
	{
		setBaseTitle("邀请好友");

		// infotip is kept as a field because doCompelt rewrites it once the reply arrives.
		infotip = (TextView) getViewId(R.id.infotip);
		infotip.setText("(惊喜返订单奖励 ,一元购等活动类订单不参与)");
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ask_btn:
			SnsManage.showSharePop(self, bean, SnsManage.INVITE);
			break;
		case R.id.myawardbtn:
			ViewHelper.startsActivity(self, bean, AskFriMyAwardExt.class);
			break;
		}

		super.onClick(v);
	}

	@Override
	protected void doGetData(int pos)
	{

		InputData params = new InputData();
		InputMdData idata = new InputMdData();
		
		DM.process("user/inviteactivity", params, idata, ListenerFactory
				.createListener(this), self);

	}

	@Override
	public void doCompelt(ResultData data)
	{
		if (data != null)
		{
			final ModelBean r = data.getModel("r");
			int s = r.getInt("s");
			if (s == 200)
			{
				bean.setString("image", r.getString("invite_pic"));
				bean.setString("url", r.getString("invite_url"));
				bean.setString("title", r.getString("invite_title"));
				bean.setString("des", r.getString("invite_des"));

				final TextView awardmoney = (TextView) getViewId(R.id.awardmoney);
				final TextView awardnum = (TextView) getViewId(R.id.awardnum);
				final TextView awardnum2 = (TextView) getViewId(R.id.awardnum2);
				final TextView askruleinfo = (TextView) getViewId(R.id.askruleinfo);

				// Appending "" turns whatever get returns into text through its toString.
				awardmoney.setText(r.get("awardtotal")+"");
				
				String awardrate = r.getString("awardrate");
				if (!TextUtils.isEmpty(awardrate))
				{
					// The bold span skips the two-character prefix: for awardrate "5%" the text is
					// 奖励5% and the span runs from 2 to 4, covering only the rate.
					awardnum.setText(ViewHelper.textBoldStyle("奖励"+awardrate, 2,2+awardrate.length()));
				}
				
				// This view gets the bare rate with no prefix, and it is set even when the rate is
				// empty.
				awardnum2.setText(r.getString("awardrate"));

				infotip.setText("(惊喜返订单奖励"+r.get("awardrate2")+",1元购等活动类订单不参与)");
				askruleinfo.setText(ViewHelper.repeatRow(r.getString("inviterule")));
			}
		}
	}

	private void goGoal(final ModelBean r)
	{
		//banner_topos：1 首页，2 惊喜区，3 单品详情，4 幸运专区，5 h5地址

		String banner_topos = r.getString("banner_topos");
		if (!TextUtils.isEmpty(banner_topos))
		{

			// Unlike AskFriActivity, case 2 opens SurpriseNewExtActivity directly instead of
			// clearing back to HomeActivity. Values outside 1 to 5 do nothing.
			switch (Integer.valueOf(banner_topos))
			{
			case 1:
				ViewHelper.startsClearActivity(self, HomeActivity.class);
				break;
			case 2:
				ViewHelper.startsActivity(this, SurpriseNewExtActivity.class);
				break;
			case 3:
				ViewHelper.startsActivity(this, GoodsExtActivity.class);
				break;
			case 4:
				ViewHelper.startsActivity(this,
						1,
						NineGoodsExtActivity.class);
				break;
			case 5:
				loginHelper.skipUrlCheckLogin(self, r
						.getString("banner_tourl"),
						3);
				break;
			}

		}
	}

	@Override
	protected int showView()
	{
		return R.layout.askfriext;
	}

}
