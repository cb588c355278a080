package cn.velvarex.client.biz;

import java.io.Serializable;

/**
 * 任务监听器
 */
public interface TaobaoRespListener extends Serializable {

	/**
	 * 任务执行结束后转调用此接口
	 * 
	 * @param result
	 *            任务执行完成后生成的任务结果对象
	 */
	public void taskFinished(Object result);

}
