/*
 * Collects request parameters in call order and builds a signature string from their values.
 */
package cn.velvarex.client.bean;

import android.text.TextUtils;

import cn.velvarex.client.utils.MyLog;
import cn.velvarex.client.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * md5编码
 * （请求的参数值+操作口令）按每个参数在数组里的顺序组合成一个字符串，然后使用MD5编码获得32位字符串。
 * 空的参数值不参与组合；只有一个参数时返回空字符串。
 */
public class InputMdData {
	private List<MdBean> array = null;
	private MdBean bean;
	public InputMdData() {
		array = new ArrayList<MdBean>();
	}

	/**
	 * Keys are kept but only values enter the signature, so the order of set calls fixes the
	 * digest.
	 */
	public void set(String key,String value){
		bean = new MdBean();
		bean.setKey(key);
		bean.setValue(value);
		array.add(bean);
	}

	public String getMd5Str(){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.size(); i++) {
			MdBean bean = array.get(i);
			// Null or empty values are skipped, so values "a", "", "b" join to "ab".
			if (!TextUtils.isEmpty(bean.getValue())) {
				sb.append(bean.getValue());
			}
		}
		String s = "";
		if (array.size() > 1) {
			// A fixed suffix is appended before hashing; the digest comes from StringUtil.toMd5
			// and is also passed to MyLog.print.
			sb.append("YOUR_SIGN_SECRET");
			String postString = sb.toString();
			s = StringUtil.toMd5(postString);
			MyLog.print("md5=", s);
		}
		return s;
	}

	class MdBean {
		private String key;
		private String value;
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}

}
