package net.dorletia.app.zetacore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "net.dorletia.app.zetacore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final String ZETA_CLIENT_VERSION = "0.2.1";
  public static final String BASE_URL = "https://app.dorletia.net/";
  public static final String BASE_URL_TRACK = "https://track.api.dorletia.net/";
  public static final String EU_BASE_URL = "https://api.eu.dorletia.net/";
  public static final String EU_BASE_URL_TRACK = "https://track.eu.dorletia.net/";
}
