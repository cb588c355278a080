/*
 * Has no fields beyond its serialization version, so an instance carries no data.
 */
package cn.velvarex.client.bean;

import java.io.Serializable;

/**
 * 请求的分页信息, 随InputData一起保存
 */
public class PagingBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
