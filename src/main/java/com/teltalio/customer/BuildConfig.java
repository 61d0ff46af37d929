package com.teltalio.customer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.teltalio.customer.zyht";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zyhtYPT";
  public static final int VERSION_CODE = 2018020900;
  public static final String VERSION_NAME = "3.9.16";
}
