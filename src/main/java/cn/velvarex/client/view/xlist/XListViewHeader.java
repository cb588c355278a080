/*
 * Header of a pull-to-refresh list: it wraps the inflated xlistview_header layout in a container
 * whose height callers set through setVisiableHeight. setUpDownUpdataPic shows one of sixteen
 * still frames while pulling, and setState starts or stops a frame animation as the state moves
 * between normal, ready and refreshing. The static picArray is shared by every header instance.
 */
package cn.velvarex.client.view.xlist;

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
	
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	
	
	/**
	 * setUpDownUpdataPic indexes this list, so its pos must be 0 to 15.
	 */
	private static List<Integer>picArray=new ArrayList<Integer>();
	static{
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

	private LinearLayout mContainer;

	private int mState=STATE_NORMAL;

	private final int ROTATE_ANIM_DURATION = 180;

	private AnimationDrawable framAnim;

	private ImageView loading;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// The container starts at height 0, so the header is hidden until setVisiableHeight grows
		// it.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(mContainer, lp);
		// Bottom gravity pins the container to the header's lower edge while its height changes.
		setGravity(Gravity.BOTTOM);
		loading = (ImageView)mContainer.findViewById(R.id.loading);
		// framAnim is taken here so that setState can stop it even before any refresh has run.
		loading.setBackgroundResource(R.drawable.downloading_fram_anim);
		framAnim= (AnimationDrawable) loading.getBackground();
	}
	
    /** 设置当前状态 */
	public void setState(int state) {
		// Repeated states return early, so a second STATE_REFRESHING does not restart the
		// animation.
		if (state == mState)
			return;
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
			// Because of the early return, mState is never STATE_READY here, so entering ready
			// always stops the animation.
			if (mState != STATE_READY) {
				framAnim.stop();
			}
			break;
		case STATE_REFRESHING:
			MyLog.print("33333333333333333");
			loadAnim();
			break;
		default:
		}

		mState = state;
	}
   
	/** 上拉下拉动画 */
	public void setUpDownUpdataPic(int pos) {
		// This replaces the animation background, so framAnim keeps pointing at the old drawable
		// until loadAnim loads it again.
		loading.setBackgroundResource(picArray.get(pos));	
	}
	
	/** 刷新动画 */
	private void loadAnim() {
		// The frame animation is reloaded because setUpDownUpdataPic may have swapped the
		// background for a still frame.
		loading.setBackgroundResource(R.drawable.downloading_fram_anim);
		framAnim= (AnimationDrawable) loading.getBackground();
		framAnim.start();
	}
	
	
	public void setVisiableHeight(int height) {
		// Negative heights clamp to zero, so -30 becomes 0.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// This is the height from the last layout pass, so it can lag behind a value just given to
		// setVisiableHeight.
		return mContainer.getHeight();
	}
	
	
	/** 隐藏加载图，显示惊喜提示 */
	public void setStyle(int style){
  
		// Swaps the spinner for the surprise tip, and nothing in this class switches them back.
		mContainer.findViewById(R.id.loading).setVisibility(View.GONE);
		mContainer.findViewById(R.id.surprise_tip).setVisibility(View.VISIBLE);
	}

}
