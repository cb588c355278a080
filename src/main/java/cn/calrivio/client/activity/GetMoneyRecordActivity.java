/*
 * Lists the user's withdrawal records page by page: the pull-down view's refresh and load-more
 * callbacks set pageNum and addType, doGetData sends the page with the user id to the
 * withdrawhistory service, and doCompelt appends the returned cash entries. reFreshState then
 * redraws the list, toggles the empty tip and tells the pull-down view which kind of load
 * finished, chosen by addType.
 */
package cn.calrivio.client.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.view.AutoUpdateListView;
import cn.velvarex.client.view.ScrollOverListView;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GetMoneyRecordActivity extends BaseActivity {
	private GetMoneyRecordActivity activity;
	private TextView info, numinfo, name, time, state, money_type, tip_info;
	private ModelAdapter adapter;
	private List<ModelBean> listData;

	public GetMoneyRecordActivity() {
		activity = this;
		listData = new ArrayList<ModelBean>();
	}

	private ScrollOverListView listView;
	private AutoUpdateListView pullDownView;

	/**
	 * One-based page counter shared by the listener, doGetData and doCompelt; a failed load-more
	 * rolls it back.
	 */
	private int pageNum = 1;

	@Override
	protected void init() {
		((TextView) getViewId(R.id.title_tx)).setText("提取记录");
		
		tip_info = (TextView) getViewId(R.id.tip_info);
		pullDownView = (AutoUpdateListView) this.findViewById(R.id.pulldownview);
		pullDownView.enableAutoFetchMore(true, 0);// 需要“自动导入”更多功能
		listView = pullDownView.getListView();
		listView.setAnimView(getViewId(R.id.bom_bg));
		adapter=new ModelAdapter();
		listView.setAdapter(adapter);
	
		pullDownView.setOnPullDownListener(new AutoUpdateListView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1; the old rows are cleared only once a reply arrives,
				// in doCompelt.
				pageNum = 1;
				addType = REFRESH;
				doGetData(0);
			}

			@Override
			public void onLoadMore() {
				addType = LOADMORE;
				pageNum += 1;
				doGetData(0);
			}
		});
	}

	/**
	 * addType records which gesture started the current request; it stays 0 until the first pull,
	 * so a load started otherwise finishes through the default branch of reFreshState.
	 */
	private final int LOADMORE = 1;
	private final int REFRESH = 2;
	private int addType = 0;

	@Override
	protected void doGetData(int method) {
		InputData input = new InputData();
		input.set("p", pageNum);
		InputMdData md = new InputMdData();
		md.set("user_id", GlobalData.userBean.getUid(activity));
		md.set("p", String.valueOf(pageNum));

		DM.process("account/withdrawhistory", input, md, ListenerFactory.createListener(activity));
	}

	@Override
	protected View drawItemView(int position, View convertView, ViewGroup viewGroup) {
		// Each row is inflated anew with no view reuse, and the row views go into fields that hold
		// only the latest row.
		View v = inflater.inflate(R.layout.getmoneyrecord_item, viewGroup, false);
		ModelBean sub = listData.get(position);

		time = (TextView) v.findViewById(R.id.time);
		state = (TextView) v.findViewById(R.id.state);
		info = (TextView) v.findViewById(R.id.info);
		numinfo = (TextView) v.findViewById(R.id.numinfo);
		name = (TextView) v.findViewById(R.id.name);
		money_type = (TextView) v.findViewById(R.id.money_type);

		time.setText(sub.getString("create_time"));
		state.setText(sub.getString("exchange_state"));
		info.setText(sub.getString("description"));
		numinfo.setText(sub.getString("amount"));
		// When the type is 金币 the name view keeps the layout's own text, because nothing sets it.
		if (!sub.getString("type").equals("金币")) {// 类型不是金币时才显示支付宝账号
			name.setText(sub.getString("alipay_account"));
		}
		money_type.setText(sub.getString("type"));
		return v;
	}

	@Override
	protected int getFunCount() {
		return listData.size();
	}

	@Override
	protected int showView() {
		return R.layout.getmoneyrecord;
	}

	@Override
	public void doCompelt(ResultData result) {

		if (result == null) {
			// On a failed reply a load-more step is undone, so the next attempt asks for the same
			// page: page 3 drops back to 2 and the next load-more requests 3 again.
			if (addType == LOADMORE) {
				pageNum -= 1;
			}
			reFreshState();
			return;
		}
		if (addType == REFRESH) {
			pageNum = 1;
			listData.clear();
		}
		// New entries are appended after existing rows, so after a load-more page 2 follows page 1
		// in listData.
		if (result.getModel("response").getList("cash")!= null) {
			listData.addAll(result.getModel("response").getList("cash"));
		}
		reFreshState();
	}

	private void reFreshState() {
		adapter.notifyDataSetChanged();
		tip_info.setVisibility(listData.size() == 0 ? View.VISIBLE : View.GONE);
		switch (addType) {
		case LOADMORE:
			pullDownView.notifyDidLoadMore(false);
			break;
		case REFRESH:
			pullDownView.notifyDidRefresh(false);
			break;

		// The empty-list tip follows the list size after every load, before this switch.
		default:
			pullDownView.notifyDidDataLoad(false);
			if (listData.size() == 0) {
				tip_info.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

}
