/*
 * Shows a confirmation screen built entirely from a ModelBean passed in the intent bundle. The
 * bean fills four images from its keys "sucpic1" to "sucpic4", and its button starts
 * MyFanliActivity through ViewHelper.startsClearActivity. Nothing is fetched, so doGetData and
 * doCompelt are empty.
 */
package cn.calrivio.client.activity;

import android.os.Bundle;
import android.view.View;

import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

public class DrawMoneyJfbActivity extends BaseActivity {


	@Override
	protected int showView() {
		return R.layout.drawmoneyjfb;
	}
	
	@Override
	protected void init(){
		setBaseTitle("提取申请成功");
		
		// When either the bundle or the bean is missing, the images stay unloaded and the button
		// gets no click listener.
		Bundle bundle = getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
		if (bundle != null) {
			ModelBean data = (ModelBean) bundle.getSerializable(ViewHelper.OBJTYPE);
			if (data != null) {
				SmartImageView itempic1 = (SmartImageView) getViewId(R.id.itempic1);
				SmartImageView itempic2 = (SmartImageView) getViewId(R.id.itempic2);
				SmartImageView itempic3 = (SmartImageView) getViewId(R.id.itempic3);
				SmartImageView itempic4 = (SmartImageView) getViewId(R.id.itempic4);
				itempic1.setImageUrl(data.getString("sucpic1"), SmartImageView.WIDTHSETHEIGHT_PIC);
				itempic2.setImageUrl(data.getString("sucpic2"), SmartImageView.WIDTHSETHEIGHT_PIC);
				itempic3.setImageUrl(data.getString("sucpic3"), SmartImageView.WIDTHSETHEIGHT_PIC);
				itempic4.setImageUrl(data.getString("sucpic4"), SmartImageView.WIDTHSETHEIGHT_PIC);
			
				getViewId(R.id.btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewHelper.startsClearActivity(DrawMoneyJfbActivity.this, MyFanliActivity.class);
					}
				});
			}
		}
		
	}
	
	/**
	 * The screen needs no server data, so this hook and the result callback below do nothing.
	 */
	@Override
	protected void doGetData(int type) {
		
	}

	@Override
	public void doCompelt(ResultData result) {
		
	}
}
