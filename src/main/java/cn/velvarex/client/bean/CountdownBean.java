/*
 * Holds the state for one countdown display: an int time, an id, a root view, and the text views
 * it is shown in. Those views are either one combined view or separate day, hour, minute and
 * second views. It has no timing logic, so callers update time and fill the views themselves.
 */
package cn.velvarex.client.bean;

import android.view.View;
import android.widget.TextView;

/*倒计时实体类*/
public class CountdownBean {
	private int time;
	private TextView tv;
	private TextView tx_day;
	private TextView tx_hour;
	private TextView tx_min;
	private TextView tx_second;
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public TextView getTv() {
		return tv;
	}
	public void setTv(TextView tv) {
		this.tv = tv;
	}
	private int id;
	private View view;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
	/**
	 * This overload of setTv fills the four per-unit views and leaves the single tv field
	 * untouched.
	 */
	public void setTv(TextView tx_day,TextView tx_hour,TextView tx_min,TextView tx_second) {
		this.tx_day = tx_day;
		this.tx_hour = tx_hour;
		this.tx_min = tx_min;
		this.tx_second = tx_second;
	}
	public TextView getTxDay(){
		return tx_day;
	}
	public TextView getTxHour(){
		return tx_hour;
	}
	public TextView getTxMin(){
		return tx_min;
	}
	public TextView getTxSecond(){
		return tx_second;
	}
	public TextView daystr;
	public void setPopTvView(TextView view){
		this.daystr = view;
		
	}
	public TextView getPopTvView(){
		return daystr;
	}
}
