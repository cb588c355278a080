/*
 * Shows a static about page: showView supplies the layout, init sets the title, the page name and
 * a version line built from Const.VERSION, and the data and completion hooks stay empty because no
 * request is made.
 */
package cn.calrivio.client.activity;

import android.widget.TextView;

import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.conf.Const;
import cn.calrivio.client.activity.base.BaseActivity;

/** 关于页面 */
public class AboutActivity extends BaseActivity{

	@Override
	protected int showView() { return R.layout.about; }
	
	@Override
	protected void init() 
	{
		((TextView)getViewId(R.id.title_tx)).setText("关于示例商城");
		mPageName = "关于示例商城";
		TextView vertion = (TextView)getViewId(R.id.version);
		vertion.setText("For Android\nV"+Const.VERSION);
	}
	
	@Override
	protected void doGetData(int pos) { }

	@Override
	public void doCompelt(ResultData data) {}

}
