/*
 * Opens a theme detail screen from a ModelBean passed in the intent bundle. init takes the title,
 * theme list, position and theme id from it, and doGetData requests "activity/themeinfo" with that
 * id. doGetData depends on init having set themeId. doCompelt ignores the reply.
 */
package cn.calrivio.client.activity;

import android.os.Bundle;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ThemeStreetDetail extends BaseActivity {

	private ThemeStreetDetail activity = this;
	private ModelBean lastData;
	private String themeId;
	private int themePosition = 0;
	private List<ModelBean> themeListData= new ArrayList<ModelBean>();


	@Override
	protected int showView() {
		return R.layout.themestreetdetail;

	}

	@Override
	protected void init() {
		Bundle bundle = getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
		if (bundle != null) {
			lastData = (ModelBean) bundle.getSerializable(ViewHelper.OBJTYPE);
		}
		// Without a bundle or bean, themeId stays null and the request is still sent with it.
		// themeListData keeps its empty list when "list" is absent.
		if(lastData!=null){
			setBaseTitle(lastData.getString("text"));
			if(lastData.getList("list")!=null){
				themeListData = lastData.getList("list");
			}
			themePosition = lastData.getInt("position");
			themeId = lastData.getString("themeid");
		}
		SnsManage.initSns(activity);
	}

	@Override
	protected void doGetData(int flag) {
		InputData input = new InputData();
		input.set("themeid", themeId);
		DM.process("activity/themeinfo", input, new InputMdData(),
				ListenerFactory.createListener(this), activity);
	}

	@Override
	public void doCompelt(ResultData data) {
		
	}

}
