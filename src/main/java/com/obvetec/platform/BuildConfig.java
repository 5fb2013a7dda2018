package com.obvetec.platform;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean LOG_DEBUG = false;
    public static final String APPLICATION_ID = "com.obvetec.platform";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "blueocean";
    public static final int VERSION_CODE = 16;
    public static final String VERSION_NAME = "2.1";
}
