/*
 * Base for pull-to-refresh and load-more list screens. It supplies empty versions of
 * BaseActivity's abstract methods and the XListView callbacks, fields for paging state, and a
 * spinning loading animation.
 */
package cn.calrivio.client.activity.base;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.view.xlist.XListView;

/**
 * 封装下拉刷新 加载更多
 */
public class BaseListActivity extends BaseActivity implements XListView.IXListViewListener {
	protected boolean isLoadNextData = false;// 是否加载下一面如果在底部
	protected boolean isNoMoreData = false;// 是否没有更多的数据
	protected int listCount = 0;// 行数
	/**
	 * LOADMORE and REFRESH are the values stored in loadType; 0 means neither.
	 */
	protected final int LOADMORE = 0x0001;// 加载更多
	protected final int REFRESH = 0x0002;// 下拉加载
	/**
	 * Lets a shared result handler tell whether new rows should be appended or should replace the
	 * list.
	 */
	protected int loadType = 0;// 分辨ListView 是加载更多 还是下拉 刷新

	@Override
	protected void init() {
	}

	@Override
	protected void doGetData(int arg0) {
	}

	@Override
	public void doCompelt(ResultData arg0) {
	}

	@Override
	protected int showView() {
		return 0;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * A null view is skipped, and the animation is built even then.
	 */
	protected void loadAnim(View v) {
		// Turns 360 degrees about the view's centre every 1200 ms, repeating without end at
		// constant speed.
		RotateAnimation ra = new RotateAnimation(0f, 360f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// 设置图片旋转角速
		ra.setDuration(1200);
		ra.setRepeatCount(Animation.INFINITE);
		LinearInterpolator lin = new LinearInterpolator();
		ra.setInterpolator(lin);
		if (v != null)
			// 让图片开始旋转
			v.startAnimation(ra);
	}


}
