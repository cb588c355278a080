/*
 * Reads a device identifier, the serving cell identity and the last known position from the
 * Android telephony and location services. Both managers are cached in static fields the first
 * time a non-null Context arrives, and later calls reuse them even with a null Context. The
 * identifier is cached too, in the public static ck, so its lookup runs once per process unless ck
 * is emptied.
 */
package cn.velvarex.client.biz;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Date;

/**
 * 功能描述：封装和本地连接
 */
public class LocalConnector {

    private static TelephonyManager telephoneManager = null;
    private static LocationManager locationManager = null;

    private LocalConnector() {
    }

    /**
     * Empty means no key has been found yet; once it is non-empty, getClientKey returns it without
     * querying again.
     */
    public static String ck = "";

    /**
     * 获取客户端唯一标识
     *
     * @param context
     * @return
     */
    public static String getClientKey(Context context) {
        if (telephoneManager == null && context != null) {
            telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        // Without a TelephonyManager, this returns ck as it stands, which can be the empty string
        // rather than null.
        if (telephoneManager == null || !TextUtils.isEmpty(ck)) {
            return ck;
        }

        // Sources are tried in order: the subscriber ID needs at least 15 characters, then the SIM
        // serial or the device ID needs at least 10. Example: a 12-character subscriber ID is
        // rejected and a 20-character SIM serial is kept.
        ck = telephoneManager.getSubscriberId();
        if (ck == null || ck.length() < 15) {
            ck = telephoneManager.getSimSerialNumber();
        }

        if (ck == null || ck.length() < 10) {
            ck = telephoneManager.getDeviceId();
        }

        if (ck == null || ck.length() < 10) {
            // Resetting to empty makes the next call retry the lookup.
            ck = "";
            return null;
        }

        return ck;
    }

    /**
     * 获取小区的信息
     *
     * @param context
     * @return
     */
    public static String[] getCGI(Context context) {
        if (context != null && telephoneManager == null) {
            telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        if (telephoneManager == null) {
            return null;
        }

        String mcc = null;
        String mnc = null;
        String cid = null;
        String lac = null;

        // 返回当前在使用网络的的mcc和mnc
        String operator = telephoneManager.getNetworkOperator();
        // The network operator string is the 3-digit MCC followed by the MNC; requiring more than
        // 4 characters ensures at least two MNC digits. Example: "12345" gives mcc "123" and mnc
        // "45".
        if (operator != null && operator.length() > 4) {
            mcc = operator.substring(0, 3);
            mnc = operator.substring(3);
        }

        // 返回当前连接的基站信息
        CellLocation cellLocation = telephoneManager.getCellLocation();
        if (cellLocation != null) {
            String celllac = cellLocation.toString();
            if (celllac != null) {
                // Expects toString() in the form "[lac,cid,...]". The brackets are stripped and
                // the first two fields kept, with -1 taken as unknown. Example: "[4100,2055,-1]"
                // gives lac "4100" and cid "2055".
                String celllacs[] = celllac.substring(1, celllac.length() - 1).split(",");
                if (celllacs != null && celllacs.length > 1) {
                    if (!"-1".equals(celllacs[0]))
                        lac = celllacs[0];
                    if (!"-1".equals(celllacs[1]))
                        cid = celllacs[1];
                }
            }
        }

        if (mcc == null || mnc == null || cid == null || lac == null) {
            return null;
        }
        String[] cgis = {
                mcc, mnc, lac, cid
        };

        return cgis;
    }

    /**
     * 获取经纬度信息
     *
     * @param context
     * @return
     */
    public static Double[] getLocation(Context context) {
        if (context != null && locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        if (locationManager == null) {
            return null;
        }

        Double gx = null;
        Double gy = null;
        Double lx = null;
        Double ly = null;
        // Any exception from the providers, such as a SecurityException without location
        // permission, is swallowed and leads to a null return.
        try {
            // The network provider is asked only when GPS has no fix at all. A GPS fix older than
            // five minutes (300000 ms) gives no position rather than a fallback.
            Location bestLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // 当GPS信号弱没获取到位置的时候又从网络获取
            if (bestLoc != null) {
                long curtime = new Date().getTime();
                long gpstime = bestLoc.getTime();
                // 超过了5分钟的数据不需要获取
                if (curtime - gpstime < 5 * 60 * 1000) {
                    gx = bestLoc.getLongitude();
                    gy = bestLoc.getLatitude();
                }
            } else {
                try {
                    bestLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } catch (IllegalArgumentException ex) {
                }
                if (bestLoc != null) {
                    lx = bestLoc.getLongitude();
                    ly = bestLoc.getLatitude();
                }
            }
        } catch (Exception ex) {
        }

        // Returns {longitude, latitude} from whichever provider supplied them, or null if neither
        // did.
        if ((lx == null && ly == null) && (gx == null && gy == null)) {
            return null;
        } else if (gx != null || gy != null) {
            Double[] l = {
                    gx, gy
            };
            return l;
        } else if (lx != null || ly != null) {
            Double[] l = {
                    lx, ly
            };
            return l;
        }

        return null;
    }

}
