/*
 * Pull-to-refresh header whose inner container starts at zero height and grows as the caller sets
 * a visible height, with bottom gravity so its content rises from below. While pulling, the caller
 * can show single frames from a fixed table of sixteen drawables by index. Entering the refreshing
 * state reloads and starts a frame animation, and moving to normal or ready stops it. A call that
 * repeats the current state does nothing.
 */
package cn.velvarex.client.view.quanlist;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.velvarex.client.utils.MyLog;
import cn.calrivio.client.activity.R;

import java.util.ArrayList;
import java.util.List;

public class XListViewHeader extends LinearLayout {
	private LinearLayout mContainer;
	private ImageView loading;
	/**
	 * Frame resource ids, indexed 0 to 15 by setUpDownUpdataPic and shared by every instance.
	 */
	private static List<Integer> picArray = new ArrayList<Integer>();
	static {
		picArray.add(R.drawable.downloadicon330);
		picArray.add(R.drawable.downloadicon331);
		picArray.add(R.drawable.downloadicon332);
		picArray.add(R.drawable.downloadicon333);
		picArray.add(R.drawable.downloadicon334);
		picArray.add(R.drawable.downloadicon335);
		picArray.add(R.drawable.downloadicon336);
		picArray.add(R.drawable.downloadicon337);
		picArray.add(R.drawable.downloadicon338);
		picArray.add(R.drawable.downloadicon339);

		picArray.add(R.drawable.downloadicon3310);
		picArray.add(R.drawable.downloadicon3311);
		picArray.add(R.drawable.downloadicon3312);
		picArray.add(R.drawable.downloadicon3313);
		picArray.add(R.drawable.downloadicon3314);
		picArray.add(R.drawable.downloadicon3315);
	}
	private AnimationDrawable framAnim;

	/**
	 * header view current state
	 */
	private int mState = STATE_NORMAL;
	/**
	 * return to normal state duration
	 */
	private final int ROTATE_ANIM_DURATION = 180;
	/** normal status */
	public final static int STATE_NORMAL = 0;
	/** ready to refresh status */
	public final static int STATE_READY = 1;
	/** refreshing status */
	public final static int STATE_REFRESHING = 2;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// initial status when there is no data
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		// The container starts at zero height, so the header is hidden until setVisiableHeight
		// grows it.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);
		loading = (ImageView) mContainer.findViewById(R.id.loading);
		loading.setBackgroundResource(R.drawable.downloading_fram_anim);
		// framAnim holds the animation set as background here; setUpDownUpdataPic later replaces
		// that background, which is why loadAnim fetches it again before starting.
		framAnim = (AnimationDrawable) loading.getBackground();
	}

	public void setState(int state) {
		if (state == mState) {
			return;
		}

		// The animation is started before the switch, so the refreshing case below has nothing
		// left to do.
		if (state == STATE_REFRESHING) { // show progress
			MyLog.print("33333333333333333");
			loadAnim();
		}

		switch (state) {
		case STATE_NORMAL:
			MyLog.print("111111111111111111111");
			framAnim.stop();
			if (mState == STATE_READY) {
			}
			if (mState == STATE_REFRESHING) {
			}

			break;
		case STATE_READY:
			MyLog.print("2222222222222222222222");
			// Always true here, because an unchanged state returned early.
			if (mState != STATE_READY) {
				 framAnim.stop();
			}
			break;
		case STATE_REFRESHING:

			break;
		default:
		}

		mState = state;
	}
	
	public void setUpDownUpdataPic(int index) {
		// The index must be 0 to 15, or the list lookup throws IndexOutOfBoundsException.
		loading.setBackgroundResource(picArray.get(index));
	}

	private void loadAnim() {
		loading.setBackgroundResource(R.drawable.downloading_fram_anim);
		framAnim = (AnimationDrawable) loading.getBackground();
		framAnim.start();
	}

	/**
	 * set header view height
	 */
	public void setVisiableHeight(int height) {
		// Negative heights clamp to zero, so -20 gives 0.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	/**
	 * get header view height
	 */
	public int getVisiableHeight() {
		// Returns the laid-out height, which can lag a setVisiableHeight call until the next
		// layout pass.
		return mContainer.getHeight();
	}

	/**
	 * header view style
	 * */
	public void setStyle(int type) {
		// The type argument is not read; every call hides the loading image and shows the tip
		// view.
		mContainer.findViewById(R.id.loading).setVisibility(View.GONE);
		mContainer.findViewById(R.id.surprise_tip).setVisibility(View.VISIBLE);
	}

}
