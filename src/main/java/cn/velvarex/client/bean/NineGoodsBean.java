/*
 * Bundles the paging state of one product list: the current page, whether a load-more is in
 * progress, the loaded items, and the adapter and XListView that show them. It only stores values.
 * Callers advance page, toggle isLoadMore and keep list and adapter in step.
 */
package cn.velvarex.client.bean;

import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 九块九商品所用实体类
 */
public class NineGoodsBean {
	private boolean isLoadMore = false;
	/**
	 * Paging starts at page 1, and the item list starts empty rather than null.
	 */
	private int page = 1;
	private List<ModelBean> list = new ArrayList<ModelBean>();
	private BaseActivity.ModelAdapter adapter;
	private XListView xlistList;
	private int position = 0;
	public boolean isLoadMore() {
		return isLoadMore;
	}
	public void setLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public List<ModelBean> getList() {
		return list;
	}
	public void setList(List<ModelBean> list) {
		this.list = list;
	}
	public BaseActivity.ModelAdapter getAdapter() {
		return adapter;
	}
	public void setAdapter(BaseActivity.ModelAdapter adapter) {
		this.adapter = adapter;
	}
	public XListView getXlistList() {
		return xlistList;
	}
	public void setXlistList(XListView xlistList) {
		this.xlistList = xlistList;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	
	
}
