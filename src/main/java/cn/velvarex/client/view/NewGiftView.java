/*
 * Shows a dialog holding a four-page ViewPager built from the "list" entries of the given bean,
 * with a row of four dots marking the current page. show inflates and wires each page, then draw
 * adds the dots and attaches the adapter; BaseOnPageChangeListener recolors the dots on each page
 * change and BasePagerAdapter serves the prebuilt page views. The fields are shared by all of
 * these and filled by show, so show has to run first.
 */
package cn.velvarex.client.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.image.SmartImageView;
import cn.calrivio.client.activity.R;
import cn.calrivio.client.activity.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

public class NewGiftView {

	private LinearLayout pageitemlayout;// 圆点列表布局
	private ViewPager ht_galleryview;
	private List<View> pageListView;
	private Activity activity;

	public void show(Activity context, ModelBean data) {
		final Dialog d = ViewHelper.getDialog(context);
		d.setContentView(R.layout.pop_newgift);

		activity = context;
		pageListView = new ArrayList<View>();
		pageitemlayout = (LinearLayout) d.findViewById(R.id.pageitemlayout);
		ht_galleryview = (ViewPager) d.findViewById(R.id.ht_galleryview);
		ht_galleryview.setOnPageChangeListener(new BaseOnPageChangeListener());
		// The list must hold at least four entries, since pages 0 to 3 read them by index; entries
		// past the fourth are not shown.
		List<ModelBean> list = data.getList("list");

		for (int i = 0; i < 4; i++) {
			final ModelBean bean = list.get(i);

			View iv = LayoutInflater.from(activity).inflate(
					R.layout.pop_newgift_item, null);
			SmartImageView itempic = (SmartImageView) iv
					.findViewById(R.id.itempic);
			itempic.setImageUrl(bean.getString("pic1"));

			final TextView tipinfo = (TextView) iv.findViewById(R.id.tipinfo);
			TextView title = (TextView) iv.findViewById(R.id.title);
			TextView info = (TextView) iv.findViewById(R.id.info);
			TextView regist = (TextView) iv.findViewById(R.id.regist);
			TextView btn_ok = (TextView) iv.findViewById(R.id.btn_ok);
			TextView next_btn = (TextView) iv.findViewById(R.id.next_btn);
			LinearLayout first_view = (LinearLayout) iv
					.findViewById(R.id.first_view);

			title.setText(bean.getString("content"));
			info.setText(ViewHelper.repeatRow(bean.getString("tourl")));

			// Page 0 offers register, which closes the dialog and opens RegisterActivity, and an
			// OK button that turns to page 1; pages 1 and 2 turn to the next page, and page 3's
			// button closes the dialog and opens RegisterActivity.
			switch (i) {
				case 0:
					next_btn.setVisibility(View.GONE);
					first_view.setVisibility(View.VISIBLE);
					tipinfo.setVisibility(View.VISIBLE);
					regist.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							d.dismiss();
							ViewHelper.startsActivity(activity, RegisterActivity.class);
						}
					});
					btn_ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ht_galleryview.setCurrentItem(1);
						}
					});
					break;
				case 1:
					tipinfo.setVisibility(View.GONE);
					next_btn.setText("下一步");
					next_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ht_galleryview.setCurrentItem(2);
						}
					});
					break;
				case 2:
					tipinfo.setVisibility(View.GONE);
					next_btn.setText("下一步");
					next_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ht_galleryview.setCurrentItem(3);
						}
					});
					break;
				case 3:
					tipinfo.setVisibility(View.GONE);
					next_btn.setText("注册");
					next_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
							ViewHelper.startsActivity(activity, RegisterActivity.class);
						}
					});
					break;
			}
			pageListView.add(iv);
		}
		// draw runs after the loop because the adapter it attaches reads pageListView, which must
		// already hold all four pages.
		draw();
		d.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}

	private void draw() {
		// 圆点
		for (int i = 0; i < 4; i++) {
			ImageView pageitem = new ImageView(activity);
			// The first dot starts highlighted to match setCurrentItem(0) below; the rest start
			// grey.
			if (i == 0) {
				pageitem.setBackgroundResource(R.drawable.diandiandian_lanse);
			} else {
				pageitem.setBackgroundResource(R.drawable.diandiandian_huise);
			}
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels: 9 on the left and 9 on the bottom of each dot.
			margin.setMargins(9, 0, 0, 9);
			pageitem.setLayoutParams(margin);
			pageitemlayout.addView(pageitem);
		}
		ht_galleryview.setAdapter(new BasePagerAdapter());
		ht_galleryview.setCurrentItem(0);
	}

	public class BaseOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Greys every dot, then highlights the one at the selected index; this relies on there
			// being as many dots as pages, four each.
			if (pageitemlayout != null) {
				for (int i = 0; i < pageitemlayout.getChildCount(); i++) {
					pageitemlayout.getChildAt(i).setBackgroundResource(
							R.drawable.diandiandian_huise);
				}
				pageitemlayout.getChildAt(arg0).setBackgroundResource(
						R.drawable.diandiandian_lanse);
			}
		}
	}

	class BasePagerAdapter extends PagerAdapter {

		public BasePagerAdapter() {
		}

		@Override
		public int getCount() {
			return pageListView.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page from the container only; the view stays in pageListView, so
			// instantiateItem can add the same instance back later.
			container.removeView(pageListView.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself is returned as the key, which isViewFromObject matches by
			// identity.
			container.addView(pageListView.get(position));
			return pageListView.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}
}
