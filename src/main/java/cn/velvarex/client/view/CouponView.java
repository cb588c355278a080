/*
 * Shows a grid of coupon images from a ModelBean list. init builds the grid and column widths
 * once. On every call it stores the list, hides the view when the list is empty, and otherwise
 * picks two or three columns and notifies CouponAdapter. Each cell loads the bean's pic image at
 * the chosen column width. When tapped, a cell records the coupon id and web title in GlobalData
 * and opens its item_coupon_url in FLWebQuanActivity.
 */
package cn.velvarex.client.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.calrivio.client.activity.FLWebQuanActivity;
import cn.calrivio.client.activity.R;

import java.util.List;

/**
 * 优惠券，二列或三列图片
 */
public class CouponView extends LinearLayout {

	private GridView gridView;
	private CouponAdapter adapter;
	private int defautH;
	private List<ModelBean> list;
	private Activity context;
	private int size = 0;
	private int itemStyle = 0;// 1:二列,2:三列
	protected LayoutInflater inflater;
	private boolean isInit = false;
	private int width3 = 0;
	private int width2 = 0;
	private boolean isOpenCoupon;

	@TargetApi(21)
	public CouponView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CouponView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CouponView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CouponView(Context context) {
		super(context);
	}

	public void init(Activity context, List<ModelBean> list, boolean isOpenCoupon) {
		this.isOpenCoupon = isOpenCoupon;

		// Sizes, inflater and adapter are set up only on the first call; later calls only swap the
		// list and the column layout.
		if (!isInit) {
			int winW = GlobalData.dataBean.getWinW(context);
			// Window width minus margins, split per column: with winW 1080 and 30dp converting to
			// 90px, width2 is (1080 - 90) / 2 = 495.
			width2 = (int) ((winW - ViewHelper.dipToPixels(context, 30)) / 2f);
			width3 = (int) ((winW - ViewHelper.dipToPixels(context, 40)) / 3f);
			defautH = ViewHelper.dipToPixels(context, 55);
			isInit = true;
			this.context = context;
			inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.coupon, this, false);
			addView(v);
			gridView = (MyGridView) v.findViewById(R.id.gridview);
			adapter = new CouponAdapter();
			gridView.setAdapter(adapter);
		}
		this.list = list;
		if (list != null && list.size() != 0) {
			setVisibility(View.VISIBLE);
			size = list.size();
			// One, two or four coupons fit a two-column grid; three, five, six or more use three
			// columns.
			if (size == 1 || size == 2 || size == 4) {
				gridView.setNumColumns(2);
				itemStyle = 1;
			} else {
				gridView.setNumColumns(3);
				itemStyle = 2;
			}
			adapter.notifyDataSetChanged();
		} else {
			setVisibility(View.GONE);
		}
	}

	class CouponAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// When isOpenCoupon is set, at most six coupons are shown; otherwise all size items
			// are shown.
			if (isOpenCoupon && size > 6) {
				return 6;
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ModelBean bean = list.get(position);
			// A fresh cell is built on every call and convertView is not reused. Its height is
			// fixed at defautH (55dp), while the image width follows itemStyle.
			LinearLayout layout = new LinearLayout(context);
			SmartImageView pic = new SmartImageView(context);
			layout.addView(pic);
			pic.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, defautH));
			if (itemStyle == 1)
				pic.setImageUrl(bean.getString("pic"), width2, SmartImageView.WIDTHSETHEIGHT_PIC6);
			else
				pic.setImageUrl(bean.getString("pic"), width3, SmartImageView.WIDTHSETHEIGHT_PIC6);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GlobalData.quanId = bean.getString("id");
					GlobalData.webTitle = "淘宝优惠券";
					ViewHelper.startsActivity(context, bean.getString("item_coupon_url"), 10000, FLWebQuanActivity.class);
				}
			});
			return layout;
		}
	}
}
