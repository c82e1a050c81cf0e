package com.solrilix.travel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solrilix.travel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 302000012;
  public static final String VERSION_NAME = "3.2.1";
  public static final String BaseUrl = "https://backend.example/";
  public static final String H5Url = "http://web.example/";
  public static final String MallUrl = "https://backend.example/";
}
