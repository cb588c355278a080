/*
 * A BaseFragment for pull-to-refresh lists. Its page hooks and its XListView refresh and load-more
 * callbacks are left empty for subclasses to fill. Its fields hold paging state (load type, item
 * count, no-more-data flag) for those subclasses.
 */
package cn.velvarex.client.view.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;

public class BaseListFragment extends BaseFragment  implements XListView.IXListViewListener{

	protected boolean isLoadNextData = false;// 是否获取下一页数据
	protected boolean isNoMoreData = false;// 是否已没有更多数据可获取
	protected int listCount = 0;
	protected final int LOADMORE = 1;
	protected final int REFRESH = 2;
	protected int loadType = 0;
	/**
	 * Field initializers run after the superclass constructor has set activity, so A points to the
	 * same BaseActivity.
	 */
	protected BaseActivity A = activity;

	public BaseListFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseListFragment(Context context) {
		super(context);
	}
	@Override
	protected int showView() {
		return 0;
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void doGetData(int type) {
		
	}
	
	@Override
	public void doCompelt(ResultData result) {
		
	}
	@Override
	public void viewHide() {
		
	}
	protected void loadAnim(View view) {
		// Spins the view around its own centre, one turn every 1200 ms at constant speed. It
		// repeats until the animation is cleared.
		RotateAnimation ra = new RotateAnimation(0, 360,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1200);// 动画持续时间
		ra.setRepeatCount(Animation.INFINITE);// 动画的重复次数
		ra.setInterpolator(new LinearInterpolator());
		view.startAnimation(ra);
	}

	@Override
	public void onRefresh() {

	}
	@Override
	public void onLoadMore() {

	}
}
