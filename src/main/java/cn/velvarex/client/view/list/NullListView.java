package cn.velvarex.client.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.view.ViewHelper;

/**
 * Theme list that pages between themes: pulling down at the top opens NullListViewHeader (the
 * previous theme) and calls onRefresh on release past the pull height; pulling up at the bottom
 * opens NullListViewFooter (the next theme) and calls onLoadMore.
 */
public class NullListView extends ListView {

	private final static float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private NullListViewHeader mHeaderView;
	private NullListViewFooter mFooterView;
	private float mLastY = -1;
	private float mHeaderHeight = 0, mFooterHeight = 0;
	private int mPullHeight;
	private boolean mEnablePullRefresh = true, mEnablePullLoad = true;
	private boolean mPullRefreshing = false, mPullLoading = false;
	private boolean mHasHead, mHasFoot;

	public NullListView(Context context) {
		super(context);
		initView(context);
	}

	public NullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mPullHeight = ViewHelper.dipToPixels(context, 80);
		mHeaderView = new NullListViewHeader(context);
		mFooterView = new NullListViewFooter(context);
		addHeaderView(mHeaderView);
		addFooterView(mFooterView);
	}

	/** The previous theme, or null at the first one. */
	public void doHeadView(ModelBean bean) {
		mHasHead = bean != null;
		mHeaderView.initThemeView(bean);
	}

	/** The next theme, or null at the last one. */
	public void doFooterView(ModelBean bean) {
		mHasFoot = bean != null;
		mFooterView.initThemeView(bean);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setState(NullListViewHeader.STATE_NORMAL);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setState(NullListViewFooter.STATE_NORMAL);
		setFooterHeight(0);
	}

	private void setHeaderHeight(float height) {
		mHeaderHeight = Math.max(0, height);
		mHeaderView.setVisiableHeight((int) mHeaderHeight);
	}

	private void setFooterHeight(float height) {
		mFooterHeight = Math.max(0, height);
		mFooterView.setVisiableHeight((int) mFooterHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				setHeaderHeight(mHeaderHeight + deltaY / OFFSET_RADIO);
				mHeaderView.setState(mHeaderHeight > mPullHeight ? NullListViewHeader.STATE_READY
						: NullListViewHeader.STATE_NORMAL);
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterHeight > 0 || deltaY < 0)) {
				setFooterHeight(mFooterHeight - deltaY / OFFSET_RADIO);
				mFooterView.setState(mFooterHeight > mPullHeight ? NullListViewFooter.STATE_READY
						: NullListViewFooter.STATE_NORMAL);
				// Keeps the growing footer's bottom on the list's bottom edge.
				setSelectionFromTop(getCount() - 1, getHeight() - (int) mFooterHeight);
			}
			break;
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && mHeaderHeight > mPullHeight) {
				mPullRefreshing = mHasHead;
				mHeaderView.setState(NullListViewHeader.STATE_REFRESHING);
				mListener.onRefresh();
			} else if (mEnablePullLoad && !mPullLoading && mFooterHeight > mPullHeight) {
				mPullLoading = mHasFoot;
				mFooterView.setState(NullListViewFooter.STATE_LOADING);
				mListener.onLoadMore();
			}
			// A started refresh or load stays open at the pull height until stopped; at either end
			// (no theme there) it closes at once.
			setHeaderHeight(mPullRefreshing ? Math.min(mHeaderHeight, mPullHeight) : 0);
			setFooterHeight(mPullLoading ? Math.min(mFooterHeight, mPullHeight) : 0);
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
