package com.brarilio.calsadex;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.client.android.app.samplediner";
    public static final String BASE_URL = "https://storefront.example";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "sample-diner";
    public static final String OAUTH_BASE_URL = "samplediner://oauth";
    public static final String UL_BASE_URL = "samplediner://stores";
    public static final int VERSION_CODE = 2027051001;
    public static final String VERSION_NAME = "2.51.1";
}
