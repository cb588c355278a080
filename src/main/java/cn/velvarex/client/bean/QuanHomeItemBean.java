/*
 * Groups the data of one home section: the main items, a banner list, a custom list and two
 * integer-keyed maps.
 */
package cn.velvarex.client.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuanHomeItemBean {
	
	private List<ModelBean> list = new ArrayList<ModelBean>();
	/**
	 * bannerMap and numMap have no setters, so callers fill them in place through their getters.
	 */
	private HashMap<Integer,ModelBean> bannerMap = new HashMap<Integer,ModelBean>();
	private HashMap<Integer,Integer> numMap = new HashMap<Integer,Integer>();
	private List<ModelBean> bannerList = new ArrayList<ModelBean>();
	private List<ModelBean> diyList = new ArrayList<ModelBean>();
	
	public List<ModelBean> getList() {
		return list;
	}
	
	public HashMap<Integer, ModelBean> getBannerMap() {
		return bannerMap;
	}

	public HashMap<Integer, Integer> getNumMap() {
		return numMap;
	}

	public List<ModelBean> getBannerList() {
		return bannerList;
	}
	public void setBannerList(List<ModelBean> bannerList) {
		this.bannerList = bannerList;
	}
	/**
	 * Returns true once the main list holds at least one item.
	 */
	public boolean getIsLoadData(){
		if(list == null || list.size() == 0){
			return false;
		}
		return true;
	}

	public List<ModelBean> getDiyList() {
		return diyList;
	}

	public void setDiyList(List<ModelBean> diyList) {
		this.diyList = diyList;
	}

	
	
}
