package com.velderex.ConferenceApp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velderex.Example_Care_Group";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zgwb";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.1.1";
}
