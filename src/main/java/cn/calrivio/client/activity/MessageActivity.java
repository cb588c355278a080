/*
 * Shows the user's messages from account/message, one page at a time. pageIndex, loadType and the
 * base class's isNoMoreData and isLoadNextData flags drive paging: onRefresh reloads page 1 and
 * clears the list once rows arrive, onLoadMore requests the next page and appends, and doCompelt
 * updates the flags and load-more state. The adapter carries one extra footer row after the
 * messages. Tapping a row opens MessageDetailActivity for a result, whose reply marks the row read
 * or removes it; a long press deletes after confirmation.
 */
package cn.calrivio.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseListActivity {
	private MessageActivity self = this;
	private XListView mListView;
	private BaseActivity.ModelAdapter adapter;
	private List<ModelBean> list;
	/**
	 * 1-based page sent as "p"; onRefresh resets it to 1 and onLoadMore raises it.
	 */
	private int pageIndex = 1;
	private ViewHolder mHolder;
	/**
	 * Row last opened in detail; onActivityResult finds it again with list.indexOf.
	 */
	private ModelBean clickBean;
	
	@Override
	protected void init() {
		setBaseTitle("消息");
		list = new ArrayList<ModelBean>();
		adapter = new BaseActivity.ModelAdapter();
		mListView = (XListView) self.findViewById(R.id.xlistview);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void doGetData(int page) {
		// page is ignored; the request uses pageIndex.
		getData(null);
	}
	
	private void getData(Context context){
		InputData input = new InputData();
		input.set("p", pageIndex);
		DM.process("account/message", input, new InputMdData(), ListenerFactory.createListener(this), context);
	}

	@Override
	public void doCompelt(ResultData result) {
		// Cleared first so a later onLoadMore is not blocked, whatever the outcome.
		isLoadNextData = false;
		// A failed or non-200 reply ends paging; load-more stays off until a reply with rows turns
		// it back on.
		if (result == null || result.getModel("r").getInt("s") != 200) {
			isNoMoreData =true;
			mListView.setPullLoadEnable(false);
			loadEnd();
			return;
		}
		ModelBean data = result.getModel("r");
		if (data.getList("list") != null && data.getList("list").size() != 0) {
			mListView.setPullLoadEnable(true);
			isNoMoreData =false;
			// loadType 2 is a refresh: old rows are dropped only when the new page has arrived, so
			// they stay visible during the request.
			if(loadType == 2)
				list.clear();
			list.addAll(data.getList("list"));
			// This compares the size of this page against 20, not the accumulated total.
			if(data.getList("list").size()<20){
				isNoMoreData =true;
				mListView.setPullLoadEnable(false);
			}
		} else {
			// On a refresh, an empty page still clears the list so stale rows disappear.
			if(loadType == 2)
				list.clear();
			isNoMoreData =true;
			mListView.setPullLoadEnable(false);
		}
		loadEnd();
	}

	/**
	 * Every doCompelt path ends here, stopping both pull indicators and redrawing.
	 */
	private void loadEnd() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected int getFunCount() {
		// One extra row for the footer, and listCount is kept for drawItemView. Example: 20
		// messages give 21 rows, with position 20 as the footer.
		listCount = list.size() + 1;
		return listCount;
	}

	@Override
	protected View drawItemView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		// The footer is inflated fresh with no tag, so the tag check below never reuses it as a
		// message row. With no more data its tip and spinner are hidden; otherwise the spinner is
		// animated.
		if (position == listCount - 1) {
			v = inflater.inflate(R.layout.list_bom_load, parent, false);
			if (isNoMoreData) {
				v.findViewById(R.id.tx_notip).setVisibility(View.GONE);
				v.findViewById(R.id.loading).setVisibility(View.GONE);
			} else {
				loadAnim(v.findViewById(R.id.loading));
			}
		} else {
			if (convertView != null && convertView.getTag() != null) {
				v = convertView;
				mHolder = (ViewHolder) v.getTag();
			} else {
				mHolder = new ViewHolder();
				v = inflater.inflate(R.layout.message_item, parent, false);
				mHolder.icon = v.findViewById(R.id.icon);
				mHolder.title = (TextView) v.findViewById(R.id.title);
				mHolder.time = (TextView) v.findViewById(R.id.time);
				mHolder.content = (TextView) v.findViewById(R.id.content);
				v.setTag(mHolder);
			}
			final ModelBean bean = list.get(position);
			String read_state = bean.getString("read_state");
			// read_state "1" picks the read icon; an empty or other value picks the unread one.
			if(!TextUtils.isEmpty(read_state)&&read_state.equals("1")){
				mHolder.icon.setBackgroundResource(R.drawable.xiaoxi_2);
			}else{
				mHolder.icon.setBackgroundResource(R.drawable.xiaoxi_1);
			}
			mHolder.title.setText(""+bean.getString("title"));
			mHolder.time.setText(""+bean.getString("create_time"));
			// content is rendered as HTML.
			mHolder.content.setText(Html.fromHtml(""+bean.getString("content")));
			
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is remembered so onActivityResult can update it; request
					// code 100 marks the detail result.
					clickBean = bean;
					Intent i = new Intent(self, MessageDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(ViewHelper.OBJTYPE, bean);
					i.putExtra(ViewHelper.BUNDLESTR, bundle);
					self.startActivityForResult(i, 100);
				}
			});
			v.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					deletMsg(position, bean.getString("message_id"));
					return true;
				}
			});

		}
		return v;
	}
	/**
	 * On button 0 sends mid with flag 1 to account/message, the same endpoint that lists messages.
	 * After a 200 reply the row is found again by message_id rather than by the tapped position,
	 * since a refresh can change the list while the request is pending; if no row matches, nothing
	 * is removed.
	 */
	private void deletMsg(final int position, final String mid) {
		PopupDialog.showConfirmWindow(this, "确定删除消息吗?", 18, null, new PopupDialog.IButtonClickListener() {
			@Override
			public void onDlgBtnClick(int buttonId, String getEdit) {
				if (buttonId == 0) {
					InputData input = new InputData();
					input.set("mid", mid);
					input.set("flag", 1);
					DM.process("account/message", input, new InputMdData(), new ITaskListener() {
						@Override
						public void taskFinished(ResultData result) {
							if (result != null) {
								ModelBean itemBean = result.getModel("r");
								if (itemBean != null && itemBean.getInt("s") == 200) {
									Toast.makeText(self, "删除成功", Toast.LENGTH_SHORT).show();
									int index = indexOfMessage(mid);
									if (index >= 0)
										refreshView(index);
								}
							}
						}
					}, self);
				}
			}
		});
	}
	
	/**
	 * Linear search by message_id returning -1 when no row matches; TextUtils.equals treats two
	 * nulls as equal.
	 */
	private int indexOfMessage(String mid) {
		for (int i = 0; i < list.size(); i++) {
			if (TextUtils.equals(list.get(i).getString("message_id"), mid))
				return i;
		}
		return -1;
	}

	private void refreshView(int position) {
		list.remove(position);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 is the detail screen, which returns IDTYPE 1 after a plain close (mark read)
		// and 2 after a delete (remove the row). An index of -1 means the row has left the list,
		// and nothing changes.
		if (requestCode == 100 && data.getExtras() != null) {
			int num = data.getExtras().getInt(ViewHelper.IDTYPE);
			int index = list.indexOf(clickBean);
			if (num == 1 && index >= 0) {
				list.get(index).setString("read_state", "1");
				adapter.notifyDataSetChanged();
			} else if (num == 2 && index >= 0) {
				refreshView(index);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onRefresh() {
		// Unlike onLoadMore, this does not check isLoadNextData, so it can start while a load-more
		// is still pending.
		loadType = 2;
		pageIndex = 1;
		getData(null);

	}

	@Override
	public void onLoadMore() {
		// Skips the request while a page is loading or paging has ended, so pageIndex is not
		// raised twice.
		if (isNoMoreData || isLoadNextData) {
			return;
		}
		isLoadNextData = true;
		loadType = 1;
		pageIndex++;
		getData(null);
	}
	
	@Override
	protected int showView() {
		return R.layout.message;
	}
	
	public class ViewHolder {
		View icon;
		TextView title;
		TextView time;
		TextView content;
	}
}
