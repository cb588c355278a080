/*
 * Builds a guide screen from an integer type passed in the launching intent. For types 1 to 4 it
 * stores two or three drawable ids, adds each as a full-width ImageView to the layout with a
 * height scaled from that width, and sets a matching title. Any other type leaves the layout empty
 * and the title unset. The id list is kept in a field and released in onDestroy.
 */
package cn.calrivio.client.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;

/**
 * 返利攻略详情
 * 
 */
public class RebateGuideDetailActivity extends BaseActivity {

	/**
	 * Holds the drawable ids for the chosen type, in display order; filled in init and emptied in
	 * onDestroy.
	 */
	private ArrayList<Integer> array;

	@Override
	protected int showView() {
		return R.layout.guide_detail;
	}

	@Override
	protected void init() {
		
		array = new ArrayList<Integer>();
		TextView title_tx = (TextView) getViewId(R.id.title_tx);
		
		// Every image spans this width, and its height is this width times a ratio chosen per
		// image.
		int width = winW;// 图片宽

		// Defaults to 0 when the extra is missing, which falls to the default branch and shows
		// nothing.
		int type = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);

		LinearLayout layout = (LinearLayout) getViewId(R.id.layout);

		switch (type) {
		case 1:// 淘宝返利

			array.add(R.drawable.one_01);
			array.add(R.drawable.one_02);

			// The loop bound must equal the number of ids added above, or array.get goes out of
			// range.
			for (int i = 0; i < 2; i++) {
				ImageView iv = new ImageView(this);

				if (i == 0) {
					// Both images use ratio 1.303; for width 1080 the height is 1407, as the cast
					// truncates 1407.24.
					iv.setLayoutParams(new LinearLayout.LayoutParams(width,
							(int) (width * 1.303)));
				} else {
					iv.setLayoutParams(new LinearLayout.LayoutParams(width,
							(int) (width * 1.303)));
				}

				iv.setImageResource(array.get(i));
				layout.addView(iv);

			}

			title_tx.setText("淘宝返利方法");
			break;
		case 2://优惠券购物方法
			array.add(R.drawable.quantwo_01);
			array.add(R.drawable.quantwo_02);
			
			for (int i = 0; i < 2; i++) {
				
				ImageView iv = new ImageView(this);

				if (i == 0) {
					iv.setLayoutParams(new LinearLayout.LayoutParams(width,
							(int) (width * 1.407f)));
				} else {
					iv.setLayoutParams(new LinearLayout.LayoutParams(width,
							(int) (width * 1.339f)));
				}

				iv.setImageResource(array.get(i));
				layout.addView(iv);
			}
			
			title_tx.setText("优惠券购物方法");
			break;
		case 3://商城购物返利方法
			
			array.add(R.drawable.two_01);
			array.add(R.drawable.two_02);
			array.add(R.drawable.two_03);

			for (int i = 0; i < 3; i++) {
				
				ImageView iv = new ImageView(this);

				if (i == 0) {
					// For width 1080 this gives 825 pixels, truncated from 825.12.
					iv.setLayoutParams(new LinearLayout.LayoutParams(width,
							(int) (width * 0.764f)));
				} else if (i == 1) {
					iv.setLayoutParams(new LinearLayout.LayoutParams(width,
							(int) (width * 0.648f)));
				} else {
					iv.setLayoutParams(new LinearLayout.LayoutParams(width,
							(int) (width * 0.684f)));
				}

				iv.setImageResource(array.get(i));
				layout.addView(iv);
			}
			
			title_tx.setText("商城购物返利方法");
			break;
		case 4://每日精选/9.9包邮返利方法
			
			array.add(R.drawable.three_01);
			array.add(R.drawable.three_02);
			array.add(R.drawable.three_03);

			for (int i = 0; i < 3; i++) {
				ImageView iv = new ImageView(this);

				if (i == 0) {
					iv.setLayoutParams(new LinearLayout.LayoutParams(width,
							(int) (width * 0.763f)));
				} else if (i == 1) {
					iv.setLayoutParams(new LinearLayout.LayoutParams(width,
							(int) (width * 0.644f)));
				} else {
					iv.setLayoutParams(new LinearLayout.LayoutParams(width,
							(int) (width * 0.627f)));
				}

				iv.setImageResource(array.get(i));
				layout.addView(iv);
			}
			
			title_tx.setText("每日精选/9.9包邮返利方法");
			
			break;
		default:
			break;

		}

	}

	@Override
	protected void doGetData(int action_type) {

	}

	@Override
	public void doCompelt(ResultData result) {

	}

	@Override
	protected void onDestroy() {
		// Clears and drops the list so its ids are not held after the screen is destroyed.
		if (array != null) {
			array.clear();
			array = null;
		}
		super.onDestroy();
	}
}
