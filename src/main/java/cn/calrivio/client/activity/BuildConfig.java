package cn.calrivio.client.activity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.calrivio.client.activity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xg4e63a7-aa3-f45";
  public static final int VERSION_CODE = 123;
  public static final String VERSION_NAME = "4.0.3";
}
