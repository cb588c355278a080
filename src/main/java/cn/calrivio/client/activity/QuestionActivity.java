/*
 * Shows the common-questions list in a grid. doGetData requests "user/getcontent" with type 1, and
 * doCompelt replaces the list and sets an inherited ModelAdapter, which sizes itself with
 * getFunCount and draws each cell with drawItemView. Tapping a cell opens WebHelpActivity with
 * that item's url and name.
 */
package cn.calrivio.client.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题
 */
public class QuestionActivity extends BaseActivity {
	private QuestionActivity activity = this;
	private List<ModelBean> list;
	protected void init() {
		((TextView)getViewId(R.id.title_tx)).setText("常见问题");
		// Starts empty so that getFunCount returns 0 before the reply arrives.
		list = new ArrayList<ModelBean>();
	}
	
	protected void doGetData(int type) {
		InputData input = new InputData();
		input.set("type", 1);
		DM.process("user/getcontent", input, new InputMdData(),ListenerFactory.createListener(this),activity);
	}
	
	public void doCompelt(ResultData result) {
		if(result!=null){
			// A null result keeps the previous list and adapter.
			list = result.getModel("r").getList("list");
			GridView gridview = (GridView) getViewId(R.id.gridview);
			gridview.setAdapter(new ModelAdapter());
		}
	}
	
	protected View drawItemView(int position, View view, ViewGroup parent) {
		// A fresh view is inflated for every position; the recycled view is not reused.
		View view1 = inflater.inflate(R.layout.question_item, parent, false);
		SmartImageView pic = (SmartImageView)view1.findViewById(R.id.pic);
		TextView title = (TextView) view1.findViewById(R.id.title);
		final ModelBean bean = list.get(position);
		pic.setImageUrl(bean.getString("icon"));
		// The "" + prefix turns a null name into the text "null" instead of passing null to
		// setText.
		title.setText(""+bean.getString("name"));
		view1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ViewHelper.startsActivity(activity, bean.getString("url"),bean.getString("name"), WebHelpActivity.class);
			}
		});
		return view1;
	}
	protected int getFunCount() {
		return list.size();
	}
	/**
	 * 展示主视图
	 */
	protected int showView() {
		return R.layout.question;
	}
}
