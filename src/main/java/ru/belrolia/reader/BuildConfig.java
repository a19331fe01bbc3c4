package ru.belrolia.reader;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.belrolia.reader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rian";
  public static final int VERSION_CODE = 221;
  public static final String VERSION_NAME = "4.2.1";
}
