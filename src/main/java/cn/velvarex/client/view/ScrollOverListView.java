package cn.velvarex.client.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HomeScrollOverListView that scrolls inside its own height (AutoUpdateListView's list), instead
 * of taking the full height of its rows.
 */
public class ScrollOverListView extends HomeScrollOverListView {

	public ScrollOverListView(Context context) {
		super(context);
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), resolveSize(getMeasuredHeight(), heightMeasureSpec));
	}
}
