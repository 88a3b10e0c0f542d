package cn.lanrano.xiaowo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.lanrano.xiaowo";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 414;
  public static final String VERSION_NAME = "4.1.4";
}
