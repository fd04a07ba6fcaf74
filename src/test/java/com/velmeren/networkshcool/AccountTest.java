package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.AccountLoginActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.ChooseIdentityActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CreateCompanyActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.IdentifyCheckActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonNotifyDialogActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.EditUserInfoActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.PersonalSettingsActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.SetNewPasswordActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VerifyActivity;
import com.velmeren.networkshcool.baselibrary.entity.LessonEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import java.time.Duration;
import java.util.Map;

import backend.SchoolBackend;

/** Account and profile: the settings reached from the main screen's name, the name, signing out, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** From the main screen, a finger on the user's name: the settings, once they show his account. */
    private static ActivityController<PersonalSettingsActivity> settings(MainMenuActivity main) throws InterruptedException {
        SchoolScreens.touch(main, main.findViewById(R.id.tv_nickname));
        ActivityController<PersonalSettingsActivity> settings = Robolectric.buildActivity(PersonalSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return settings;
    }

    @Test
    public void tomWhoseSessionEndedOnTheServerCanStillSignOut() throws Exception {
        MainMenuActivity main = CrossRoleTest.signIn("13800000002", "learn123", 0);
        // the main screen's counts have come: no call of its own is left to answer after the session ends
        waitFor(() -> ((TextView) main.findViewById(R.id.tv_notice_num)).length() > 0 && ((TextView) main.findViewById(R.id.tv_deal_num)).length() > 0);
        // his session ends on the server (it expired, or he signed in elsewhere): the app asks him to sign in again
        ((Map<?, ?>) ReflectionHelpers.getField(backend, "tokens")).clear();
        ShadowToast.reset();
        PersonalSettingsActivity settings = settings(main).get();
        waitFor(() -> "Please sign in again".equals(ShadowToast.getTextOfLatestToast()));
        // Log out takes him to the sign-in (it only said "Please sign in again", and he stayed signed in)
        ShadowToast.reset();
        SchoolScreens.fingerTap(settings.findViewById(R.id.tv_logout));
        Intent next = SchoolScreens.nextOrToast(settings);
        assertEquals(AccountLoginActivity.class.getName(), next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent().getClassName());
        assertEquals("", MySPUtilsUser.getInstance().getUserToken());
    }

    @Test
    public void tomWhoClearedHisNameStillReachesHisSettingsFromTheMainScreen() throws Exception {
        ActivityController<MainMenuActivity> main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup();
        TextView name = main.get().findViewById(R.id.tv_nickname);
        waitFor(() -> name.length() > 0);
        ActivityController<PersonalSettingsActivity> settings = settings(main.get());
        main.pause().stop();
        TextView row = settings.get().findViewById(R.id.tv_nickname);
        waitFor(() -> row.length() > 0);
        // he clears his name and saves
        SchoolScreens.touch(settings.get(), row);
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, shadowOf(settings.get()).getNextStartedActivity()).setup().get();
        ((TextView) edit.findViewById(R.id.et_name)).setText("");
        SchoolScreens.touch(edit, edit.findViewById(R.id.tv_confirm));
        waitFor(edit::isFinishing);
        // back on the main screen, which shows no name: the place of the name still opens his settings (it was 0 wide, out of a finger's reach)
        settings.pause().stop().destroy();
        main.restart().resume();
        waitFor(() -> name.length() == 0);
        SchoolScreens.touch(main.get(), name);
        assertEquals(PersonalSettingsActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tomRenamedIsTheNameHisNewSchoolIsSuggestedUnder() throws Exception {
        MainMenuActivity main = CrossRoleTest.signIn("13800000002", "learn123", 0);
        ActivityController<PersonalSettingsActivity> settings = settings(main);
        TextView name = settings.get().findViewById(R.id.tv_nickname);
        waitFor(() -> name.length() > 0);
        SchoolScreens.touch(settings.get(), name);
        settings.pause();
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, shadowOf(settings.get()).getNextStartedActivity()).setup().get();
        ((TextView) edit.findViewById(R.id.et_name)).setText("Thomas");
        SchoolScreens.touch(edit, edit.findViewById(R.id.tv_confirm));
        waitFor(edit::isFinishing);
        // back on the settings, which show his new name, he creates his school: it is offered under the new name (it was "Tom's school")
        settings.resume();
        waitFor(() -> name.getText().toString().equals("Thomas"));
        SchoolScreens.fingerTap(settings.get().findViewById(R.id.tv_create_company));
        CreateCompanyActivity create = Robolectric.buildActivity(CreateCompanyActivity.class, shadowOf(settings.get()).getNextStartedActivity()).setup().get();
        assertEquals("Thomas's school", ((TextView) create.findViewById(R.id.mUserNameEt)).getText().toString());
    }

    /** Screen, whose last step opened next: the screen it opened. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        Intent next = SchoolScreens.nextOrToast(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void amyIsRemindedOfALessonTomDismissedBeforeHisPasswordChangeSignedHimOut() throws Exception {
        // Spelling, Ms Lin's, in ten minutes, for Tom and Amy
        SchoolScreens.liveLesson(backend, "Spelling", 600, 2, 3);
        // Tom cancels its reminder
        ActivityController<MainMenuActivity> tom = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup();
        Intent[] shown = new Intent[1];
        waitFor(() -> (shown[0] = SchoolScreens.reminder(tom.get())) != null);
        tom.pause();
        ActivityController<LessonNotifyDialogActivity> dialog = Robolectric.buildActivity(LessonNotifyDialogActivity.class, shown[0]).setup();
        SchoolScreens.touch(dialog.get(), dialog.get().findViewById(R.id.tvCancel));
        dialog.pause();
        tom.resume();
        dialog.stop().destroy();
        // he changes his password by a code to his phone, which signs him out
        PersonalSettingsActivity settings = settings(tom.get()).get();
        SchoolScreens.fingerTap(settings.findViewById(R.id.tv_change_pwd));
        IdentifyCheckActivity check = next(settings, IdentifyCheckActivity.class);
        SchoolScreens.fingerTap(check.findViewById(R.id.mobile_check_ll));
        VerifyActivity verify = next(check, VerifyActivity.class);
        TextView send = verify.findViewById(R.id.tv_send_verify_code);
        // a tap before the server's settings have come only fetches them
        waitFor(() -> ReflectionHelpers.getField(verify, "serverInfo") != null);
        SchoolScreens.fingerTap(send);
        waitFor(() -> send.getText().toString().startsWith("Resend"));
        ((TextView) verify.findViewById(R.id.et_pwd)).setText("246810");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SchoolScreens.fingerTap(verify.findViewById(R.id.tv_confirm));
        SetNewPasswordActivity set = next(verify, SetNewPasswordActivity.class);
        ((TextView) set.findViewById(R.id.et_new_pwd)).setText("fresh123");
        SchoolScreens.fingerTap(set.findViewById(R.id.tv_confirm));
        next(set, AccountLoginActivity.class);
        // the sign-in clears the task: Tom's main screen goes
        tom.pause().stop().destroy();
        // Amy, a student in Spelling too, signs in on the phone: she is reminded of it (Tom's dismissal stood for her)
        Intent next = SchoolScreens.signIn("13800000003", "learn123");
        ChooseIdentityActivity choose = Robolectric.buildActivity(ChooseIdentityActivity.class, next).setup().get();
        SchoolScreens.fingerTap(choose.findViewById(R.id.tv_student));
        MainMenuActivity amy = next(choose, MainMenuActivity.class);
        waitFor(() -> (shown[0] = SchoolScreens.reminder(amy)) != null);
        assertEquals("Spelling", ((LessonEntity) shown[0].getSerializableExtra("lessonEntity")).getRoomname());
    }
}
