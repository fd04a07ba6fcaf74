/*
 * Starts a SchoolBackend and points the app at it through the BackendHost.KEY system property. It
 * then prints facts about the Application that Robolectric created. Finally it builds the
 * manifest's launcher Activity and uses print to walk that Activity's view tree, listing the
 * visible texts.
 */
package com.velmeren.networkshcool;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnovex.cloudplayer.corelibrary.TKBaseApplication;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;
import com.zalnotra.tools.FunctionSetManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.SchoolBackend;

/**
 * Starts the app under Robolectric, its host here, with the backend stand-in, builds the
 * manifest's launcher Activity and prints what it shows: {@code mvn -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        SchoolBackend backend = new SchoolBackend();
        // The URL uses the port that start(0) returns. It is set before the launcher Activity is
        // built, so any code that reads this property during setup sees the local address.
        System.setProperty(BackendHost.KEY, "http://127.0.0.1:" + backend.start(0));
        Application app = RuntimeEnvironment.getApplication();
        TKExtManage ext = TKExtManage.getInstance();
        System.out.println("Application: " + app.getClass().getName()
                + " (" + app.getString(ext.getAppNameRes(app)) + ")");
        System.out.println("static context set: " + (TKBaseApplication.myApplication == app));
        System.out.println("crash tag: " + FunctionSetManage.getInstance().getCarshEnterprise());
        System.out.println("company: id='" + ext.getCompanyId() + "' domain='" + ext.getCompanyDomain()
                + "' agreement='" + ext.getUserAgreementCompany() + "'");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by name from the launch Intent's component. setup() takes it through
        // create, start and resume, so its views exist before print runs.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launcher: " + screen.getClass().getSimpleName() + " on " + System.getProperty(BackendHost.KEY));
        print(screen.getWindow().getDecorView());
        backend.stop();
    }

    private static void print(View v) {
        // A hidden view is skipped along with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // EditText is checked first because it is itself a TextView. Any other clickable
            // TextView counts as a button.
            String kind = v instanceof EditText ? "field" : v.isClickable() ? "button" : "text";
            if (t.length() > 0 || t.getHint() != null) {
                // Text takes precedence over hint. An empty field with hint Phone prints "  field:
                // [Phone]", and a view with neither is left out.
                System.out.println("  " + kind + ": " + (t.length() > 0 ? t.getText() : "[" + t.getHint() + "]"));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
