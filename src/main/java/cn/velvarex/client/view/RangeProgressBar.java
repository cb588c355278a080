package cn.velvarex.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Price-range slider with two thumbs. Values run from 0 to MAX - GAP (505); the caller reads 501
 * and above as no upper bound. setMovePosition takes the right thumb as its value plus GAP
 * (SearchDetailActivity resets with (0, 551) and end_price 505), and keeps the left value at or
 * below the right one. Every change is reported through OnDataChanged.
 */
public class RangeProgressBar extends View {

	private final int MAX = 551;
	private final int GAP = 46;

	private OnDataChanged onDataChanged;
	private int first = 0;
	private int second = MAX - GAP;
	private boolean moveFirst;
	private int radius;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RangeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = ViewHelper.dipToPixels(context, 10);
		paint.setStrokeWidth(ViewHelper.dipToPixels(context, 2));
	}

	public void setOndataChanged(OnDataChanged onDataChanged) {
		this.onDataChanged = onDataChanged;
	}

	public void setMovePosition(int left, int right) {
		second = right - GAP;
		first = Math.min(left, second);
		onDataChanged.onFirstDataChange(first);
		onDataChanged.onSecondDataChange(second);
		invalidate();
	}

	private float getStartX() {
		return getPaddingLeft() + radius;
	}

	private float getTrackWidth() {
		return getWidth() - getPaddingRight() - radius - getStartX();
	}

	private float toX(int value) {
		return getStartX() + getTrackWidth() * value / (MAX - GAP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(radius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFDDDDDD);
		canvas.drawLine(getStartX(), y, getStartX() + getTrackWidth(), y, paint);
		paint.setColor(0xFFFF6666);
		canvas.drawLine(toX(first), y, toX(second), y, paint);
		for (int value : new int[] { first, second }) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFFFFFFF);
			canvas.drawCircle(toX(value), y, radius - 1, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFFFF6666);
			canvas.drawCircle(toX(value), y, radius - 1, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int value = Math.round((event.getX() - getStartX()) * (MAX - GAP) / getTrackWidth());
		value = Math.max(0, Math.min(MAX - GAP, value));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb follows the finger; with both at one place, the side decides.
			moveFirst = Math.abs(value - first) < Math.abs(value - second) || value < first;
			getParent().requestDisallowInterceptTouchEvent(true);
			// and moves to the finger at once
		case MotionEvent.ACTION_MOVE:
			if (moveFirst) {
				first = Math.min(value, second);
				onDataChanged.onFirstDataChange(first);
			} else {
				second = Math.max(value, first);
				onDataChanged.onSecondDataChange(second);
			}
			invalidate();
			break;
		}
		return true;
	}

	public interface OnDataChanged {
		public void onFirstDataChange(int value);

		public void onSecondDataChange(int value);
	}
}
