/*
 * A serializable pair of a shown suggestion and its key; only the name can be read back, and the
 * key can only be set.
 */
package cn.velvarex.client.bean;

import java.io.Serializable;

/**
 * 搜索联想词: 显示的词与它的键
 */
public class KeySearchBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String key;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
