package com.ixmerel.tools;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixmerel.tools";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "1.0.2";
  @Deprecated
  public static final String PACKAGE_NAME = "com.ixmerel.tools";
}
