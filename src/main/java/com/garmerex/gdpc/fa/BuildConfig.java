package com.garmerex.gdpc.fa;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tkm.crf";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "franceLiveStormStandard";
    public static final int VERSION_CODE = 4687;
    public static final String VERSION_NAME = "3.9.0";
    // Fields from build type: release
    public static final long BUILD_TIMESTAMP = 1646397001058L;
    // Fields from product flavor: france
    public static final String FLAVOR_society = "france";
    public static final String STORM_API_URL = "https://content-api.example/latest";
    public static final String STORM_API_BASE = "https://content-api.example";
    public static final String STORM_API_VERSION = "latest";
    public static final String STORM_ORG_ID = "YOUR_STORM_ORG_ID";
    public static final String STORM_APP_ID = "YOUR_STORM_APP_ID";
    public static final String STORM_ORG_NAME = "GDPC";
    public static final String STORM_APP_NAME = "YOUR_STORM_APP_NAME";
    // Fields from product flavor: liveStorm
    public static final String FLAVOR_storm = "liveStorm";
    // Fields from product flavor: standard
    public static final String FLAVOR_previewable = "standard";
}
