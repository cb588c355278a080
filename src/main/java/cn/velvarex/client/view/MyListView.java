/*
 * Slides the view given to setAnimView out by 52dp when the finger drags upward and back when it
 * drags downward, while ListView still handles the scrolling. isShowBom records which state the
 * view is in, so each animation runs once per direction; setAnimView must be called before touches
 * arrive.
 */
package cn.velvarex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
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

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float xMoveY = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMoveY = xMoveY;
			break;
		case MotionEvent.ACTION_MOVE:
			// A change of direction only resets count; the animation fires on the second
			// consecutive move the same way, when count reaches 1, which filters single-event
			// jitter.
			if (xMoveY < lastMoveY) {
				if (!isUpMove) {
					count = 0;
					isUpMove = true;
				} else {
					count++;
					if (count == 1 && isShowBom) {
						isShowBom = false;
						ViewHelper.moveToBottom(view, moveLength, 500);
					}
				}
			} else {
				if (isUpMove) {
					count = 0;
					isUpMove = false;
				} else {
					count++;
					if (count == 1 && !isShowBom) {
						isShowBom = true;
						ViewHelper.moveToTop(view, moveLength, 500);
					}
				}
			}
			lastMoveY = xMoveY;
			break;
		case MotionEvent.ACTION_UP:
			count = 0;
			break;
		case MotionEvent.ACTION_CANCEL:// 屏幕失去焦点
			count = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

}
