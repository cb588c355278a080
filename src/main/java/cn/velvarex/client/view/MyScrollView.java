/*
 * Calls onLoadMore on the registered listener when a drag ends with this view scrolled beyond the
 * contained list view's height minus its own. index counts move events, so a gesture without any
 * move never fires it; setListView and setOnPullDownListener must both be called first.
 */
package cn.velvarex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import cn.velvarex.client.view.xlist.XListView;

public class MyScrollView extends ScrollView {
	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init() {
	}

	private float lastMoveY = 0;
	private boolean isUpMove = false;// 是否向上移动
	private boolean isShowBom = true;// 是否在显示底部bottom
	private int count = 0;// 防抖动系数
	private View view;// 操作的view对象
	private int moveLength = 0;// 移动长度

	public void setAnimView(View v) {
		moveLength = ViewHelper.dipToPixels(getContext(), (float) 52);
		view = v;
	}

	private View listView = null;

	public void setListView(View view) {
		listView = view;
	}

	private XListView.IXListViewListener mOnPullDownListener;

	public void setOnPullDownListener(XListView.IXListViewListener listener) {
		this.mOnPullDownListener = listener;
	}

	private int mLastY;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float xMoveY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMoveY = xMoveY;
			break;
		case MotionEvent.ACTION_MOVE:
			index++;
			break;
		case MotionEvent.ACTION_UP:
			count = 0;
			break;
		case MotionEvent.ACTION_CANCEL:// 屏幕失去焦点
			count = 0;
			break;
		}
		if (listView != null && ev.getAction() == MotionEvent.ACTION_UP
				&& index > 0) {
			index = 0;
			mLastY = getScrollY();
			// A 2000 px list in an 800 px view fires once scrollY passes 1200; the test is strict,
			// so exactly 1200 does not fire.
			if (mLastY > (listView.getHeight() - getHeight())) {
				mOnPullDownListener.onLoadMore();
			}
		}
		return super.onTouchEvent(ev);
	}

	private int index = 0;
}
