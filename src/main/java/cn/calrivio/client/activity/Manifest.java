/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package cn.calrivio.client.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.calrivio.client.activity.permission.JPUSH_MESSAGE";
    }
}
