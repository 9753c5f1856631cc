package com.solbelio.businesscard;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.visiting.businesscardmaker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "businessCard";
  public static final int VERSION_CODE = 102000;
  public static final String VERSION_NAME = "10.2";
  public static final boolean PRERELEASE = false;
  public static final boolean RELEASE = true;
}
