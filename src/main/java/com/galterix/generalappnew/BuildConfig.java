package com.galterix.generalappnew;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean RELEASE = Boolean.parseBoolean("true");
  public static final boolean PRERELEASE = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.visiting.businesscardmaker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "businessCard";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "9.2";
}
