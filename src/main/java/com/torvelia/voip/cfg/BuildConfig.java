package com.torvelia.voip.cfg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.torvelia.voip.cfg";
  public static final String BUILD_TYPE = "release";
}
