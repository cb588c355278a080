/*
 * A serializable, string-keyed bag of values whose accessors mostly lower-case the key, so "Name"
 * and "NAME" reach one entry. Typed getters cast the stored object. A value stored as one type and
 * read as another therefore throws ClassCastException. Nested ModelBeans and lists let it hold
 * tree-shaped data such as parsed responses.
 */
package cn.velvarex.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ModelBean  implements Serializable {
	private static final long serialVersionUID = 1L;
	private HashMap<String, Object> paraMap = new HashMap<String, Object>();

	/**
	 * Any stored type is turned into text by concatenation, so Integer 5 gives "5"; a missing key
	 * gives "".
	 */
	public String getString(String name) {
		Object value = paraMap.get(name.toLowerCase());
		return value == null ? "" :"" + value;
	}
	
	/**
	 * A missing key reads as false; getInt likewise defaults to 0, while getLong, getDouble and
	 * getDate return null.
	 */
	public Boolean getBoolean(String name) {
		Object value = paraMap.get(name.toLowerCase());
		value = (value == null) ? false : (Boolean) value;
		return (Boolean) value;
	}
	
	public void setBoolean(String name, Boolean value) {
		// The key is stored lower-cased, matching the lookup in getBoolean.
		if (value != null)
			paraMap.put(name.toLowerCase(), value);
	}
	
	public Long getLong(String name) {
		Object value = paraMap.get(name.toLowerCase());
		value = (value == null) ? null : (Long) value;
		return (Long) value;
	}
	
	public Integer getInt(String name) {
		Object value = paraMap.get(name.toLowerCase());
		value = (value == null) ? 0 : (Integer) value;
		return (Integer) value;
	}
	
	public Double getDouble(String name) {
		Object value = paraMap.get(name.toLowerCase());
		value = (value == null) ? null : (Double) value;
		return (Double) value;
	}
	
	public Date getDate(String name) {
		Object value = paraMap.get(name.toLowerCase());
		value = (value == null) ? null : (Date) value;
		return (Date) value;
	}


	public void setString(String name, String value) {
		// The key is stored lower-cased, matching the lookup in getString.
		if (value != null)
			paraMap.put(name.toLowerCase(), value);
	}
	
	public void setDouble(String name, Double value) {
		if (value != null)
			paraMap.put(name.toLowerCase(), value);
	}
	
	public void setLong(String name, Long value) {
		if (value != null)
			paraMap.put(name.toLowerCase(), value);
	}
	
	public void setInt(String name, Integer value) {
		if (value != null)
			paraMap.put(name.toLowerCase(), value);
	}
	
	public void setDate(String name, Date value) {
		if (value != null)
			paraMap.put(name.toLowerCase(), value);
	}
	
	/**
	 * Every setter ignores null, so passing null never clears an existing entry; remove does that.
	 */
	public void set(String name, Object value) {
		if (value != null)
			paraMap.put(name.toLowerCase(), value);
	}
	
	public void remove(String name) {
		paraMap.remove(name.toLowerCase());
	}
	
	public Object get(String name) {
		return paraMap.get(name.toLowerCase());
	}
	
	/**
	 * The iterator yields the stored keys, which are lower-cased except those added through
	 * setArrayList.
	 */
	public Iterator<String> keys() {
		return paraMap.keySet().iterator();
	}
	
	public void clear() {
		paraMap.clear();
	}
	
	public ModelBean getModel(String name) {
		Object value = paraMap.get(name.toLowerCase());
		value = (value == null) ? null: (ModelBean) value;
		return (ModelBean) value;
	}
	
	@SuppressWarnings("unchecked")
	public List<ModelBean> getList(String name) {
		Object value = paraMap.get(name.toLowerCase());
		// The empty list returned on a miss is new and not stored, so adding to it leaves this
		// bean unchanged.
		return (value == null) ? new ArrayList<ModelBean>(): (List<ModelBean>) value;
	}
	
	/**
	 * Reads a nested ModelBean under name, then its list under itemName; either level missing
	 * gives an empty list.
	 */
	public List<ModelBean> getList(String name, String itemName) {
		ModelBean listObj = getModel(name);
		return (listObj == null) ? new ArrayList<ModelBean>(): listObj.getList(itemName);
	}
	/**
	 * Unlike the other setters, this keeps the key's case, so getList finds the entry only when
	 * the key is already lower-case. getArrayList with the same key reads it back.
	 */
	public void setArrayList(String key,List<ModelBean> list){
		if (list != null)
			paraMap.put(key,list);
	}
	
	@SuppressWarnings("unchecked")
	public List<ModelBean> getArrayList(String key){
		// Returns null, not an empty list, when nothing is stored under the key.
		return (List<ModelBean>) paraMap.get(key);
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getStringList(String name) {
		Object value = paraMap.get(name.toLowerCase());
		return (value == null) ? new ArrayList<String>(): (List<String>) value;
	}
	
	public List<String> getStringList(String name, String itemName) {
		ModelBean listObj = getModel(name);
		return (listObj == null) ? new ArrayList<String>(): listObj.getStringList(itemName);
	}
	
	
	@SuppressWarnings("unchecked")
	public List<Integer> getIntegerList(String name) {
		Object value = paraMap.get(name.toLowerCase());
		return (value == null) ? new ArrayList<Integer>(): (List<Integer>) value;
	}
	
	public List<Integer> getIntegerList(String name, String itemName) {
		ModelBean listObj = getModel(name);
		return (listObj == null) ? new ArrayList<Integer>(): listObj.getIntegerList(itemName);
	}


}
