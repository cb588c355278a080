/*
 * Drives per-second countdowns for registered CountdownBean views. A background thread loops while
 * the destory flag is true, sleeping 999 ms and then signalling the Handler. The Handler's
 * doTextChange rewrites each bean's day, hour, minute and second TextViews and then decrements its
 * time. instance() keeps one shared helper. destory stops the loop and drops the list and the
 * singleton, so the next instance() starts a fresh thread.
 */
package cn.velvarex.client.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.velvarex.client.bean.CountdownBean;
import cn.calrivio.client.activity.QuanHotsaleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 倒计时线程，
 */
public class CountdownHelper {

	private static CountdownHelper countdownHelper = null;
	// 存放倒计时实例 TextView
	private List<CountdownBean> list;

	private QuanHotsaleActivity fragment;
	// 判断是否退出该线程
	private volatile boolean destory = false;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the helper, so
	 * view updates run on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			doTextChange();
			super.handleMessage(msg);
		};
	};

	public CountdownHelper() {
		init();
	}

	public static CountdownHelper instance() {
		if (countdownHelper == null) {
			countdownHelper = new CountdownHelper();
		}
		return countdownHelper;
	}

	public static void releseThread() {
		if (countdownHelper != null) {
			countdownHelper.destory();
		}
	}

	public void init() {
		list = new ArrayList<>();
		destory = true; 
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				while (destory) {
					try {
						Thread.sleep(999);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							// With more than ten beans, indices size-10 down to 1 are removed: for
							// 13 beans, indices 3, 2 and 1 go, which keeps the first bean and the
							// newest nine.
							if (list != null && list.size() > 10) {
								for (int j = list.size() - 10; j > 0; j--) {
									list.remove(j);
								}
							}
						}
					});

					handler.sendEmptyMessage(0);
				}
			}
		};
		new Thread(runnable).start();
	}

	private void doTextChange() {
		if (list != null) {
			// Iterates backwards so that removing a null entry does not skip the next one.
			for (int i = list.size() - 1; i >= 0; i--) {
				CountdownBean countdownBean = list.get(i);
				if (countdownBean == null) {
					list.remove(i);
				} else {
					int time = countdownBean.getTime();
					// The list is refreshed from its first page only for a bean added through the
					// two-argument setCountdownNum, and only once, because time then drops below
					// zero.
					if (time == 0 && fragment != null) {
						fragment.onRefresh();
					}
					if (time >= 0) {
						// Example: time 90061 gives day 1, hour 1, min 1 and second 1, shown as
						// 01, 01, 01, 01.
						String day = String.valueOf(time / (24 * 60 * 60)); // 秒
						String hour = String.valueOf((time % (24 * 60 * 60)) / (60 * 60));
						String min = String.valueOf(((time % (24 * 60 * 60)) % (60 * 60)) / 60);
						String sencond = String.valueOf(((time % (24 * 60 * 60)) % (60 * 60)) % 60);
						if (day.length() == 1) {
							day = "0" + day;
						}

						if (hour.length() == 1) {
							hour = "0" + hour;
						}
						if (min.length() == 1) {
							min = "0" + min;
						}
						if (sencond.length() == 1) {
							sencond = "0" + sencond;
						}

						if (countdownBean.getTxDay() != null){
							// Under one day the day field is hidden, but only when the bean also
							// has a popTvView.
							if(day.equals("00")){
								if (countdownBean.getPopTvView() != null) {
									countdownBean.getPopTvView().setVisibility(View.GONE);
									countdownBean.getTxDay().setVisibility(View.GONE);
								}
							}else {
								countdownBean.getTxDay().setText(day);
							}
						}

						if (countdownBean.getTxHour() != null)
							countdownBean.getTxHour().setText(hour);

						if (countdownBean.getTxMin() != null)
							countdownBean.getTxMin().setText(min);

						if (countdownBean.getTxSecond() != null)
							countdownBean.getTxSecond().setText(sencond);

						if (time < 0) {
							list.get(i).setTime(0);
						}
						// The bean counts down to -1 and is then skipped by the time >= 0 check
						// while staying in the list.
						list.get(i).setTime(time - 1);
					}
				}
			}
		}
	}

	// 添加到倒计时线程中
	public void setCountdownNum(CountdownBean time) {
		list.add(time);

	}

	public void setCountdownNum(QuanHotsaleActivity fragment,CountdownBean time) {
		this.fragment = fragment;
		list.add(time);
	}

	public void clearData() {
		list.clear();
	}

	public void destory() {
		this.destory = false;
		if (list != null) {
			list.clear();
			list = null;
		}
		countdownHelper = null;
	}
}
