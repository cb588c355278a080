/*
 * Holds app-wide constants plus a channel value read from the application's manifest meta-data.
 * getSource looks up the key once and caches a non-empty result in a static field for later calls.
 */
package cn.velvarex.client.conf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * @Description: 常量类
 */

public class Const {

    /**
     * An empty string means not loaded yet, so if the meta-data lookup yields an empty value, it
     * is repeated on every getSource call.
     */
    private static String SOURCE = "";

    /** 数据库版本号 */
    public static final int DBVERSION = 1;

    public static final String APP_V = "";

    public static final int MsgSendType = 1;

    public static final String HASH_STRING_SUFFIX = "YOUR_HASH_STRING_SUFFIX";

    public static final String URL_SOURCE = "app";

    public static final String URL_H5SOURCE = "";

    public static String VERSION;// 版本

    public static final String VERID = "123";

    public static String CLIENTINFO = Build.MODEL;

    public static int TRACKCODE = 1;

    /**
     * 获取渠道号
     */
    public static String getSource(Context context) {
        if (TextUtils.isEmpty(SOURCE)) {
            SOURCE = getApplicationMetaValue(context, "XIGOU_CHANNEL");
        }
        return SOURCE;
    }

    /**
     * Returns an empty string when the package lookup fails; otherwise it returns whatever the
     * meta-data bundle holds under the name, which may be null.
     */
    private static String getApplicationMetaValue(Context context, String name) {
        ApplicationInfo appInfo;
        String value = "";
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static final String SHOPPARAM = "aaa~.~";


    public static final boolean isPrintLog = false;
}
