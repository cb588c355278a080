/*
 * Shows a paged list of award messages from "user/getmsg", optionally filtered by a user id passed
 * in the launch intent. Pulls on the AutoUpdateListView set addType and pageNum and then call
 * doGetData. doCompelt either replaces or extends listData, and reFreshState redraws the list,
 * shows the empty tip when no rows remain, and tells the view which load has finished. addType
 * starts at 0, so a load made before any pull is reported through notifyDidDataLoad.
 */
package cn.calrivio.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.view.AutoUpdateListView;
import cn.velvarex.client.view.ScrollOverListView;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AwardDetailActivity extends BaseActivity {
	
	private AwardDetailActivity activity=this;
	
	private TextView time,state,info,tip_info;
	
	private ModelAdapter adapter;
	
	private List<ModelBean> listData=new ArrayList<ModelBean>();
	
	private AutoUpdateListView pullDownView;
	
	private ScrollOverListView listView;
	
	/**
	 * pageNum is one-based. addType is 0 before any pull, then LOADMORE or REFRESH.
	 */
	private int pageNum=1,addType=0;
	
	private final int LOADMORE=1,REFRESH=2;
	
	/**
	 * When this is empty, no user_id parameter is sent.
	 */
	private String userid="";
	
	@Override
	protected int showView() {
		return R.layout.awarddetail;
	}

	@Override
	protected void init() {
		((TextView) getViewId(R.id.title_tx)).setText("奖励明细");
		userid=getIntent().getStringExtra(ViewHelper.STRTYPE);
		tip_info=(TextView) getViewId(R.id.mycode);
		getViewId(R.id.mycode).setVisibility(View.GONE);
		tip_info=(TextView) getViewId(R.id.tip_info);
		pullDownView = (AutoUpdateListView)findViewById(R.id.pulldownview);
		pullDownView.enableAutoFetchMore(true, 0);
		listView = pullDownView.getListView();
		listView.setAnimView(getViewId(R.id.bom_bg));
		adapter=new ModelAdapter();
		listView.setAdapter(adapter);
		pullDownView.setOnPullDownListener(new AutoUpdateListView.OnPullDownListener() {
			
			@Override
			public void onRefresh() {
				pageNum=1;
				addType=REFRESH;
				doGetData(0);
			}
			
			@Override
			public void onLoadMore() {
				addType=LOADMORE;
				// The page is advanced before the request. If the result is null, doCompelt moves
				// it back.
				pageNum++;
				doGetData(0);
			}
		});
		
	}

	@Override
	protected void doGetData(int type) {
		InputData input=new InputData();
		// user_id is sent only when the intent supplied a non-empty value.
		if(!TextUtils.isEmpty(userid)){
			input.set("user_id",userid);
		}
		input.set("p",pageNum);
		InputMdData md=new InputMdData();
		DM.process("user/getmsg",input,md,ListenerFactory.createListener(activity));
	}
	
	@Override
	protected View drawItemView(int position, View convertView,
			ViewGroup parent) {
		// A new row view is inflated on every call, and convertView is not reused.
		convertView = inflater.inflate(R.layout.getmoneyrecord_item, parent,
				false); 
		ModelBean bean=listData.get(position);
		time=(TextView) convertView.findViewById(R.id.time);
		state=(TextView) convertView.findViewById(R.id.state);
		info=(TextView) convertView.findViewById(R.id.info);
		time.setText(bean.getString("time"));
		state.setText(bean.getString("award_status"));
		info.setText(bean.getString("content"));
		// The awardgone view is hidden for every row.
		convertView.findViewById(R.id.awardgone).setVisibility(View.GONE);
		return convertView;
	}
	
	@Override
	protected int getFunCount() {
		// The count is exactly the row count, with no extra footer row.
		return listData.size();
	}
	
	@Override
	public void doCompelt(ResultData result) {
		if(result==null){
			// Only load-more is rolled back. If a request for page 3 fails, pageNum returns to 2,
			// so the next pull asks for page 3 again. A failed refresh leaves pageNum at 1 and
			// keeps the old rows.
			if(addType==LOADMORE){
				pageNum--;
			}
			reFreshState();
		}else{
			getViewId(R.id.mycode).setVisibility(View.GONE);
			switch (addType) {
			// Old rows are dropped only once a successful refresh reply arrives.
			case REFRESH:
				pageNum=1;
				listData.clear();
				break;
			}
			// A missing "list" adds nothing, but the rest of the success path still runs and
			// updates the pull state.
			if(result.getModel("r").getList("list")!=null){
				listData.addAll(result.getModel("r").getList("list"));
			}
			reFreshState();
		}
	}
	
	private void reFreshState(){
		// The list is redrawn before the tip visibility, which is based on the new row count.
		adapter.notifyDataSetChanged();
		tip_info.setVisibility(listData.size()==0?View.VISIBLE:View.GONE);
		// addType picks the completion callback. tip_info follows the list size after every
		// load. After any pull, addType never returns to 0.
		switch (addType) {
		case LOADMORE:
			pullDownView.notifyDidLoadMore(false);
			break;
		case REFRESH:
			pullDownView.notifyDidRefresh(false);
			break;
		default:
			pullDownView.notifyDidDataLoad(false);
			if(listData.size()==0){
				tip_info.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

}
