/*
 * Countdown view with hour, minute and second TextViews. Each constructor and init inflate
 * home_item_timeview once, and init formats a remaining-seconds value into two-digit fields.
 */
package cn.velvarex.client.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrivio.client.activity.R;
import cn.calrivio.client.activity.base.BaseActivity;

/**
 * 带文字的倒计时控件
 */
public class HomeCountdownView extends LinearLayout {

	private TextView tx_hour;
	private TextView tx_min;
	private TextView tx_second;

	private void initView() {
		// Re-inflates only when the view has no children or the hour field is missing, so repeated
		// init calls keep the same children.
		if (getChildCount() == 0 || tx_hour == null) {
			removeAllViews();
			View view = LayoutInflater.from(getContext()).inflate(R.layout.home_item_timeview, this, false);
			tx_hour = (TextView) view.findViewById(R.id.tx_hour);
			tx_min = (TextView) view.findViewById(R.id.tx_min);
			tx_second = (TextView) view.findViewById(R.id.tx_second);
			addView(view);
		}

	}

	@RequiresApi(api = 21)
	public HomeCountdownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	public HomeCountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public HomeCountdownView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HomeCountdownView(Context context) {
		super(context);
		initView();
	}

	// 按剩余秒数显示时、分、秒，小时最多显示99
	public void init(BaseActivity act, long time) {
		initView();
		// Hours are not wrapped into days: 90061 seconds shows 25 hours, 01 minute and 01 second.
		String hour = String.valueOf((time) / (60 * 60));
		String min = String.valueOf(((time % (24 * 60 * 60)) % (60 * 60)) / 60);
		String sencond = String.valueOf(((time % (24 * 60 * 60)) % (60 * 60)) % 60);


		if (hour.length() == 1) {
			hour = "0" + hour;
		} else if (hour.length() > 2) {
			hour = "99";
		}

		if (min.length() == 1) {
			min = "0" + min;
		}
		if (sencond.length() == 1) {
			sencond = "0" + sencond;
		}


		tx_hour.setText(hour);
		tx_min.setText(min);
		tx_second.setText(sencond);

	}

}
