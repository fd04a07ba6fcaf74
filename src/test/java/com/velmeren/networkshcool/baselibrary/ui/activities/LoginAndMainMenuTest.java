/*
 * Drives sign-in and the main and settings screens under Robolectric against a SchoolBackend
 * started for each test. It covers password, code-by-phone and code-by-email login, the consent
 * dialog, password reset, logout and the update download. signIn and the helpers sendCode,
 * codeScreen and enterCode return the Intent a screen started; most tests build the next screen
 * from that Intent, so the flow runs one screen at a time. waitHeld polls a condition, and the
 * `next[0] != null || (next[0] = …) != null` form keeps the first started Intent, because
 * getNextStartedActivity removes it from the shadow's queue. start empties the saved token so each
 * test begins signed out.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import static com.velmeren.networkshcool.SchoolScreens.signIn;
import static com.velmeren.networkshcool.SchoolScreens.waitHeld;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;
import com.velmeren.networkshcool.baselibrary.entity.UserCompany;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.dialog.LocaleSelectDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.UnregisterDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.UserConsentDialog;
import com.velmeren.networkshcool.baselibrary.ui.webview.UserAgreementActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppCacheManager;
import com.velmeren.networkshcool.baselibrary.utils.FastDoubleClickUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.SchoolBackend;

/** Login from the launcher screen and the main screen, through the real screens and presenters against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndMainMenuTest {
    /**
     * Assigned in start and passed to SchoolScreens.stop in stop.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
        // An empty token means no session is carried over from an earlier test in the same JVM.
        MySPUtilsUser.getInstance().saveUserToken("");
        // the last tap's time is static and this test's clock may start before it
        FastDoubleClickUtils.isFastDoubleClick(0);
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    @Test
    public void passwordLoginReachesMainMenu() throws Exception {
        // The teacher's password login lands on the main screen and saves identity "7".
        assertEquals(MainMenuActivity.class.getName(), signIn("13800000001", "teach123").getComponent().getClassName());
        assertEquals("7", MySPUtilsUser.getInstance().getUserIdentity());
        // This account has more than one identity, so the login leads to the identity chooser
        // instead of the main screen.
        Intent choose = signIn("13800000003", "learn123");
        assertEquals(ChooseIdentityActivity.class.getName(), choose.getComponent().getClassName());
        ChooseIdentityActivity identities = Robolectric.buildActivity(ChooseIdentityActivity.class, choose).setup().get();
        identities.findViewById(R.id.tv_teacher).performClick();
        Intent[] next = new Intent[1];
        // Polls until the chooser starts a screen; the array keeps the Intent once it is taken
        // from the queue.
        waitHeld(() -> next[0] != null || (next[0] = shadowOf(identities).getNextStartedActivity()) != null);
        assertEquals(MainMenuActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("7", MySPUtilsUser.getInstance().getUserIdentity());
    }

    @Test
    public void aPasswordLoginKeepsNoPasswordOnTheDevice() throws Exception {
        assertEquals(MainMenuActivity.class.getName(), signIn("13800000001", "teach123").getComponent().getClassName());
        // No value in the "user_info" preferences equals the password that was typed.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).getAll().containsValue("teach123"));
    }

    /** Passes the captcha of the code screen and has a code sent to the account typed there. */
    private static void sendCode(VerifyActivity verify) throws InterruptedException {
        TextView send = verify.findViewById(R.id.tv_send_verify_code);
        // the first tap only fetches the captcha settings; with them, the captcha page opens
        waitHeld(() -> {
            send.performClick();
            // Taps are repeated until the captcha page's web view shows.
            return verify.findViewById(R.id.webView).isShown();
        });
        // With the page shown, jsResults is called with (1, 1). The wait below checks that the
        // send button's label turned to "Resend", which marks a sent code.
        verify.jsResults(1, 1);
        waitHeld(() -> send.getText().toString().startsWith("Resend"));
    }

    /** Opens the code screen from the login screen for the account and has a code sent to it. */
    private VerifyActivity codeScreen(String account) throws InterruptedException {
        // The account is typed on the login screen before switching to code login, so the code
        // screen gets it through its Intent.
        AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.et_phone)).setText(account);
        screen.findViewById(R.id.tv_use_verify_code).performClick();
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        sendCode(verify);
        return verify;
    }

    /** Enters the code and returns the screen it opened, or null after a toast. */
    private static Intent enterCode(VerifyActivity verify, String code) throws InterruptedException {
        // Clears old toasts, so both nextOrToast and the caller's toast check see only this
        // attempt's toast.
        ShadowToast.reset();
        ((TextView) verify.findViewById(R.id.et_pwd)).setText(code);
        // Lets one second of main-looper time pass after typing, so tasks that the text change
        // posted with a delay run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        verify.findViewById(R.id.tv_confirm).performClick();
        // The started Intent, or null when the screen showed a toast instead.
        return SchoolScreens.nextOrToast(verify);
    }

    @Test
    public void codeLoginByPhoneOrEmailReachesMainMenu() throws Exception {
        VerifyActivity phone = codeScreen("13800000002");
        // A wrong code stays on the screen with a toast; the right code then reaches the main
        // screen on the same code screen.
        assertNull(enterCode(phone, "000000"));
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertEquals(MainMenuActivity.class.getName(), enterCode(phone, "246810").getComponent().getClassName());
        // Clears the token so the email login starts signed out, just as the phone login did.
        MySPUtilsUser.getInstance().saveUserToken("");
        assertEquals(MainMenuActivity.class.getName(), enterCode(codeScreen("tom@school.example"), "246810").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        signIn("13800000001", "nope");
        // Polls until the server's message is the latest toast.
        waitHeld(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mainMenuShowsUserNoticesToDosAndLessons() throws Exception {
        signIn("13800000001", "teach123");
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        LinearLayout lessons = main.findViewById(R.id.ll_last_lessons);
        // The lessons, to-do counts, nickname and notice count each load separately; all four must
        // be in before anything is checked.
        waitHeld(() -> lessons.getChildCount() > 0 && main.dealNumInfo != null
                && ((TextView) main.findViewById(R.id.tv_nickname)).length() > 0
                && ((TextView) main.findViewById(R.id.tv_notice_num)).length() > 0);
        assertEquals("Ms Lin", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("Teacher", ((TextView) main.findViewById(R.id.tv_identity)).getText().toString());
        assertEquals("New notices: 3", ((TextView) main.findViewById(R.id.tv_notice_num)).getText().toString());
        assertEquals("To-dos: 2", ((TextView) main.findViewById(R.id.tv_deal_num)).getText().toString());
        assertEquals(4, lessons.getChildCount());
        assertTrue(((TextView) lessons.getChildAt(1)).getText().toString().startsWith("Fractions"));
        RecyclerView rows = main.findViewById(R.id.rv_course);
        waitHeld(() -> rows.getAdapter().getItemCount() > 0);
        // Both times are formatted with %tF %tR in the JVM's default time zone, so the expected
        // text matches the row in whatever zone the test runs.
        assertEquals(String.format("%1$tF %1$tR-%2$tR", 1767952800000L, 1767955200000L), ((TextView) SchoolScreens.row(rows, 1).findViewById(R.id.class_time)).getText().toString());
    }

    @Test
    public void personalSettingsShowsTheAccountEditsTheNameAndLogsOut() throws Exception {
        // The main screen is built from the Intent the student's login started.
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, signIn("13800000002", "learn123")).setup().get();
        main.findViewById(R.id.tv_nickname).performClick();
        PersonalSettingsActivity settings = Robolectric.buildActivity(PersonalSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView email = settings.findViewById(R.id.tv_email);
        waitHeld(() -> email.length() > 0);
        assertEquals("tom@school.example", email.getText().toString());
        // Built without an Intent, just as the screen is opened from settings.
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        ((TextView) edit.findViewById(R.id.et_name)).setText("Thomas");
        edit.findViewById(R.id.tv_confirm).performClick();
        waitHeld(edit::isFinishing);
        // Called directly, so the settings screen reloads the account and shows the new name.
        settings.onResume();
        TextView name = settings.findViewById(R.id.tv_nickname);
        waitHeld(() -> name.getText().toString().equals("Thomas"));
        settings.findViewById(R.id.tv_unregister).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its tag after the looper is idled, which lets the fragment
        // transaction run.
        UnregisterDialog closing = (UnregisterDialog) settings.getSupportFragmentManager().findFragmentByTag("UnregisterDialog");
        assertEquals("To close your account, call customer service at 400-820-6688.", closing.binding.mUnregisterPhoneTv.getText().toString());
        closing.binding.mConfirmBtn.performClick();
        // Confirming starts the dialer with the same number the dialog shows.
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-6688", dial.getDataString());
        settings.findViewById(R.id.tv_logout).performClick();
        Intent[] next = new Intent[1];
        waitHeld(() -> next[0] != null || (next[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals(AccountLoginActivity.class.getName(), next[0].getComponent().getClassName());
        // Logout goes to the login screen and leaves the saved token empty.
        assertEquals("", MySPUtilsUser.getInstance().getUserToken());
    }

    /** Scrolls the screen to the view as a user would and tells whether it is then wholly on the screen. */
    private static boolean wholeOnScreenAfterScrolling(View v) {
        // With immediate true, scrolling parents move at once, without animation, to bring the
        // view's whole bounds on screen.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        Rect shown = new Rect();
        // Only counts when the visible part has the view's full height; a view cut off at the top
        // or bottom fails.
        return v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight();
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void aLandscapePhoneShowsTheMainScreensListsAndScrollsToEveryEntry() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, signIn("13800000001", "teach123")).setup().get();
        RecyclerView todos = main.findViewById(R.id.fl_deal).findViewById(R.id.rv_course_list), lessons = main.findViewById(R.id.rv_course);
        waitHeld(() -> todos.getAdapter().getItemCount() > 0 && lessons.getAdapter().getItemCount() > 0);
        // Both lists get a real height in the short landscape layout.
        assertTrue(todos.getHeight() > 0 && lessons.getHeight() > 0);
        assertTrue(wholeOnScreenAfterScrolling(main.findViewById(R.id.tv_live_course)));
        main.findViewById(R.id.tv_nickname).performClick();
        PersonalSettingsActivity settings = Robolectric.buildActivity(PersonalSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(wholeOnScreenAfterScrolling(settings.findViewById(R.id.tv_logout)));
    }

    @Test
    public void loginWithoutConsentAsksForItFirst() throws Exception {
        AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.et_phone)).setText("13800000002");
        ((TextView) screen.findViewById(R.id.et_pwd)).setText("learn123");
        // Without consent, confirming opens the consent dialog instead of signing in.
        screen.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UserConsentDialog dialog = (UserConsentDialog) screen.getSupportFragmentManager().findFragmentByTag("UserConsentDialog");
        ((Spanned) dialog.binding.tvHint.getText()).getSpans(0, dialog.binding.tvHint.length(), ClickableSpan.class)[0].onClick(dialog.binding.tvHint);
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The agreement URL is built from the backend host in the BackendHost.KEY system property
        // and the agreement company's name.
        assertEquals(System.getProperty(BackendHost.KEY) + "/agreement/" + TKExtManage.getInstance().getUserAgreementCompany() + "/user.html",
                shadowOf((WebView) agreement.findViewById(R.id.wv_useragreement)).getLastLoadedUrl());
        // Agreeing from the dialog signs in with the typed account and reaches the main screen.
        dialog.binding.tvAgreeAndLogin.performClick();
        Intent[] next = new Intent[1];
        waitHeld(() -> next[0] != null || (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(MainMenuActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void theConsentAskedBeforeTheScreenIsMadeAnewSignsInOnAgree() throws Exception {
        ActivityController<AccountLoginActivity> login = Robolectric.buildActivity(AccountLoginActivity.class).setup();
        ((TextView) login.get().findViewById(R.id.et_phone)).setText("13800000002");
        ((TextView) login.get().findViewById(R.id.et_pwd)).setText("learn123");
        login.get().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the system makes the screen anew (a setting changed, or the app came back from the background)
        AccountLoginActivity screen = login.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((UserConsentDialog) screen.getSupportFragmentManager().findFragmentByTag("UserConsentDialog")).binding.tvAgreeAndLogin.performClick();
        Intent[] next = new Intent[1];
        waitHeld(() -> next[0] != null || (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(MainMenuActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void resetPasswordBySmsCodeThenLogInWithTheNewOne() throws Exception {
        // The saved mobile number is the account the reset screen sends the code to.
        MySPUtilsUser.getInstance().saveUserMobile("13800000002");
        ChooseResetWayActivity way = Robolectric.buildActivity(ChooseResetWayActivity.class).setup().get();
        way.findViewById(R.id.mobile_check_ll).performClick();
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, shadowOf(way).getNextStartedActivity()).setup().get();
        sendCode(verify);
        enterCode(verify, "000000");
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        // The Intent the right code started opens the new-password screen.
        SetNewPasswordActivity set = Robolectric.buildActivity(SetNewPasswordActivity.class, enterCode(verify, "246810")).setup().get();
        ((TextView) set.findViewById(R.id.et_new_pwd)).setText("fresh123");
        set.findViewById(R.id.tv_confirm).performClick();
        Intent[] next = new Intent[1];
        waitHeld(() -> next[0] != null || (next[0] = shadowOf(set).getNextStartedActivity()) != null);
        assertEquals(AccountLoginActivity.class.getName(), next[0].getComponent().getClassName());
        // After the reset, the new password signs in.
        assertEquals(MainMenuActivity.class.getName(), signIn("13800000002", "fresh123").getComponent().getClassName());
    }

    @Test
    public void createCompanyFromSettings() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, signIn("13800000001", "teach123")).setup().get();
        main.findViewById(R.id.tv_nickname).performClick();
        PersonalSettingsActivity settings = Robolectric.buildActivity(PersonalSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.tv_create_company).performClick();
        CreateCompanyActivity create = Robolectric.buildActivity(CreateCompanyActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((TextView) create.findViewById(R.id.mUserNameEt)).setText("Hillside School");
        // Saving finishes the create screen once the backend accepts the new school.
        create.findViewById(R.id.mUserSaveBtn).performClick();
        waitHeld(create::isFinishing);
        // The main screen reloads the cached schools, which lessons, leave and tests read.
        waitHeld(() -> AppCacheManager.getInstance().getList(AppCacheManager.KEY_USER_COMPANY, UserCompany.class).stream().anyMatch(c -> "Hillside School".equals(c.getCompanyname())));
        settings.findViewById(R.id.tv_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocaleSelectDialog languages = (LocaleSelectDialog) settings.getSupportFragmentManager().findFragmentByTag("LocaleSelectDialog");
        // The language dialog lists 11 locales.
        assertEquals(11, languages.binding.rvLocale.getAdapter().getItemCount());
    }

    @Test
    public void emptyPasswordKeepsLoginOffAndAnExpiredTokenIsReported() throws Exception {
        AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.et_phone)).setText("13800000001");
        // With an account typed but no password, the confirm button stays off.
        assertFalse(screen.findViewById(R.id.tv_confirm).isEnabled());
        // A token the backend does not accept: opening the main screen makes a toast ask the user
        // to sign in again.
        MySPUtilsUser.getInstance().saveUserToken("expired");
        ShadowToast.reset();
        Robolectric.buildActivity(MainMenuActivity.class).setup();
        waitHeld(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please sign in again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsReachPermissionsNotificationSwitchesAndAbout() throws Exception {
        signIn("13800000001", "teach123");
        PersonalSettingsActivity settings = Robolectric.buildActivity(PersonalSettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_permission).performClick();
        PermissionListActivity permissions = Robolectric.buildActivity(PermissionListActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The permission list has at least four rows.
        assertTrue(((RecyclerView) permissions.findViewById(R.id.permission_rv)).getAdapter().getItemCount() >= 4);
        settings.findViewById(R.id.tv_notification).performClick();
        NotificationSettingActivity notify = Robolectric.buildActivity(NotificationSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView rows = notify.findViewById(R.id.rv_setting_list);
        // The notification list fills from the backend with eight switches.
        waitHeld(() -> rows.getAdapter().getItemCount() == 8);
        settings.findViewById(R.id.tv_about).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView prompt = about.findViewById(R.id.tv_versionpromp);
        // The about screen reports a newer version.
        waitHeld(() -> prompt.getText().toString().startsWith("A new version"));
    }

    @Test
    public void anUpdateWhoseDownloadFailedInstallsNothingAndATapDownloadsItAgain() throws Exception {
        signIn("13800000001", "teach123");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TextView prompt = about.findViewById(R.id.tv_versionpromp);
        waitHeld(() -> prompt.getText().toString().startsWith("A new version"));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE));
        long[] id = new long[1];
        // Two rounds: the first download fails, and the second succeeds.
        for (int status : new int[]{DownloadManager.STATUS_FAILED, DownloadManager.STATUS_SUCCESSFUL}) {
            about.findViewById(R.id.cl_version).performClick();
            // Each tap on the version row starts a download; its id is read from the private
            // downloadId of the screen's updateAppUtils.
            id[0] = ReflectionHelpers.getField(ReflectionHelpers.getField(about, "updateAppUtils"), "downloadId");
            // The status is set on the shadow's request before the completion broadcast, so the
            // receiver reads it as failed or successful.
            shadowOf(downloads.getRequest(id[0])).setStatus(status);
            about.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id[0]));
            // Runs the receiver and anything it posts before the next round.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the failed one opened nothing; the tap after it downloaded again, and that one opens the installer
        assertEquals(2, downloads.getRequestCount());
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer's data is the downloads content URI for the successful download's id.
        assertEquals(ContentUris.withAppendedId(Uri.parse("content://downloads/all_downloads"), id[0]), install.getData());
        // Only one installer start was recorded: the failed download started nothing.
        assertNull(shadowOf(about).getNextStartedActivity());
    }
}
