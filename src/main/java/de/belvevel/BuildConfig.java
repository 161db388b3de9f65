package de.belvevel;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ch.belvevel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "CH";
  public static final int VERSION_CODE = 161421014;
  public static final String VERSION_NAME = "2.1.13";
}
