/*
 * Shows the invite-for-reward page. doGetData requests user/myinvite. On status 200, doCompelt
 * copies the share picture, link, title, descriptions and page text into bean, loads the banner as
 * a window-wide square and makes it clickable. bean is shared: the invite button hands it to the
 * share popup, and the my-award button passes it to AskFriMyAward, so both get whatever bean
 * holds, which is empty until the reply arrives. goGoal turns the banner's banner_topos into a
 * destination.
 */
package cn.calrivio.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

/** 邀请有奖 */
public class AskFriActivity extends BaseActivity
{

	private AskFriActivity self = this;
	/** 分享内容 */
	private ModelBean bean = new ModelBean();

	@Override
	protected void init()
	{
		setBaseTitle("邀请有奖");
		mPageName = "邀请有奖";
	}

	@Override
	public void onClick(View v)
	{
		// Only the two invite buttons are handled here, and every click still goes on to the base
		// class.
		switch (v.getId())
		{
		case R.id.ask_btn:
			SnsManage.showSharePop(self, bean, SnsManage.INVITE);
			break;

		case R.id.myaward_btn:
			ViewHelper.startsActivity(self, bean, AskFriMyAward.class);
			break;
		}

		super.onClick(v);
	}

	@Override
	protected void doGetData(int pos)
	{

		InputData params = new InputData();
		InputMdData idata = new InputMdData();

		DM.process("user/myinvite", params, idata, ListenerFactory
				.createListener(this), self);

	}

	@Override
	public void doCompelt(ResultData data)
	{
		if (data != null)
		{
			final ModelBean r = data.getModel("r");
			int s = r.getInt("s");
			// Any status other than 200 leaves bean empty and the banner unloaded.
			if (s == 200)
			{
				bean.setString("image", r.getString("invite_pic"));
				bean.setString("url", r.getString("invite_url"));
				bean.setString("title", r.getString("invite_title"));
				bean.setString("des", r.getString("invite_des"));

				bean.setString("invite_page_des", r
						.getString("invite_page_des"));

				SmartImageView iv = (SmartImageView) getViewId(R.id.pic);
				iv.setImageUrl(r.getString("invite_banner"));
				// Both sides use the window width, so on a window 1080 pixels wide the banner is
				// 1080 by 1080.
				iv.setLayoutParams(new LinearLayout.LayoutParams(GlobalData
						.getWinW(self), GlobalData.getWinW(self)));
				iv.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// r is final so the click listener can hand the same reply to goGoal
						// later.
						goGoal(r);
					}

				});

			}
		}
	}

	private void goGoal(final ModelBean r)
	{
		//banner_topos：1 首页，2 惊喜区，3 单品详情，4 幸运专区，5 h5地址

		String banner_topos = r.getString("banner_topos");
		if (!TextUtils.isEmpty(banner_topos))
		{

			// Only the values 1 to 5 open anything; for example, "5" opens banner_tourl through
			// loginHelper.skipUrlCheckLogin, and "7" does nothing.
			switch (Integer.valueOf(banner_topos))
			{
			case 1:
				ViewHelper.startsClearActivity(self, HomeActivity.class);
				break;
			case 2:
				ViewHelper.startsClearActivity(this,
						2, HomeActivity.class);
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
		return R.layout.askfri;
	}

}
