/*
 * Draws a horizontal progress bar made of three bitmaps: a left cap, a stretched middle and a
 * right cap. The middle grows with the offset set through refreshPos plus a base width midW. The
 * height is fixed at 4dp from the top of the view.
 */
package cn.velvarex.client.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.calrivio.client.activity.R;

public class ProgressMoveView extends View {
	/**
	 * Base width of the middle piece: 32dp, unless setMidImageW replaces it with a pixel value.
	 */
	int midW ;
	int viewH;
	private Rect dst;
	private Bitmap bm1, bm2, bm3;
	private int x = 0, bm1W, bm1H;

	public ProgressMoveView(Context context) {
		super(context);
		init();
	}

	public ProgressMoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressMoveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(19)
	private void init() {
		bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.yq_redjd_12x);
		bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.yq_redjd_12y);
		bm3 = BitmapFactory.decodeResource(getResources(), R.drawable.yq_redjd_12z);
		bm1W = bm1.getWidth();
		bm1H = bm1.getHeight();

		midW = ViewHelper.dipToPixels(getContext(), 32.0F);
		viewH = ViewHelper.dipToPixels(getContext(), 4.0F);
		dst = new Rect();
		dst.top = 0;
		dst.bottom = viewH;
	}

	/**
	 * Only stores the offset; the new length shows on the next draw.
	 */
	public void refreshPos(int x) {
		this.x = x;
	}
	

	public void setMidImageW(int w){
		midW = w;
	}
	
	@Override
	public void draw(Canvas canvas) {
		dst.left = 0;
		dst.right = bm1W + 0;
		canvas.drawBitmap(bm1, null, dst, null);// src, dst是按照bitmap方矩型和view的矩型
		// 生成和resize 拉伸矩形的
		dst.left = bm1W + 0;
		dst.right = x+ bm1W + midW;
		canvas.drawBitmap(bm2, null, dst, null);// src, dst是按照bitmap方矩型和view的矩型
		// 生成和resize 拉伸矩形的
		dst.left = x + bm1W + midW;
		dst.right = x + bm1W + midW + bm1W;
		canvas.drawBitmap(bm3, null, dst, null);// src, dst是按照bitmap方矩型和view的矩型
		// Runs after the bitmaps, so anything the base View draws lands over them.
		super.draw(canvas);
	}
}
