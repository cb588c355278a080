package cn.velvarex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import cn.calrivio.client.activity.HomeActivity;

/**
 * HomeActivity's side menus. Children in order: left menu, right menu, content. Opening a menu
 * slides the content aside so that a 100dp strip of it stays on screen (HomeActivity closes the
 * menu on a tap there); with setCanMove(true) the content can also be dragged open and shut.
 */
public class SlidingMenu extends FrameLayout {

	// HomeActivity's move types
	private final int LEFT = 1;
	private final int MID = 2;
	private final int RIGHT = 3;

	private HomeActivity activity;
	private boolean canMove = false;
	private float downX, downY, lastX;
	private int touchSlop;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setActivity(HomeActivity activity) {
		this.activity = activity;
	}

	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}

	/** Opens the left menu. */
	public void moveToLeft() {
		moveTo(getMenuWidth(), LEFT);
	}

	/** Opens the right menu. */
	public void moveToRight() {
		moveTo(-getMenuWidth(), RIGHT);
	}

	public void moveToCenter() {
		moveTo(0, MID);
	}

	private void moveTo(float x, int type) {
		showMenu(x);
		getChildAt(2).setTranslationX(x);
		activity.setMoveType(type);
	}

	private int getMenuWidth() {
		return getWidth() - ViewHelper.dipToPixels(getContext(), 100);
	}

	/** Shows the menu on the side the content moves away from. */
	private void showMenu(float x) {
		if (x != 0) {
			getChildAt(0).setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
			getChildAt(1).setVisibility(x < 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canMove) {
			return false;
		}
		boolean intercept = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			intercept = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
			break;
		}
		lastX = ev.getX();
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canMove) {
			return super.onTouchEvent(ev);
		}
		View content = getChildAt(2);
		int menuWidth = getMenuWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float x = Math.max(-menuWidth, Math.min(menuWidth, content.getTranslationX() + ev.getX() - lastX));
			showMenu(x);
			content.setTranslationX(x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Past half way the menu opens, otherwise the content goes back.
			float t = content.getTranslationX();
			if (t > menuWidth / 2) {
				moveToLeft();
			} else if (t < -menuWidth / 2) {
				moveToRight();
			} else {
				moveToCenter();
			}
			break;
		}
		lastX = ev.getX();
		return true;
	}
}
