package com.velmeren.networkshcool;

import android.app.Application;

import com.obnovex.cloudplayer.corelibrary.TKBaseApplication;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.zalnotra.tools.FunctionSetManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, and prints what it shows:
 * {@code mvn -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        TKExtManage ext = TKExtManage.getInstance();
        System.out.println("Application: " + app.getClass().getName()
                + " (" + app.getString(ext.getAppNameRes(app)) + ")");
        System.out.println("static context set: " + (TKBaseApplication.myApplication == app));
        System.out.println("crash tag: " + FunctionSetManage.getInstance().getCarshEnterprise());
        System.out.println("company: id='" + ext.getCompanyId() + "' domain='" + ext.getCompanyDomain()
                + "' agreement='" + ext.getUserAgreementCompany() + "'");
    }
}
