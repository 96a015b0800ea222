package com.fenrania.kq360;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenrania.kq360";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "channel_yingyonghui";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.2";
}
