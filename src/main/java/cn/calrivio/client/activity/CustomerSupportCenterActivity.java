/*
 * Shows a customer-support screen whose entries come from the server and are drawn through the
 * BaseActivity adapter hooks, drawItemView and getFunCount. doGetData posts "user/getcontent", and
 * doCompelt swaps the returned list into the list field and attaches a fresh ModelAdapter. A
 * switch row persists a boolean in shared preferences under HOME_SHOWCICON. Tapping an entry opens
 * its url in WebHelpActivity, or shows a call dialog when the entry has no url.
 */
package cn.calrivio.client.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomerSupportCenterActivity extends BaseActivity {
	
	private CustomerSupportCenterActivity self = this;
	private ListView listview;
	
	private List<ModelBean> list;
	/**
	 * True means the switch shows its "off" image; it mirrors the stored HOME_SHOWCICON
	 * preference.
	 */
	private boolean isTurnOff;
	
	@Override
	protected int showView() {
		return R.layout.customersupportcenter;
	}
	
	@Override
	protected void init(){
		setBaseTitle("客服中心");
	
		// The list starts empty so that getFunCount has a size to report before doCompelt replaces
		// it with the server list.
		list = new ArrayList<ModelBean>();
		
		isTurnOff = SharePrefData.getBooleanFromPref(self, SharePrefData.HOME_SHOWCICON);
		
		final ImageView pic = (ImageView) getViewId(R.id.pic);
		if(!isTurnOff){
			pic.setImageResource(R.drawable.m_swith_on);
		}else{
			pic.setImageResource(R.drawable.m_swith_off);
		}
		LinearLayout piclayout = (LinearLayout) getViewId(R.id.piclayout);
		// The switch row is hidden when diyMap has no entry keyed "44", though its click listener
		// is still attached below.
		if(GlobalData.diyMap.get("44") == null){
			piclayout.setVisibility(View.GONE);
		}
		pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag flips, is saved at once, and only then is the image redrawn, so the
				// stored value and the icon always match after a tap.
				isTurnOff = !isTurnOff;
				SharePrefData.saveBooleanToPref(self, SharePrefData.HOME_SHOWCICON, isTurnOff);
				
				if(!isTurnOff){
					pic.setImageResource(R.drawable.m_swith_on);
				}else{
					pic.setImageResource(R.drawable.m_swith_off);
				}
			}
		});
	
		
		getViewId(R.id.connectbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The complaint button opens the user's "lost_url" from GlobalData.userData in
				// WebHelpActivity.
				ViewHelper.startsActivity(self, GlobalData.userData.getString("lost_url"), "订单申述", WebHelpActivity.class);
			}
		});
	}
	
	/**
	 * Builds a new dialog on each call. The ok button dials a fixed number without dismissing the
	 * dialog, and quit only dismisses it.
	 */
	private void showConnectDailog(){
		final Dialog d = ViewHelper.getDialog(self);
		d.setContentView(R.layout.pop_connectcall);
		d.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHelper.callNum(self, "02100000000");
			}
		});
		d.findViewById(R.id.quit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}

	@Override
	protected void doGetData(final int type) {
		InputData data = new InputData();
		// The type argument is not used, so every request sends type 2.
		data.set("type", 2);
		DM.process("user/getcontent", data, new InputMdData(), ListenerFactory.createListener(this), self);
	}

	@Override
	public void doCompelt(ResultData result) {
		// A null result leaves the screen as it was. Otherwise the "list" array under model "r"
		// becomes the list field, and a new adapter is set so that every row is rebuilt.
		if(result!=null){
			ModelBean bean = result.getModel("r");
			list = bean.getList("list");
			listview = (ListView) getViewId(R.id.listview);
			listview.setDivider(null);
			ModelAdapter adapter = new ModelAdapter();
			listview.setAdapter(adapter);
		}
	}

	@Override
	protected View drawItemView(int pos, View view, ViewGroup parent) {
		// A new row is inflated on every call, and the recycled view argument is ignored.
		View view1 = inflater.inflate(R.layout.customsup_item, parent, false);
		SmartImageView pic = (SmartImageView) view1.findViewById(R.id.pic);
		TextView title = (TextView) view1.findViewById(R.id.title);
		TextView info = (TextView) view1.findViewById(R.id.info);
		
		final ModelBean bean = list.get(pos);
		
		pic.setImageUrl(bean.getString("icon"));
		
		title.setText(""+bean.getString("name"));
		info.setText(""+ViewHelper.repeatRow(bean.getString("content")));
		
		// Only the first three rows get fixed opaque title colours, for positions 0, 1 and 2.
		// Later rows keep the layout's colour.
		switch (pos) {
		case 0:
			title.setTextColor(0xFFFF7F7F);
			break;
		case 1:
			title.setTextColor(0xFFFFA41F);
			break;
		case 2:
			title.setTextColor(0xFF00BDFF);
			break;
		default:
			break;
		}
		
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing or empty url falls back to the call dialog rather than opening a web
				// page.
				if(!TextUtils.isEmpty(bean.getString("url"))){
					ViewHelper.startsActivity(self, bean.getString("url"), bean.getString("name"), WebHelpActivity.class);
				}else{
					showConnectDailog();
				}
			}
		});
		
		return view1;
	}

	@Override
	protected int getFunCount() {
		return list.size();
	}
}
