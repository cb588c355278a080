/*
 * Full-screen pager over a semicolon-separated list of picture URLs passed in the intent, opened
 * at a given index. The pictures are laid out four times in a row, so the pager starts inside the
 * third copy and can be swiped either way before reaching an end. Tapping any picture closes the
 * activity.
 */
package cn.calrivio.client.activity;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;

public class ShowPicActivity extends BaseActivity {
	
	private ShowPicActivity mActivity = this;
	private ViewPager ht_galleryview;
	private String[] picArray;//分享图·数组
	
	@Override
	protected void init() {
		String picStr = getIntent().getStringExtra(ViewHelper.STRTYPE);
		int position = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
		// Without a picture string the activity closes before any page or adapter is set up.
		if (TextUtils.isEmpty(picStr)) {
			mActivity.finish();
			return;
		}
		// split drops trailing empty pieces, so a;b; gives two pictures.
		picArray = picStr.split(";");
		int size = picArray.length;
		// 图片页面重复四遍，从第三遍的对应位置开始显示
		for (int i = 0; i < size * 4; i++) {
			LinearLayout view = new LinearLayout(mActivity);
			view.setGravity(Gravity.CENTER);
			view.setOrientation(LinearLayout.VERTICAL);
			SmartImageView pic = new SmartImageView(mActivity);
			pic.setImageResource(R.drawable.def_pic);
			pic.setImageUrl(picArray[i % size],SmartImageView.PRESELL_PIC);
			pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mActivity.finish();
				}
			});
			view.addView(pic);
			pageListView.add(view);
		}
		ht_galleryview = (ViewPager) getViewId(R.id.galleryview);
		ht_galleryview.setAdapter(new BasePagerAdapter());
		// With 3 pictures and position 1 there are 12 pages and the pager opens at 7, whose
		// picture is picArray[7 % 3] = picArray[1].
		ht_galleryview.setCurrentItem(picArray.length*2+position);
	}

	@Override
	protected void doGetData(int type) {
		
	}
	
	@Override
	public void doCompelt(ResultData result) {
	}
	
	@Override
	protected int showView() {
		return R.layout.showpic;
	}
}
