package com.torvelia.voip.call;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.torvelia.voip.call";

  public static final String BUILD_TYPE = "release";
}
