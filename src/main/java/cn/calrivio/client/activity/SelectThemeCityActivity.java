/*
 * Shows the cities held under "city_list" in the incoming ModelBean as a three-column grid of text
 * cells. The grid adapter is attached only when both the bean and its list are present. When a
 * city is tapped, its position is written into the same bean as "city_position", two preference
 * flags are saved, and the bean is handed to ThemeStreetCityActivity before this screen closes.
 */
package cn.calrivio.client.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.List;

public class SelectThemeCityActivity extends BaseActivity {

	private SelectThemeCityActivity activity = this;
	private ModelBean data;
	private List<ModelBean> cityList;
	private int width;
	private ModelAdapter gridAdapter;
	@Override
	protected void init() {
		setBaseTitle("选择城市");
		Bundle bundle = getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
		data = (ModelBean)bundle.getSerializable(ViewHelper.OBJTYPE);
		if(data != null){
		// getFunCount and drawItemView read this list directly, so both rely on it having been set
		// here.
		cityList = data.getList("city_list");
			if (cityList != null) {
				// Each cell is one third of the window width minus 60dp. For example, winW 1080
				// and 60dp at 180px give (1080 - 180) / 3 = 300px.
				width = (int) ((winW - ViewHelper.dipToPixels(activity, 60)) / 3.0f);
				GridView gv = (GridView) findViewById(R.id.gridview);
				gridAdapter = new ModelAdapter();
				gv.setAdapter(gridAdapter);
			}
		}
	}

	@Override
	protected View drawItemView(final int position, View view, ViewGroup parent) {
		LinearLayout layout = new LinearLayout(this);
		ModelBean bean = cityList.get(position);
		TextView tv = new TextView(activity);
		layout.addView(tv);
		// The column comes from position % 3: 0 aligns left, 1 centers and 2 aligns right. For
		// example, position 4 is centered and position 5 is right-aligned.
		if (position % 3 == 0) {
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else if (position % 3 == 1) {
			tv.setGravity(Gravity.CENTER);
		} else {
			tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
		tv.setText(bean.getString("name"));
		tv.setTextSize(16);
		tv.setTextColor(-14277082);
		// Every cell has the same computed width and a fixed height of 45dp, so the three
		// alignments line up as columns.
		tv.setLayoutParams(new LinearLayout.LayoutParams(width, ViewHelper.dipToPixels(activity, 45)));
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			// Both preference writes happen before this screen finishes. The whole ModelBean is
			// passed on, with the tapped city's position.
			ViewHelper.saveTodayFist(activity, SharePrefData.THEME_REDDOT);
			SharePrefData.saveBooleanToPref(activity, SharePrefData.THEME_SELECTCITY,true);
			data.setInt("city_position", position);
			ViewHelper.startsActivity(activity, data, ThemeStreetCityActivity.class);
			// Finishing here means going back from the street screen skips this city picker.
			activity.finish();
			}
		});
		return layout;
	}

	@Override
	protected int getFunCount() {
		return cityList.size();
	}

	@Override
	protected void doGetData(int type) {
		
	}

	@Override
	public void doCompelt(ResultData result) {

	}

	@Override
	protected int showView() {
		return R.layout.selectthemecity;
	}
}
