/*
 * As a ModelBean, the parsed keys live in the inherited model, while the task id, count and typed
 * lists sit beside them.
 */
package cn.velvarex.client.bean;

import java.util.List;

/**
 * 请求返回的数据: JsonParse把应答的键值放入ModelBean, 淘宝接口的结果另存为列表
 */
public class ResultData extends ModelBean {
	private static final long serialVersionUID = 1L;
	private String taskid;
	/**
	 * Stored as an int from the reply; it has a setter but no getter.
	 */
	private int total_results;
	private List<TBGoodsBean> tbGoodsList;
	private List<TBShopBean> tbShopList;
	/**
	 * Each list stays null until its setter is called, so readers must check for null before
	 * iterating.
	 */
	private List<KeySearchBean> keySearchList;

	public String getTaskid() {
		return taskid;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	public void setTotal_results(int total_results) {
		this.total_results = total_results;
	}
	public List<TBGoodsBean> getTbGoodsList() {
		return tbGoodsList;
	}
	public void setTbGoodsList(List<TBGoodsBean> tbGoodsList) {
		this.tbGoodsList = tbGoodsList;
	}
	public void setTbShopList(List<TBShopBean> tbShopList) {
		this.tbShopList = tbShopList;
	}
	public List<KeySearchBean> getKeySearchList() {
		return keySearchList;
	}
	public void setKeySearchList(List<KeySearchBean> keySearchList) {
		this.keySearchList = keySearchList;
	}
}
