/*
 * Robolectric tests for account settings, driven screen by screen from the main menu. Before each
 * test a backend is started with a phone account, the mobile number is saved, old toasts are
 * cleared and the double-click guard is called once. Each test taps a view, then uses next to wait
 * for the activity that tap started and to build it. It checks toasts, saved preferences or
 * backend state, and sometimes signs in again with the changed details. The helpers keep a fixed
 * order: type into a field, let the looper run, clear toasts, then tap Confirm.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import static com.velmeren.networkshcool.SchoolScreens.touch;
import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.SchoolScreens;
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.dialog.LocaleSelectDialog;
import com.velmeren.networkshcool.baselibrary.utils.FastDoubleClickUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.SchoolBackend;

/** Changing and unbinding the phone or email, the country code, notice switches, language and closing the account, from the main screen through settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountChangeTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000001", "teach123");
        // Saves the same number the session was started with, so the local user preferences agree
        // with the signed-in account.
        MySPUtilsUser.getInstance().saveUserMobile("13800000001");
        // Clears toasts left by earlier tests, so toast waits only match messages raised here.
        ShadowToast.reset();
        // Calls the double-click guard once before the first tap of the test.
        FastDoubleClickUtils.isFastDoubleClick(0);
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /**
     * Polls until the given screen has started an activity, checks that the activity is the
     * expected class and builds it through setup. The one-element array keeps the intent once it
     * is found, because getNextStartedActivity removes it; the short-circuit stops a later poll
     * from asking again and getting null.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /**
     * Taps the nickname on a fresh main menu to reach personal settings. It waits until the email
     * row has text, so later steps see the loaded user details.
     */
    private static PersonalSettingsActivity settings() throws InterruptedException {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        main.findViewById(R.id.tv_nickname).performClick();
        PersonalSettingsActivity settings = next(main, PersonalSettingsActivity.class);
        waitFor(() -> ((TextView) settings.findViewById(R.id.tv_email)).length() > 0);
        return settings;
    }

    /**
     * Sets the field, advances the main looper by one second so delayed work runs before the tap,
     * then clears toasts. A toast seen after this can only come from the Confirm tap.
     */
    private static void confirm(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowToast.reset();
        screen.findViewById(R.id.tv_confirm).performClick();
    }

    /**
     * Matches only when the newest toast has exactly this text; an older toast with the same text
     * was cleared by confirm.
     */
    private static void toast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePhoneAfterThePasswordAndTheNewPhonesCode() throws Exception {
        PersonalSettingsActivity settings = settings();
        settings.findViewById(R.id.tv_mobile).performClick();
        ChangeOrBindActivity change = next(settings, ChangeOrBindActivity.class);
        change.findViewById(R.id.change_account).performClick();
        VerifyActivity verify = next(change, VerifyActivity.class);
        // A wrong password must keep the user on VerifyActivity and show the account-or-password
        // toast; the right one then opens ChangeMobileActivity.
        confirm(verify, R.id.et_pwd, "nope");
        toast("Wrong account or password");
        confirm(verify, R.id.et_pwd, "teach123");
        ChangeMobileActivity mobile = next(verify, ChangeMobileActivity.class);
        ((TextView) mobile.findViewById(R.id.et_account)).setText("13900000009");
        // Requests a code for the new number before any code is entered.
        mobile.findViewById(R.id.tv_send_verify_code).performClick();
        // 000000 is refused with a toast, and 246810 is accepted afterwards.
        confirm(mobile, R.id.et_code, "000000");
        toast("Wrong verification code");
        confirm(mobile, R.id.et_code, "246810");
        // Success goes back to personal settings, and the saved mobile must now be the new number.
        next(mobile, PersonalSettingsActivity.class);
        assertEquals("13900000009", MySPUtilsUser.getInstance().getUserMobile());
        // Signs in again with the new number and the unchanged password.
        SchoolScreens.login("86-13900000009", "teach123");
    }

    @Test
    public void unbindEmailWithThePassword() throws Exception {
        PersonalSettingsActivity settings = settings();
        settings.findViewById(R.id.tv_email).performClick();
        ChangeOrBindActivity change = next(settings, ChangeOrBindActivity.class);
        change.findViewById(R.id.unbind).performClick();
        VerifyActivity verify = next(change, VerifyActivity.class);
        confirm(verify, R.id.et_pwd, "teach123");
        PersonalSettingsActivity after = next(verify, PersonalSettingsActivity.class);
        TextView email = after.findViewById(R.id.tv_email);
        // Waits for the mobile row so the refreshed details have arrived before checking that the
        // email is now empty.
        waitFor(() -> ((TextView) after.findViewById(R.id.tv_mobile)).length() > 0);
        assertEquals("", email.getText().toString());
    }

    @Test
    public void changePasswordWithTheCodeSentToThePhone() throws Exception {
        PersonalSettingsActivity settings = settings();
        settings.findViewById(R.id.tv_change_pwd).performClick();
        IdentifyCheckActivity check = next(settings, IdentifyCheckActivity.class);
        check.findViewById(R.id.mobile_check_ll).performClick();
        VerifyActivity verify = next(check, VerifyActivity.class);
        TextView send = verify.findViewById(R.id.tv_send_verify_code);
        // a tap before the server's settings have come only fetches them
        waitFor(() -> ReflectionHelpers.getField(verify, "serverInfo") != null);
        send.performClick();
        // A label starting with Resend shows that the send request went through.
        waitFor(() -> send.getText().toString().startsWith("Resend"));
        // On this path the code is typed into the et_pwd field of the verify screen.
        confirm(verify, R.id.et_pwd, "246810");
        SetNewPasswordActivity set = next(verify, SetNewPasswordActivity.class);
        ((TextView) set.findViewById(R.id.et_new_pwd)).setText("fresh123");
        set.findViewById(R.id.tv_confirm).performClick();
        // After the new password is set, the app goes to the account login screen.
        next(set, AccountLoginActivity.class);
        // The old phone account must accept the new password.
        SchoolScreens.login("86-13800000001", "fresh123");
    }

    /** On the sign-in screen: types the account and password, ticks the agreement and taps Confirm. */
    private static void signIn(AccountLoginActivity screen, String account, String pwd) {
        ((TextView) screen.findViewById(R.id.et_phone)).setText(account);
        ((TextView) screen.findViewById(R.id.et_pwd)).setText(pwd);
        touch(screen, screen.findViewById(R.id.iv_user_privacy));
        touch(screen, screen.findViewById(R.id.tv_confirm));
    }

    @Test
    public void changePasswordAfterSigningInByEmail() throws Exception {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // This account is an email address with its own password, unlike the phone account the
        // session started with.
        signIn(login, "tom@school.example", "learn123");
        MainMenuActivity main = next(login, MainMenuActivity.class);
        waitFor(() -> ((TextView) main.findViewById(R.id.tv_nickname)).length() > 0);
        touch(main, main.findViewById(R.id.tv_nickname));
        PersonalSettingsActivity settings = next(main, PersonalSettingsActivity.class);
        waitFor(() -> ((TextView) settings.findViewById(R.id.tv_email)).length() > 0);
        touch(settings, settings.findViewById(R.id.tv_change_pwd));
        IdentifyCheckActivity check = next(settings, IdentifyCheckActivity.class);
        touch(check, check.findViewById(R.id.mobile_check_ll));
        VerifyActivity verify = next(check, VerifyActivity.class);
        TextView send = verify.findViewById(R.id.tv_send_verify_code);
        // a tap before the server's settings have come only fetches them
        waitFor(() -> ReflectionHelpers.getField(verify, "serverInfo") != null);
        touch(verify, send);
        waitFor(() -> send.getText().toString().startsWith("Resend"));
        ((TextView) verify.findViewById(R.id.et_pwd)).setText("246810");
        // Lets a second of looper time pass before Confirm, as confirm does, but without clearing
        // toasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(verify, verify.findViewById(R.id.tv_confirm));
        SetNewPasswordActivity set = next(verify, SetNewPasswordActivity.class);
        ((TextView) set.findViewById(R.id.et_new_pwd)).setText("fresh123");
        // Clears toasts so the null check below shows that setting the password raised no toast at
        // all.
        ShadowToast.reset();
        touch(set, set.findViewById(R.id.tv_confirm));
        AccountLoginActivity again = next(set, AccountLoginActivity.class);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The email account must now accept the new password and reach the main menu.
        signIn(again, "tom@school.example", "fresh123");
        next(again, MainMenuActivity.class);
    }

    @Test
    public void countryCodeChosenForTheResetPhone() throws Exception {
        PersonalSettingsActivity settings = settings();
        settings.findViewById(R.id.tv_reset_pwd).performClick();
        ChooseResetWayActivity way = next(settings, ChooseResetWayActivity.class);
        way.findViewById(R.id.mobile_check_ll).performClick();
        VerifyActivity verify = next(way, VerifyActivity.class);
        verify.findViewById(R.id.cl_phone_country_code).performClick();
        CountryAreaActivity area = next(verify, CountryAreaActivity.class);
        ListView list = area.findViewById(R.id.lv_area);
        // Taps list position 2 (id 2). The verify screen, which is still open underneath, must
        // then show +44 as its country code.
        list.performItemClick(null, 2, 2);
        assertEquals("+44", ((TextView) verify.findViewById(R.id.tv_phone_country_code)).getText().toString());
    }

    @Test
    public void aShortNewPhoneIsRefusedOnTheScreen() throws Exception {
        PersonalSettingsActivity settings = settings();
        settings.findViewById(R.id.tv_mobile).performClick();
        ChangeOrBindActivity change = next(settings, ChangeOrBindActivity.class);
        change.findViewById(R.id.change_account).performClick();
        VerifyActivity verify = next(change, VerifyActivity.class);
        confirm(verify, R.id.et_pwd, "teach123");
        ChangeMobileActivity mobile = next(verify, ChangeMobileActivity.class);
        ((TextView) mobile.findViewById(R.id.et_account)).setText("1390");
        // The code is a valid one, so the toast can only come from the four-digit number failing
        // phone validation.
        confirm(mobile, R.id.et_code, "246810");
        toast("Please enter a valid phone number");
    }

    @Test
    public void aNoticeSwitchTurnedOffIsStored() throws Exception {
        PersonalSettingsActivity settings = settings();
        settings.findViewById(R.id.tv_notification).performClick();
        NotificationSettingActivity notify = next(settings, NotificationSettingActivity.class);
        RecyclerView rows = notify.findViewById(R.id.rv_setting_list);
        // Waits until all 8 switch rows have arrived before laying the list out.
        waitFor(() -> rows.getAdapter().getItemCount() == 8);
        // The list is measured and laid out by hand at 1080x1920 so that view holders exist;
        // without this, findViewHolderForAdapterPosition finds nothing.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Taps the switch in the first row.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_switch).performClick();
        // Polls the backend through the API service with blockingFirst until the course
        // go_to_class switch reads 0.
        waitFor(() -> "0".equals(String.valueOf(RetrofitServiceManager.getInstance().getApiService("https://api.example/home/", "v1")
                .getNoticeSwitch().blockingFirst().body().getData().getCourse().getGo_to_class())));
    }

    @Test
    public void theChosenTranslationLanguageIsSavedAndTicked() throws Exception {
        PersonalSettingsActivity settings = settings();
        settings.findViewById(R.id.tv_language).performClick();
        // Idles the looper so the language dialog is attached before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((LocaleSelectDialog) settings.getSupportFragmentManager().findFragmentByTag("LocaleSelectDialog")).binding.rvLocale;
        // Before any choice the translation language is en; tapping row 3 must change it to fr.
        assertEquals("en", MultiLanguageUtil.getInstance().getTransLanguage());
        SchoolScreens.tap(list, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fr", MultiLanguageUtil.getInstance().getTransLanguage());
        // Lays out the list so holders exist for rows 2 and 3. Only the chosen row shows its tick,
        // and the row before it is INVISIBLE.
        list.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_selected).getVisibility());
    }
}
