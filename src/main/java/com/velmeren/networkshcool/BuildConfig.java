package com.velmeren.networkshcool;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.velmeren.networkshcool";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "normalPure";
    public static final int VERSION_CODE = 150;
    public static final String VERSION_NAME = "2.23.1";
    public static final String company_id = "";
    public static final String company_domain = "www";
    public static final String home_ext_url = "";
    public static final boolean is_show_email_verify = true;
    public static final boolean is_show_qr_code_notify = true;
    public static final boolean is_show_ai = false;
    public static final String user_agreement_company = "menke";
    public static final String user_agreement_custom_ext = "";
    public static final String FLAVOR_channel = "pure";
    public static final String FLAVOR_company = "normal";
}
