package cn.velvarex.client.view;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

/**
 * 把活动提醒加入系统日历
 */
public class XigouCalander {

	/**
	 * Opens the calendar's new-event screen filled in. time is the start as Unix seconds.
	 */
	public static void addCalendarEvent(Context ctx, String title, String url, String time) {
		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.Events.TITLE, title);
		intent.putExtra(CalendarContract.Events.DESCRIPTION, url);
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, Long.parseLong(time) * 1000);
		ctx.startActivity(intent);
	}
}
