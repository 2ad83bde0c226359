package com.melvezo.wargame;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_RELEASE = true;


  public static final boolean IS_TEST = false;

  public static final String buildTime = "2020/10/04 15:29:39";

  public static final String APPLICATION_ID = "com.melvezo.wargame";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.34";
}
