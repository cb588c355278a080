/*
 * Callback that receives a task's ResultData, and is Serializable so it fits in a Bundle.
 */
package cn.velvarex.client.biz;

import cn.velvarex.client.bean.ResultData;

import java.io.Serializable;

public interface  ITaskListener extends Serializable{
	public void taskFinished(ResultData result);
}
