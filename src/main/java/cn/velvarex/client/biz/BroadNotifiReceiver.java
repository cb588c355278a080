/*
 * Broadcast receiver whose onReceive ignores every intent it receives, doing nothing.
 */
package cn.velvarex.client.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadNotifiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
