package com.obmelio.xwebchat;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.obmelio.xwebchat";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3048;
  public static final String VERSION_NAME = "1.0.1";
  public static final long _BUILDINFO_TIMESTAMP = 1714464605887L;
}
