package net.solsaro.android.talos;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "net.solsaro.android.talos.shenyang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ShenYang";
  public static final int VERSION_CODE = 382;
  public static final String VERSION_NAME = "3.82";
}
