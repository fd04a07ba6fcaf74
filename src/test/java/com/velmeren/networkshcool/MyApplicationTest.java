/*
 * Checks under Robolectric that the application the runner creates is MyApplication and that its
 * start sets up the base library's static application reference, the crash tag and the extension
 * manager's company settings, as asserted here.
 */
package com.velmeren.networkshcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obnovex.cloudplayer.corelibrary.TKBaseApplication;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.zalnotra.tools.FunctionSetManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startSetsCompanyConfigAndCrashTag() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // assertSame checks identity, so an equal but separate application instance stored in the
        // static field would fail.
        assertSame(app, TKBaseApplication.myApplication);
        // logging is off in this build, so the version is appended to the crash tag
        assertEquals("menke2.23.1", FunctionSetManage.getInstance().getCarshEnterprise());
        TKExtManage ext = TKExtManage.getInstance();
        assertEquals("", ext.getCompanyId());
        assertEquals("www", ext.getCompanyDomain());
        assertEquals("menke", ext.getUserAgreementCompany());
        // Compares the resolved texts, not resource ids, so getAppNameRes may return a different
        // id as long as its text matches; the next assertion rules out both being empty.
        assertEquals(app.getString(R.string.app_name), app.getString(ext.getAppNameRes(app)));
        assertFalse(app.getString(R.string.app_name).isEmpty());
    }
}
