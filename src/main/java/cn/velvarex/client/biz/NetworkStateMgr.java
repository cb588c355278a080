/*
 * Answers two connectivity questions through ConnectivityManager: whether the mobile or Wi-Fi
 * network is connected now, and whether an active network is available.
 */
package cn.velvarex.client.biz;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateMgr {

    private static String TAG = "NetworkStateMgr";

    public static boolean IsNetConnected(Context context) {

        ConnectivityManager connectivity =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        android.net.NetworkInfo gprs =
                connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        android.net.NetworkInfo wifi =
                connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // 没有移动网络或WiFi的设备上对应的NetworkInfo为null
        return (gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected());
    }

    public static boolean IsNetOpened(Context context) {
        boolean flag=true;
        ConnectivityManager cm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info=cm.getActiveNetworkInfo();
        // Available is weaker than connected, since an available network need not be connected
        // yet, so this can be true where IsNetConnected is false. No active network gives false.
        if(info==null||!info.isAvailable()){
            flag=false;
        }
        return flag;
    }
}
