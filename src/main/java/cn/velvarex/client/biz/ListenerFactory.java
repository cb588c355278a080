/*
 * Wraps a BaseActivity or BaseFragment in an ITaskListener that hands each finished task's
 * ResultData straight to that screen's doCompelt. doCompelt runs on whichever thread calls
 * taskFinished, and the listener holds a strong reference to the screen for as long as the
 * listener is kept.
 */
package cn.velvarex.client.biz;

import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.view.frame.BaseFragment;
import cn.calrivio.client.activity.base.BaseActivity;

/**
 * 监听器工厂类
 *
 * 用于提供监听器的包装
 */
public class ListenerFactory {

    /**
     * 创建处理业务层数据的监听执行器
     * @param activity 处理任务结果的Activity
     * @return
     */
    public static ITaskListener createListener(final BaseActivity activity) {

        return new ITaskListener() {

            @Override
            public void taskFinished(final ResultData result) {
                 activity.doCompelt(result);
            }

        };
    }
    
    /**
     * 创建处理业务层数据的监听执行器
     * @param activity 处理任务结果的Fragment
     * @return
     */
   public static ITaskListener createListener(final BaseFragment activity) {

       return new ITaskListener() {

           @Override
           public void taskFinished(final ResultData result) {
                activity.doCompelt(result);
           }

       };
   }
}
