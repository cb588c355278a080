package cn.velvarex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A ScrollOverListView under a pull-down header. Pulling the list down at its top past the
 * refresh height calls onRefresh; pulling it up at its end (when auto fetch is on) calls
 * onLoadMore. The notifyDid* calls end each one.
 */
public class AutoUpdateListView extends LinearLayout implements HomeScrollOverListView.OnScrollOverListener {

	private ScrollOverListView mListView;
	private TextView mHeaderView, mFooterView;
	private OnPullDownListener mListener;
	private int mHeaderHeight = 0;
	private int mRefreshHeight;
	private boolean mRefreshing = false;
	/** True from the start: the screen's first load is running. */
	private boolean mLoadingMore = true;
	private boolean mAutoFetchMore = false, mNoMore = false;

	public AutoUpdateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshHeight = ViewHelper.dipToPixels(context, 60);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setHeight(ViewHelper.dipToPixels(context, 40));
		mFooterView.setText("正在加载...");
		mListView = new ScrollOverListView(context);
		mListView.addFooterView(mFooterView, null, false);
		mListView.setOnScrollOverListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ScrollOverListView getListView() {
		return mListView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	/** index: how many rows before the end a pull-up already fetches more. */
	public void enableAutoFetchMore(boolean enable, int index) {
		mAutoFetchMore = enable;
		mListView.setBottomPosition(index);
	}

	public void notifyDidDataLoad(boolean isNoMore) {
		notifyDidLoadMore(isNoMore);
	}

	public void notifyDidRefresh(boolean isNoMore) {
		mRefreshing = false;
		setHeaderHeight(0);
		notifyDidLoadMore(isNoMore);
	}

	public void notifyDidLoadMore(boolean isNoMore) {
		mLoadingMore = false;
		mNoMore = isNoMore;
		mFooterView.setText(isNoMore ? "没有更多了" : "上拉加载更多");
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = Math.max(0, height);
		mHeaderView.getLayoutParams().height = mHeaderHeight;
		mHeaderView.requestLayout();
		if (!mRefreshing) {
			mHeaderView.setText(mHeaderHeight < mRefreshHeight ? "下拉刷新" : "松开刷新");
		}
	}

	@Override
	public boolean onListViewTopAndPullDown(MotionEvent event, int delta) {
		if (mRefreshing || mLoadingMore) {
			return false;
		}
		setHeaderHeight(mHeaderHeight + delta);
		return true;
	}

	@Override
	public boolean onListViewBottomAndPullUp(MotionEvent event, int delta) {
		if (mAutoFetchMore && !mLoadingMore && !mRefreshing && !mNoMore) {
			mLoadingMore = true;
			mFooterView.setText("正在加载...");
			mListener.onLoadMore();
		}
		return false;
	}

	@Override
	public boolean onMotionMove(MotionEvent ev, int delta) {
		// While the header is open a move resizes it instead of scrolling the list.
		if (mHeaderHeight > 0 && !mRefreshing) {
			setHeaderHeight(mHeaderHeight + delta);
			return true;
		}
		return false;
	}

	@Override
	public boolean onMotionUp(MotionEvent ev) {
		if (mRefreshing || mHeaderHeight == 0) {
			return false;
		}
		if (mHeaderHeight >= mRefreshHeight) {
			mRefreshing = true;
			setHeaderHeight(mRefreshHeight);
			mHeaderView.setText("正在刷新...");
			mListener.onRefresh();
		} else {
			setHeaderHeight(0);
		}
		return true;
	}

	@Override
	public boolean onMotionDown(MotionEvent ev) {
		return false;
	}

	public interface OnPullDownListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
