/*
 * A ListView that grows to the full height of its rows and reports drags past its top or bottom
 * edge to an OnScrollOverListener. It also slides a separate view away or back after a run of
 * moves in one direction. onTouchEvent passes each event to bottomMove, then takes the drag delta
 * from raw Y against mLastY, which onInterceptTouchEvent sets on press. The edges can be moved
 * inward with setTopPosition and setBottomPosition.
 */
package cn.velvarex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.calrivio.client.activity.R;

public class HomeScrollOverListView extends ListView {

	private static final String TAG = "ScrollOverListView";
	private static final boolean DEBUG = false;
	private int mLastY;
	private int mTopPosition;
	private int mBottomPosition;
	/**
	 * This field and the four below serve bottomMove: the last view-relative Y, the current
	 * direction, whether the view is in its shown place, the moves counted in this direction, and
	 * the distance passed to ViewHelper.
	 */
	private float lastMoveY=0;
	private boolean isUpMove=false;
	private boolean isShowBom=true;
	private int count=0;
	private int moveLength=0;
	private View view;
	/**
	 * Every callback of the default listener declines, so until setOnScrollOverListener is called,
	 * touches fall through to ListView's own scrolling.
	 */
	private OnScrollOverListener mOnScrollOverListener = new OnScrollOverListener() {
		public boolean onListViewTopAndPullDown(MotionEvent event, int delta) {
			return false;
		}
		public boolean onListViewBottomAndPullUp(MotionEvent event, int delta) {
			return false;
		}
		public boolean onMotionMove(MotionEvent ev, int delta) {
			return false;
		}
		public boolean onMotionUp(MotionEvent ev) {
			return false;
		}
		public boolean onMotionDown(MotionEvent ev) {
			return false;
		}
	};

	public HomeScrollOverListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public HomeScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HomeScrollOverListView(Context context) {
		super(context);
		init();
	}

	/**
	 * Init call this method
	 */
	private void init() {
		/** 设置cache色为透明 */
		setCacheColorHint(0);
		/** 设置选中背景为透明 */
		setSelector(R.drawable.out);

		setDivider(getResources().getDrawable(R.drawable.out));

		/** 默认顶部边界值为0 */
		mTopPosition = 0;
		/** 默认底部边界值为0 */
		mBottomPosition = 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Set here because a child may consume ACTION_DOWN, and then onTouchEvent never sees it
		// and the first move's delta would start from an old position.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			/** 获得当前屏幕Y轴坐标 */
			mLastY = (int) ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}
	public void setAnimView(View view){
		this.moveLength=ViewHelper.dipToPixels(getContext(), 52.0F);
		this.view=view;
	}
	
	/**
	 * A change of direction only resets count, so the view moves on the second move after it.
	 * After DOWN at y=310, moves to 300, 290 and 280 give count 0, 1 and 2, and the third calls
	 * moveToBottom if isShowBom is set. Equal Y counts as downward, and UP or CANCEL resets count
	 * but keeps the direction.
	 */
	public void bottomMove(MotionEvent event){
		final float y=event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMoveY=y;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			count=0;
			break;
		case MotionEvent.ACTION_MOVE:
			if(y<lastMoveY){//向上
				if(!isUpMove){
					count=0;
					isUpMove=true;
				}else{
					++count;
					if(count==2 && isShowBom){
						isShowBom=false;
						ViewHelper.moveToBottom(view, moveLength, 500);
					}
				}
			}else{//向下
				if(isUpMove){
					count=0;
					isUpMove=false;
				}else{
					++count;
					if(count==2 && !isShowBom){
						isShowBom=true;
						ViewHelper.moveToTop(view, moveLength, 500);
					}
				}
			}
			lastMoveY=y;
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		bottomMove(ev);

		final int action = ev.getAction();
		final int y = (int) ev.getRawY();
		boolean isHandledTouch = false;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			isHandledTouch = mOnScrollOverListener.onMotionDown(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isHandledTouch = mOnScrollOverListener.onMotionUp(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			final int childCount = getChildCount();
			if (childCount == 0) {
				break;
			}
			// With 20 adapter items and mBottomPosition 2, the bottom edge is reached once the
			// first visible position plus the child count reaches 18 and the last child's bottom
			// is inside the padded height.
			final int itemCount = getAdapter().getCount()
					- mBottomPosition;
			final int deltaY = y - mLastY;
			final int top = getChildAt(0).getTop();
			final int listPadding = getListPaddingTop();
			final int bottom = getChildAt(childCount - 1).getBottom();
			final int height = getHeight() - getPaddingBottom();
			final int firstVisiblePosition = getFirstVisiblePosition();

			isHandledTouch = mOnScrollOverListener.onMotionMove(ev, deltaY);

			if (!isHandledTouch) {
				// The list is at its top when the first visible position is no later than
				// mTopPosition and the first child is not above the top padding. Only a downward
				// drag is offered, and a consumed one skips the bottom check.
				if (firstVisiblePosition <= mTopPosition
						&& top >= listPadding) {
					if (deltaY > 0) {
						isHandledTouch = mOnScrollOverListener
								.onListViewTopAndPullDown(ev, deltaY);
						if (isHandledTouch) {
							break;
						}
					}
				}
				if ((firstVisiblePosition + childCount) >= itemCount
						&& bottom <= height) {
					if (deltaY < 0) {
						isHandledTouch = mOnScrollOverListener
								.onListViewBottomAndPullUp(ev, deltaY);
						break;
					}
				}
			}
			break;

		default:
			break;
		}
		// Set after every action, including the early breaks, so each delta measures one event
		// rather than the distance from the press.
		mLastY = y;
		// A consumed event is kept from ListView so it does not also scroll.
		return isHandledTouch ? isHandledTouch : super.onTouchEvent(ev);
	}

	/**
	 * Negative values throw, but zero, the default, is accepted.
	 */
	public void setTopPosition(int topPosition) {
		if (topPosition < 0) {
			throw new IllegalArgumentException("Top position must > 0");
		}
		mTopPosition = topPosition;
	}

	public void setBottomPosition(int bottomPosition) {
		if (bottomPosition < 0) {
			throw new IllegalArgumentException("Bottom position must > 0");
		}
		mBottomPosition = bottomPosition;
	}

	public void setOnScrollOverListener(
			OnScrollOverListener onScrollOverListener) {
		mOnScrollOverListener = onScrollOverListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring with AT_MOST and a huge size makes ListView measure every row and report their
		// total height. The shift by 2 keeps the size within the bits MeasureSpec leaves beside
		// the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public interface OnScrollOverListener {
		public boolean onListViewTopAndPullDown(MotionEvent event, int delta);

		public boolean onListViewBottomAndPullUp(MotionEvent event, int delta);

		public boolean onMotionMove(MotionEvent ev, int delta);

		public boolean onMotionUp(MotionEvent ev);

		public boolean onMotionDown(MotionEvent ev);
	}
}
