/*
 * Application subclass that, on process start, sets up a log producer and a crash-report label,
 * then copies this build's company settings into the shared TKExtManage singleton.
 */
package com.velmeren.networkshcool;

import com.zalnotra.tools.FunctionSetManage;
import com.obnovex.cloudplayer.corelibrary.TKBaseApplication;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.utils.AliLogUtils;
import com.velmeren.networkshcool.baselibrary.utils.NSLog;

public class MyApplication extends TKBaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AliLogUtils.INSTANCE.initProducer(this);
        // The conditional binds before concatenation, so with logging on the label is just
        // "menkeTest"; otherwise it becomes "menke2.23.1".
        FunctionSetManage.getInstance().setCarshEnterprise(NSLog.enableLog ? "menkeTest" : "menke" + BuildConfig.VERSION_NAME);

        //公司定制化配置信息
        TKExtManage tkExtManage = TKExtManage.getInstance();
        // Each value is a compile-time BuildConfig constant, so these settings change only with a
        // different build.
        tkExtManage.setCompanyId(BuildConfig.company_id);
        tkExtManage.setCompanyDomain(BuildConfig.company_domain);
        tkExtManage.setHomeExtUrl(BuildConfig.home_ext_url);
        tkExtManage.setShowEmailVerify(BuildConfig.is_show_email_verify);
        tkExtManage.setShowQRCodeNotify(BuildConfig.is_show_qr_code_notify);
        tkExtManage.setShowAi(BuildConfig.is_show_ai);
        tkExtManage.setUserAgreementCompany(BuildConfig.user_agreement_company);
        tkExtManage.setUserAgreementCustomExt(BuildConfig.user_agreement_custom_ext);
    }
}
