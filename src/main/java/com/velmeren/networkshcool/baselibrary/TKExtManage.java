/*
 * Eager singleton whose fields stay null or false until a setter runs, so reads made before the
 * Application sets them see those defaults. The fields are neither volatile nor guarded, so a
 * value set on one thread is not promised visible on another without other synchronisation.
 */
package com.velmeren.networkshcool.baselibrary;

import android.content.Context;

/**
 * The company customisation of this build (BuildConfig flavour values), set by the Application
 * at start and read wherever the app shows or sends company-specific values.
 */
public class TKExtManage {
    private static final TKExtManage instance = new TKExtManage();

    private String companyId;
    private String companyDomain;
    private String homeExtUrl;
    /**
     * Defaults to false until set, as does every boolean here.
     */
    private boolean showEmailVerify;
    private boolean showQRCodeNotify;
    private boolean showAi;
    private String userAgreementCompany;
    private String userAgreementCustomExt;

    public static TKExtManage getInstance() {
        return instance;
    }

    /**
     * Kept as a String. ApiService sends company_id as a String in smsLogined but as an int in
     * getUploadFileMaxSize and uploadCloudFiles, so for those calls this value has to be turned
     * into a number.
     */
    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyDomain() {
        return companyDomain;
    }

    public void setCompanyDomain(String companyDomain) {
        this.companyDomain = companyDomain;
    }

    public void setHomeExtUrl(String homeExtUrl) {
        this.homeExtUrl = homeExtUrl;
    }

    public void setShowEmailVerify(boolean showEmailVerify) {
        this.showEmailVerify = showEmailVerify;
    }

    public void setShowQRCodeNotify(boolean showQRCodeNotify) {
        this.showQRCodeNotify = showQRCodeNotify;
    }

    public boolean isShowAi() {
        return showAi;
    }

    public void setShowAi(boolean showAi) {
        this.showAi = showAi;
    }

    public String getUserAgreementCompany() {
        return userAgreementCompany;
    }

    public void setUserAgreementCompany(String userAgreementCompany) {
        this.userAgreementCompany = userAgreementCompany;
    }

    public void setUserAgreementCustomExt(String userAgreementCustomExt) {
        this.userAgreementCustomExt = userAgreementCustomExt;
    }

    /** The app's name as the user agreement and the dialogs show it. */
    public int getAppNameRes(Context context) {
        // Returns a string resource id, not text; resolve it with context.getString.
        return R.string.app_name;
    }
}
