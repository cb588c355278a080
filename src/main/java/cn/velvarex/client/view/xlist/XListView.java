package cn.velvarex.client.view.xlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.velvarex.client.view.ListViewScrollListener;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.frame.BaseFragment;

/**
 * Pull-to-refresh list. XListViewHeader is always list position 0 (0 high until pulled), so the
 * adapter's rows start at position 1. Load more fires when a scroll comes to rest on the last
 * row; the adapters draw their own loading row, so there is no footer view.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private final static float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private ListViewScrollListener mMyScrollListener;
	private XListViewHeader mHeaderView;
	private float mLastY = -1;
	private float mHeaderHeight = 0;
	private int mRefreshHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private int mScrollState = SCROLL_STATE_IDLE;

	private View mTopView;
	private View mTopBar, mTopTitle;
	private int mTopHigh;
	private View mScalePic, mScaleBg;
	private float mScale = 1;
	private View mPopView;
	private int mMoveShowPosition, mMoveShowHigh;
	private boolean mTopVis;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = ViewHelper.dipToPixels(context, 60);
		mHeaderView = new XListViewHeader(context);
		addHeaderView(mHeaderView);
		super.setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		mPullLoading = false;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setMyOnScrollListener(ListViewScrollListener l) {
		mMyScrollListener = l;
	}

	/** Shows the header's surprise tip instead of the loading picture. */
	public void changeHeaderView() {
		mHeaderView.setStyle(1);
	}

	/** The back-to-top button, shown once the list is scrolled past position 2. */
	public void setTopView(View top) {
		mTopView = top;
	}

	/**
	 * The title bar fades in (background and title) while the first row scrolls up by high
	 * pixels.
	 */
	public void setTopMenuView(View bar, View title, int high) {
		mTopBar = bar;
		mTopTitle = title;
		mTopHigh = high;
	}

	/** As above, fading over the first row's height less the bar's; the icons stay as they are. */
	public void setTopMenuView(View bar, View title, View icon, View backIcon) {
		setTopMenuView(bar, title, 0);
	}

	/** Pictures of the first row that grow while the list is pulled down at its top. */
	public void setFirstViewScale(View pic, View bg) {
		mScalePic = pic;
		mScaleBg = bg;
	}

	/**
	 * popView (a copy of a bar drawn inside row position) shows once the user scrolls position
	 * high pixels past the top, and hides again above that.
	 */
	public void setTopNineGoodsTitlePopView(BaseFragment fragment, View popView, int position, int high) {
		mPopView = popView;
		mMoveShowPosition = position;
		mMoveShowHigh = high;
		mTopVis = popView.getVisibility() == View.VISIBLE;
	}

	public void setMoveShowPosition(int position) {
		mMoveShowPosition = position;
	}

	public void setMoveShowHigh(int high) {
		mMoveShowHigh = high;
	}

	public void setTopVis(boolean vis) {
		mTopVis = vis;
		mPopView.setVisibility(vis ? View.VISIBLE : View.GONE);
	}

	private void setHeaderHeight(float height) {
		mHeaderHeight = Math.max(0, height);
		mHeaderView.setVisiableHeight((int) mHeaderHeight);
	}

	private void setFirstScale(float scale) {
		mScale = Math.max(1, scale);
		mScalePic.setScaleX(mScale);
		mScalePic.setScaleY(mScale);
		mScaleBg.setScaleX(mScale);
		mScaleBg.setScaleY(mScale);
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
			if (getFirstVisiblePosition() != 0) {
				break;
			}
			if (mEnablePullRefresh && !mPullRefreshing && (mHeaderHeight > 0 || deltaY > 0)) {
				setHeaderHeight(mHeaderHeight + deltaY / OFFSET_RADIO);
				mHeaderView.setState(mHeaderHeight > mRefreshHeight ? XListViewHeader.STATE_READY
						: XListViewHeader.STATE_NORMAL);
				mHeaderView.setUpDownUpdataPic((int) Math.min(15, mHeaderHeight * 15 / mRefreshHeight));
				setSelection(0);
			} else if (!mEnablePullRefresh && mScalePic != null && (mScale > 1 || deltaY > 0)) {
				setFirstScale(mScale + deltaY / OFFSET_RADIO / mScalePic.getHeight());
			}
			break;
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && mHeaderHeight > mRefreshHeight) {
				mPullRefreshing = true;
				mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
				mListener.onRefresh();
			}
			// While refreshing the header stays open at the refresh height until stopRefresh.
			setHeaderHeight(mPullRefreshing ? Math.min(mHeaderHeight, mRefreshHeight) : 0);
			if (mScale > 1) {
				setFirstScale(1);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading
				&& getLastVisiblePosition() == getCount() - 1) {
			mPullLoading = true;
			mListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mMyScrollListener != null) {
			mMyScrollListener.scrollPosition(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (mTopView != null) {
			mTopView.setVisibility(firstVisibleItem > 2 ? View.VISIBLE : View.GONE);
		}
		if (mTopBar != null) {
			updateTopMenu(firstVisibleItem);
		}
		// Only the user's own scrolling moves the pop bar, so a setTopVis after a programmatic
		// jump stays as set.
		if (mPopView != null && mScrollState != SCROLL_STATE_IDLE && getChildCount() > 0) {
			boolean vis = firstVisibleItem > mMoveShowPosition || (firstVisibleItem == mMoveShowPosition
					&& -getChildAt(0).getTop() >= mMoveShowHigh);
			if (vis != mTopVis) {
				setTopVis(vis);
			}
		}
	}

	private void updateTopMenu(int firstVisibleItem) {
		float alpha = firstVisibleItem > 1 ? 1 : 0;
		// The first adapter row is list position 1.
		View row = firstVisibleItem <= 1 ? getChildAt(1 - firstVisibleItem) : null;
		if (row != null) {
			int high = mTopHigh > 0 ? mTopHigh : row.getHeight() - mTopBar.getHeight();
			alpha = high > 0 ? Math.max(0, Math.min(1, -row.getTop() / (float) high)) : 1;
		}
		Drawable bg = mTopBar.getBackground();
		if (bg != null) {
			bg.mutate().setAlpha((int) (alpha * 255));
		}
		mTopTitle.setAlpha(alpha);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
