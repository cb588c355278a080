/*
 * Shows a list of ModelBean items as a looping carousel: the adapter reports a hundred copies of
 * the list and maps each position back with a modulo. The selected position is drawn full size
 * with an "n/total" counter and a bottom strip, and every other position at 85% size. A background
 * thread ticks every three seconds and, unless isSleep was set since the last tick or the fragment
 * reports sleeping, posts to handler, which steps one item right or jumps back near the start.
 * refreshData must first run with data, since it builds the adapter, sizes and listeners.
 */
package cn.velvarex.client.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.frame.QuanFragment;
import cn.calrivio.client.activity.R;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyGallery extends Gallery {
	/**
	 * picW and picH size the selected image, and picW1 and picH1 are 85% of them for the others;
	 * hx01 and hx02 add a strip height for the row container. All stay zero until the first
	 * refreshData with data.
	 */
	private int picW = 0, picH = 0, picW1, picH1, hx01 = 0, hx02 = 0,// 焦点图片形状
			selectPosition = 0;// 选中位置
	private MyBaseAdapt adapter;
	private int listCount = 0;
	private List<ModelBean> list;
	private Context context;
	private boolean touchMove = false;// 限制滑动
	/**
	 * Set by any touch or selection and cleared by the timer thread after each tick, so each
	 * interaction skips the tick that follows it.
	 */
	private boolean isSleep = false;// 是否休眠
	private QuanFragment quanFragment;

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context) {
		super(context);
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	/**
	 * Turns any fling into one key step, so the carousel moves one item whatever the velocity; a
	 * finger moving right counts as scrolling left and selects the previous item.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		int keyCode;
		if (isScrollingLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}

		onKeyDown(keyCode, null);
		return true;
	}

	private int winW;

	protected LayoutInflater inflater;

	/** 刷新数据 */
	public void refreshData(QuanFragment quanF, List<ModelBean> data) {
		if (data == null) {
			return;
		}
		quanFragment = quanF;
		// inflater doubles as a first-call flag: the first call starts the timer, builds the
		// adapter and listeners and derives sizes from the window width; later calls only replace
		// the list. For winW 1080: picW 950, picH 525, picW1 807, picH1 446, hx01 568, hx02 483.
		if (inflater == null) {

			// The timer thread reads quanFragment as soon as it starts, so it must be assigned
			// before this call.
			createGalleryThread();
			inflater = LayoutInflater.from(getContext());
			list = new ArrayList<ModelBean>();
			adapter = new MyBaseAdapt();
			context = MyGallery.this.getContext();
			winW = GlobalData.dataBean.getWinW(MyGallery.this.getContext());
			picW = (int) (winW * 0.88f);
			picH = (int) (picW * 0.553f);
			picW1 = (int) (picW * 0.85f);
			picH1 = (int) (picH * 0.85f);

			hx01 = picH + (int) (picW * 0.0455f);
			hx02 = picH1 + (int) (picW * 0.039f);
			setAdapter(adapter);
			setOnItemSelectedListener(new MyGalleryOnItemSelectedListener());
			setOnTouchListener(new MyOnTouchListener());
			setOnItemClickListener(new MyOnItemClickListener());
		}
		list = data;
		// An empty list clears listCount and notifies the adapter, then returns.
		if (list == null || list.size() == 0) {
			listCount = 0;
			adapter.notifyDataSetChanged();
			return;
		}
		listCount = list.size();
		float f = data.size();
		adapter.notifyDataSetChanged();
		// Starts ten copies in, at an index that maps to the first item: with 5 items the count is
		// 500 and selection starts at 50 (50 % 5 = 0).
		setSelection(listCount*10);
	}

	/**
	 * 继承AbsSpinner的类,在ImageView滚动过程中，ImageView不回收, convertView=null，
	 * 手动更新ImageView的大小，没法回收利用，造成的效果有些ImageView大，有些小
	 * 
	 */

	class MyBaseAdapt extends BaseAdapter {
		@Override
		public int getCount() {
			return listCount*100;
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
			View v = null;
			if (convertView == null) {
				mHolder = new ViewHolder();

				v = inflater.inflate(R.layout.home_home_hot_item, parent, false);
				mHolder.selectpos = (TextView) v.findViewById(R.id.selectpos);
				mHolder.pos = (TextView) v.findViewById(R.id.pos);
				mHolder.itempic = (SmartImageView) v.findViewById(R.id.itempic);
				mHolder.relayout = (RelativeLayout) v
						.findViewById(R.id.relayout);
				mHolder.bombg = v.findViewById(R.id.bombg);
				v.setTag(mHolder);
			} else {
				v = convertView;
				mHolder = (ViewHolder) v.getTag();
			}
			// Content repeats every listCount positions, so position 52 with 5 items shows item 2.
			// Layout params are set in both branches because a reused row may have been the
			// selected one and would keep its old size.
			ModelBean bean = list.get(position % listCount);
			mHolder.itempic.setImageUrl(bean.getString("hot_pic"));
			mHolder.itempic.setScaleType(ImageView.ScaleType.FIT_XY);
			if (position == selectPosition) {
				mHolder.itempic
						.setLayoutParams(new LinearLayout.LayoutParams(picW,
								picH));
				mHolder.relayout
						.setLayoutParams(new LinearLayout.LayoutParams(picW,
								hx01));
				mHolder.bombg
						.setLayoutParams(new LinearLayout.LayoutParams(picW,
								(int) (picW * 0.0455f)));
				mHolder.bombg.setVisibility(View.VISIBLE);
				mHolder.selectpos.setText((position % listCount + 1) + "");
				mHolder.pos.setText("/" + listCount);

			} else {
				mHolder.bombg.setVisibility(View.GONE);
				mHolder.relayout
						.setLayoutParams(new LinearLayout.LayoutParams(picW1,
								hx02));
				mHolder.itempic.setLayoutParams(new LinearLayout.LayoutParams(
						picW1, picH1));
				mHolder.bombg.setLayoutParams(new LinearLayout.LayoutParams(
						picW1, (int) (picW * 0.0455f)));
				mHolder.selectpos.setText("");
				mHolder.pos.setText("");
			}

			return v;
		}

	}

	class ViewHolder {
		SmartImageView itempic;
		RelativeLayout relayout;
		TextView selectpos, pos;
		View bombg;
	}

	private ViewHolder mHolder;

	class MyGalleryOnItemSelectedListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
								   long id) {

			// Stores the new position and re-binds the visible rows so only the selected one is
			// drawn large; setting isSleep also makes the next timer tick skip its step.
			selectPosition = pos;
			touchMove = true;
			isSleep = true;
			adapter.notifyDataSetChanged();

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	class MyOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
								long id) {
			ModelBean bean = list.get(pos % listCount);
			ViewHelper.onHotTagClick(bean.getString("product_id"));
			ViewHelper.quanOnClick((BaseActivity) quanFragment.getContext(), bean);
		}

	}

	class MyOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			isSleep = true;
			return false;
		}

	}

	public boolean getisMove() {
		return touchMove;
	}

	public void setTouchMove(boolean isMove) {
		touchMove = isMove;
	}

	/**
	 * Runs until the fragment reports destroyed; the check after each sleep stops a step that
	 * would land after destruction.
	 */
	private void createGalleryThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				while (!quanFragment.getIsDestory()) {

					try {
						Thread.sleep(3 * 1000);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
					if (quanFragment.getIsDestory()) {
						break;
					}
					if (!isSleep && quanFragment != null && !quanFragment.getIsSleep()) {
						handler.sendEmptyMessage(0);
					}
					isSleep = false;
				}

			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Steps right until the selection reaches listCount * 95, then jumps back to listCount
			// * 10; both are multiples of listCount, so with 5 items the jump from 475 to 50 keeps
			// the first item shown. With no items nothing happens.
			if (selectPosition < listCount * 95 && listCount != 0) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			} else {
				if (listCount != 0) {
					setSelection(listCount * 10);
				}
			}
			super.handleMessage(msg);
		}

	};
}
