package com.samsung.ipolis;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.samsung.ipolis";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.8.8";
  public static final int VERSION_CODE = 202304271;
}
