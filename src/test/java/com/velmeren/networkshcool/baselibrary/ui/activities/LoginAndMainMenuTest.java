package com.velmeren.networkshcool.baselibrary.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.SchoolBackend;

/** Login from the launcher screen and the main screen, through the real screens and presenters against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndMainMenuTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = new SchoolBackend();
        System.setProperty(BackendHost.KEY, "http://127.0.0.1:" + backend.start(0));
        MySPUtilsUser.getInstance().saveUserToken("");
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty(BackendHost.KEY);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Logs in on AccountLoginActivity and returns the screen it opened, or null. */
    private Intent login(String phone, String pwd) throws InterruptedException {
        AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) screen.findViewById(R.id.et_pwd)).setText(pwd);
        screen.findViewById(R.id.iv_user_privacy).performClick();
        screen.findViewById(R.id.tv_confirm).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(screen).getNextStartedActivity()) != null || ShadowToast.getTextOfLatestToast() != null);
        return next[0];
    }

    @Test
    public void passwordLoginReachesMainMenu() throws Exception {
        assertEquals(MainMenuActivity.class.getName(), login("13800000001", "teach123").getComponent().getClassName());
        assertEquals("7", MySPUtilsUser.getInstance().getUserIdentity());
        assertEquals(ChooseIdentityActivity.class.getName(), login("13800000003", "learn123").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        login("13800000001", "nope");
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainMenuShowsUserNoticesToDosAndLessons() throws Exception {
        login("13800000001", "teach123");
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        LinearLayout lessons = main.findViewById(R.id.ll_last_lessons);
        waitFor(() -> lessons.getChildCount() > 0 && main.dealNumInfo != null
                && ((TextView) main.findViewById(R.id.tv_nickname)).length() > 0
                && ((TextView) main.findViewById(R.id.tv_notice_num)).length() > 0);
        assertEquals("Ms Lin", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("Teacher", ((TextView) main.findViewById(R.id.tv_identity)).getText().toString());
        assertEquals("New notices: 3", ((TextView) main.findViewById(R.id.tv_notice_num)).getText().toString());
        assertEquals("To-dos: 3", ((TextView) main.findViewById(R.id.tv_deal_num)).getText().toString());
        assertEquals(3, lessons.getChildCount());
        assertTrue(((TextView) lessons.getChildAt(0)).getText().toString().startsWith("Fractions"));
    }

    @Test
    public void personalSettingsShowsTheAccountAndLogsOut() throws Exception {
        login("13800000002", "learn123");
        PersonalSettingsActivity settings = Robolectric.buildActivity(PersonalSettingsActivity.class).setup().get();
        TextView email = settings.findViewById(R.id.tv_email);
        waitFor(() -> email.length() > 0);
        assertEquals("tom@school.example", email.getText().toString());
        settings.findViewById(R.id.tv_logout).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals(AccountLoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("", MySPUtilsUser.getInstance().getUserToken());
    }
}
