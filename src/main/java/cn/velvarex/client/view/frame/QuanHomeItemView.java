/*
 * Builds one page of a pull-to-refresh goods list and, on every page except position 0, wires a
 * four-tab sort bar above it. initView must run first. It inflates the list layout, looks up the
 * bar views through initTopView, sets up the XListView, and hands the bar to it along with the
 * owning QuanFragment. Each tab click sets priceType and repaints the tabs through
 * selectFloatView. It then mirrors the choice into the adapter and asks QuanFragment to load data
 * for that type.
 */
package cn.velvarex.client.view.frame;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.R;

public class QuanHomeItemView extends LinearLayout {

	/**
	 * xListView
	 */
	private XListView xListView;
	private View quanupicon;
	private View quandownicon;
	private TextView quantype01;
	private TextView quantype02;
	private TextView quantype03;
	private TextView quantype04;
	private QuanFragment quanFragment;
	/**
	 * Current sort type passed to QuanFragment.doGetTypeData: 0, 3 and 4 for the first three tabs,
	 * and 2 or 1 for the fourth.
	 */
	private int priceType = 0;
	/**
	 * Toggle for the fourth tab: 2 means its next click picks type 2, and 1 means it picks type 1.
	 * Every other tab sets it back to 2.
	 */
	private int priceClickType = 2;
	private int position;
	private LinearLayout quanhome_reorder;
	private BaseAdapter adapter;
	private Context context;

	public QuanHomeItemView(Context context) {
		super(context);
	}

	public QuanHomeItemView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public QuanHomeItemView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public QuanHomeItemView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Precondition: adapter must be a QuanHomeSecAdapter, because the tab listeners cast it.
	 * Position 0 gets no sort bar, so its tab fields stay null and selectFloatView must not be
	 * called on it.
	 */
	public void initView(int position, QuanFragment quanFragment, BaseAdapter adapter) {

		this.position = position;
		this.adapter = adapter;
		this.quanFragment = quanFragment;
		context = this.getContext();
		View views = LayoutInflater.from(getContext()).inflate(R.layout.lay4s_xlist, null);
		this.addView(views);
		// The bar views sit inside the inflated layout, so this lookup has to come after addView.
		if (position != 0) {
			initTopView();
		}
		xListView = (XListView) this.findViewById(R.id.xlistview);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setDivider(null);
		
		
		if (position != 0) {
			xListView.setTopNineGoodsTitlePopView(quanFragment, quanhome_reorder, 2, ViewHelper.dipToPixels(context, 0));
		}
	}

	private void initTopView() {

		// reorder
		quanhome_reorder = (LinearLayout) findViewById(R.id.quanhome_reorder);
		quantype01 = (TextView) findViewById(R.id.quantype01);
		quantype02 = (TextView) findViewById(R.id.quantype02);
		quantype03 = (TextView) findViewById(R.id.quantype03);
		quantype04 = (TextView) findViewById(R.id.quantype04);
		quanupicon = findViewById(R.id.quanupicon);
		quandownicon = findViewById(R.id.quandownicon);

		quantype01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				priceClickType = 2;
				priceType = 0;
				selectFloatView(priceType);
				((QuanHomeSecAdapter)adapter).selectFloatView(priceType);
				quanFragment.doGetTypeData(priceType);
			}
		});

		quantype02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				priceClickType = 2;
				priceType = 3;
				selectFloatView(priceType);
				((QuanHomeSecAdapter)adapter).selectFloatView(priceType);
				quanFragment.doGetTypeData(priceType);
			}
		});

		quantype03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				priceClickType = 2;
				priceType = 4;
				selectFloatView(priceType);
				((QuanHomeSecAdapter)adapter).selectFloatView(priceType);
				quanFragment.doGetTypeData(priceType);
			}
		});

		quantype04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated clicks alternate: the first picks type 2 with the up arrow highlighted,
				// the next picks type 1 with the down arrow, then type 2 again.
				if (priceClickType == 2) {
					priceType = 2;
					selectFloatView(priceType);
					((QuanHomeSecAdapter)adapter).selectFloatView(priceType);
					quanFragment.doGetTypeData(priceType);
					priceClickType = 1;
				} else {
					priceType = 1;
					selectFloatView(priceType);
					((QuanHomeSecAdapter)adapter).selectFloatView(priceType);
					quanFragment.doGetTypeData(priceType);
					priceClickType = 2;
				}
			}
		});
	}

	/**
	 * Resets all four tabs to the plain colour and both arrows to their unselected drawables, then
	 * highlights only the tab matching type. An unknown type leaves everything plain. Stores type
	 * into priceType but leaves priceClickType alone, so the fourth tab's toggle is not moved by
	 * outside calls.
	 */
	public void selectFloatView(int type) {
		this.priceType = type;
		quantype01.setTextColor(0xff666666);
		quantype02.setTextColor(0xff666666);
		quantype03.setTextColor(0xff666666);
		quantype04.setTextColor(0xff666666);
		quanupicon.setBackgroundResource(R.drawable.upicon38);
		quandownicon.setBackgroundResource(R.drawable.downsicon38);
		switch (type) {
		case 0:
			quantype01.setTextColor(0xffff6666);
			break;
		case 1:
			quantype04.setTextColor(0xffff6666);
			quandownicon.setBackgroundResource(R.drawable.downicon38);
			break;
		case 2:
			quantype04.setTextColor(0xffff6666);
			quanupicon.setBackgroundResource(R.drawable.upsicon38);
			break;
		case 3:
			quantype02.setTextColor(0xffff6666);
			break;
		case 4:
			quantype03.setTextColor(0xffff6666);
			break;
		}
	}

	public XListView getXListView() {
		return xListView;
	}
	
}
