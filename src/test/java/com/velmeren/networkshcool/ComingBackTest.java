package com.velmeren.networkshcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.ChooseResetWayActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.ClassCreateActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CountryAreaActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.IdentifyCheckActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.PersonalSettingsActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.SetNewPasswordActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VerifyActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseBagDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.NoticeActivity;
import com.velmeren.networkshcool.baselibrary.ui.fragment.AppointFragment;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkPublishActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkRemarkActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODCourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODPlayerActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.FastDoubleClickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.SchoolBackend;

/** A change made on one screen, then Back to the screens that list or show it: they show the change. */
@RunWith(RobolectricTestRunner.class)
public class ComingBackTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000001", "teach123");
        MySPUtilsUser.getInstance().saveUserIdentity("7");
        AppPrefsUtil.saveUserIdentity("7");
        // as in a new process: no tap of an earlier test is the first of a double tap
        FastDoubleClickUtils.isFastDoubleClick(0);
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
        // as a new process starts: no account flow under way
        VariableConfig.login_process = VariableConfig.login_process_normal;
    }

    /** The screen that below starts next, opened over it as Android does: below pauses, the new one shows, below stops. */
    private static <T extends Activity> ActivityController<T> open(ActivityController<?> below, Class<T> type) throws InterruptedException {
        Intent next = SchoolScreens.nextOrToast(below.get());
        assertEquals(type.getName(), next.getComponent().getClassName());
        below.pause();
        ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
        below.stop();
        return screen;
    }

    /** The top screen has gone (Back or its own finish): the one below comes back to the front. */
    private static void back(ActivityController<?> top, ActivityController<?> below) {
        top.pause();
        below.restart().resume();
        top.stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** On the homework form: an end in two days at 10:00, Publish; waits until the form closes. */
    private static void publishEndingInTwoDays(HomeworkPublishActivity publish) throws InterruptedException {
        SchoolScreens.endInTwoDays(publish);
        publish.findViewById(R.id.btn_publish).performClick();
        SchoolScreens.waitFor(publish::isFinishing);
    }

    /** From the main screen, the hub of the lesson of that serial. */
    private static ActivityController<LessonDetailActivity> hub(ActivityController<MainMenuActivity> main, String serial) throws InterruptedException {
        RecyclerView lessons = main.get().findViewById(R.id.rv_course);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() > 0);
        for (int i = 0; ; i++) {
            SchoolScreens.tap(lessons, i);
            if (serial.equals(shadowOf(main.get()).getNextStartedActivity().getStringExtra("serial"))) {
                SchoolScreens.tap(lessons, i);
                return open(main, LessonDetailActivity.class);
            }
        }
    }

    @Test
    public void aDraftPublishedFromTheHomeworkListIsPublishedThere() throws Exception {
        ActivityController<MainMenuActivity> main = Robolectric.buildActivity(MainMenuActivity.class).setup();
        main.get().findViewById(R.id.tv_my_homework).performClick();
        ActivityController<HomeworkActivity> list = open(main, HomeworkActivity.class);
        RecyclerView rows = SchoolScreens.tab(list.get(), R.id.contact_viewPager, 0, R.id.rv_course_list);
        SchoolScreens.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, SchoolScreens.row(rows, 1).findViewById(R.id.goto_publish_ll).getVisibility());
        // the draft, Fractions practice: an end in two days, Publish
        SchoolScreens.tap(rows, 1);
        ActivityController<HomeworkPublishActivity> publish = open(list, HomeworkPublishActivity.class);
        EditText content = publish.get().findViewById(R.id.mJobContentEt);
        SchoolScreens.waitFor(() -> "Five sums.".contentEquals(content.getText()));
        publishEndingInTwoDays(publish.get());
        back(publish, list);
        // back on the list the homework is no longer a draft to publish but one in progress with its counts
        SchoolScreens.waitFor(() -> SchoolScreens.row(rows, 1).findViewById(R.id.goto_publish_ll).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, SchoolScreens.row(rows, 1).findViewById(R.id.teacher_pubulished_ll).getVisibility());
        assertEquals("In progress", SchoolScreens.texts(rows, R.id.tv_time_des).get(1));
    }

    @Test
    public void aStudentRemarkedFromTheLessonHubShowsReviewedThere() throws Exception {
        // Fractions (serial 103), its one student Tom not yet remarked
        ActivityController<LessonDetailActivity> hub = hub(Robolectric.buildActivity(MainMenuActivity.class).setup(), "103");
        RecyclerView students = hub.get().findViewById(R.id.rv_peoplelist);
        SchoolScreens.waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 1);
        TextView action = SchoolScreens.row(students, 0).findViewById(R.id.tv_rightfunction);
        assertEquals(hub.get().getString(R.string.gotorate), action.getText().toString());
        action.performClick();
        ActivityController<HomeworkRemarkActivity> remark = open(hub, HomeworkRemarkActivity.class);
        RecyclerView rv = remark.get().findViewById(R.id.rv_remark);
        SchoolScreens.waitFor(() -> rv.getAdapter().getItemCount() == 1 && ((TextView) remark.get().findViewById(R.id.tv_students)).length() > 0);
        SchoolScreens.tap(rv, 0);
        ((EditText) rv.getChildAt(0).findViewById(R.id.mJobTitleEt)).setText("Reads well");
        remark.get().findViewById(R.id.tv_commit).performClick();
        SchoolScreens.waitFor(remark.get()::isFinishing);
        back(remark, hub);
        // back on the hub Tom's row says he is reviewed
        String reviewed = hub.get().getString(R.string.homeworkcomment_reviewed);
        SchoolScreens.waitFor(() -> students.getAdapter().getItemCount() == 1 && List.of(reviewed).equals(SchoolScreens.texts(students, R.id.tv_rightfunction)));
    }

    @Test
    public void aBookingNoticeTappedListsTheLessonPackagesOnTheMainScreenBackThere() throws Exception {
        SchoolScreens.login("86-13800000002", "learn123");
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        AppPrefsUtil.saveUserIdentity("8");
        ActivityController<MainMenuActivity> main = Robolectric.buildActivity(MainMenuActivity.class).setup();
        main.get().findViewById(R.id.tv_notice_num).performClick();
        ActivityController<NoticeActivity> notices = open(main, NoticeActivity.class);
        RecyclerView list = notices.get().findViewById(R.id.rv_notice);
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // the booking notice closes the notices over the main screen, stopped below them
        SchoolScreens.tap(list, 0);
        assertTrue(notices.get().isFinishing());
        back(notices, main);
        // back on the main screen its lower part lists Tom's two lesson packages, each opening its bookings
        Fragment lower = main.get().getSupportFragmentManager().findFragmentById(R.id.fl_deal);
        assertTrue(String.valueOf(lower), lower instanceof AppointFragment);
        RecyclerView packages = lower.getView().findViewById(R.id.rvAppoint);
        SchoolScreens.waitFor(() -> packages.getAdapter().getItemCount() == 2);
        SchoolScreens.tap(packages, 0);
        assertEquals(CourseBagDetailActivity.class.getName(), SchoolScreens.nextOrToast(main.get()).getComponent().getClassName());
    }

    @Test
    public void aNewClassEditedDoesNotOfferItsInvitationAgainBackOnItsHub() throws Exception {
        ActivityController<MainMenuActivity> main = Robolectric.buildActivity(MainMenuActivity.class).setup();
        main.get().findViewById(R.id.tv_create_class).performClick();
        ActivityController<ClassCreateActivity> create = open(main, ClassCreateActivity.class);
        TextView course = create.get().findViewById(R.id.tv_belong_course_name);
        SchoolScreens.waitFor(() -> course.length() > 0);
        ((EditText) create.get().findViewById(R.id.edit_txt)).setText("Extra reading");
        create.get().findViewById(R.id.save).performClick();
        // the new class's hub offers its invitation at once: Cancel
        ActivityController<LessonDetailActivity> hub = open(create, LessonDetailActivity.class);
        create.destroy();
        TextView name = hub.get().findViewById(R.id.tv_lesson_name);
        SchoolScreens.waitFor(() -> name.length() > 0);
        androidx.fragment.app.FragmentManager fragments = hub.get().getSupportFragmentManager();
        ((androidx.fragment.app.DialogFragment) fragments.findFragmentByTag("MKShareDialog")).getDialog().findViewById(R.id.mCancelBtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(fragments.findFragmentByTag("MKShareDialog"));
        // Edit: a new name, saved
        hub.get().findViewById(R.id.iv_more).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.LinearLayout items = fragments.findFragmentByTag("SelectCommonDialog").requireView().findViewById(R.id.mSelectContainerLl);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView && hub.get().getString(R.string.mk_edit).contentEquals(((TextView) items.getChildAt(i)).getText())) items.getChildAt(i).performClick();
        }
        ActivityController<ClassCreateActivity> edit = open(hub, ClassCreateActivity.class);
        ((EditText) edit.get().findViewById(R.id.edit_txt)).setText("Extra reading 2");
        edit.get().findViewById(R.id.save).performClick();
        SchoolScreens.waitFor(edit.get()::isFinishing);
        back(edit, hub);
        // back on the hub: the new name, and no invitation offered again
        SchoolScreens.waitFor(() -> "Extra reading 2".contentEquals(name.getText()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(fragments.findFragmentByTag("MKShareDialog"));
    }

    /** Pulls the list up for more once its last load has settled, until it holds rows rows. */
    private static void loadMore(com.scwang.smartrefresh.layout.SmartRefreshLayout refresh, RecyclerView list, int rows) throws InterruptedException {
        SchoolScreens.waitFor(() -> {
            if (refresh.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None) refresh.autoLoadMore();
            return list.getAdapter().getItemCount() == rows;
        });
    }

    @Test
    public void aHubsSecondPageOfStudentsIsNotListedTwiceBackFromNewHomework() throws Exception {
        // Reading 2 (serial 102): Tom, Amy and 14 more, a page of 15 and one more
        for (int i = 0; i < 14; i++) {
            com.google.gson.JsonObject st = new com.google.gson.JsonObject();
            st.addProperty("nickname", "Pupil " + i);
            backend.all("lessons").filter(l -> l.get("id").getAsInt() == 102).findFirst().get().getAsJsonArray("user_ids").add(backend.add("students", st).get("id"));
        }
        ActivityController<LessonDetailActivity> hub = hub(Robolectric.buildActivity(MainMenuActivity.class).setup(), "102");
        RecyclerView students = hub.get().findViewById(R.id.rv_peoplelist);
        SchoolScreens.waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 15);
        loadMore(hub.get().findViewById(R.id.srl_stu), students, 16);
        // More, Publish homework: its text and an end, Publish
        hub.get().findViewById(R.id.bt_more).performClick();
        android.app.Dialog more = ShadowDialog.getLatestDialog();
        TextView label = more.findViewById(R.id.tv_homework);
        more.findViewById(R.id.cl_homework).performClick();
        ActivityController<HomeworkPublishActivity> publish = open(hub, HomeworkPublishActivity.class);
        ((EditText) publish.get().findViewById(R.id.mJobContentEt)).setText("Read chapter 2");
        publishEndingInTwoDays(publish.get());
        back(publish, hub);
        // back on the hub: it offers the homework to check, and its students from the first page again, each once
        SchoolScreens.waitFor(() -> hub.get().getString(R.string.mk_check_hw).contentEquals(label.getText()) && students.getAdapter().getItemCount() == 15);
        loadMore(hub.get().findViewById(R.id.srl_stu), students, 16);
    }

    @Test
    public void aPasswordChangeLeftWithBackLeavesTheResetsCountryCodeToBeChosen() throws Exception {
        // the phone the sign-in stores
        MySPUtilsUser.getInstance().saveUserMobile("13800000001");
        ActivityController<MainMenuActivity> main = Robolectric.buildActivity(MainMenuActivity.class).setup();
        main.get().findViewById(R.id.tv_nickname).performClick();
        ActivityController<PersonalSettingsActivity> settings = open(main, PersonalSettingsActivity.class);
        // Change password by the phone's code, up to the new password: then Back, Back, Back
        settings.get().findViewById(R.id.tv_change_pwd).performClick();
        ActivityController<IdentifyCheckActivity> check = open(settings, IdentifyCheckActivity.class);
        check.get().findViewById(R.id.mobile_check_ll).performClick();
        ActivityController<VerifyActivity> verify = open(check, VerifyActivity.class);
        TextView send = verify.get().findViewById(R.id.tv_send_verify_code);
        // a tap before the server's settings have come only fetches them
        SchoolScreens.waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(verify.get(), "serverInfo") != null);
        send.performClick();
        SchoolScreens.waitFor(() -> send.getText().toString().startsWith("Resend"));
        ((TextView) verify.get().findViewById(R.id.et_pwd)).setText("246810");
        verify.get().findViewById(R.id.tv_confirm).performClick();
        ActivityController<SetNewPasswordActivity> set = open(verify, SetNewPasswordActivity.class);
        set.get().findViewById(R.id.img_back).performClick();
        back(set, verify);
        verify.get().findViewById(R.id.cl_close).performClick();
        back(verify, check);
        check.get().findViewById(R.id.img_back).performClick();
        back(check, settings);
        // Reset password by phone: its country code, chosen from the list, is the one it shows
        settings.get().findViewById(R.id.tv_reset_pwd).performClick();
        ActivityController<ChooseResetWayActivity> way = open(settings, ChooseResetWayActivity.class);
        way.get().findViewById(R.id.mobile_check_ll).performClick();
        ActivityController<VerifyActivity> reset = open(way, VerifyActivity.class);
        reset.get().findViewById(R.id.cl_phone_country_code).performClick();
        ActivityController<CountryAreaActivity> area = open(reset, CountryAreaActivity.class);
        ((android.widget.ListView) area.get().findViewById(R.id.lv_area)).performItemClick(null, 2, 2);
        back(area, reset);
        assertEquals("+44", ((TextView) reset.get().findViewById(R.id.tv_phone_country_code)).getText().toString());
    }

    @Test
    public void aRecordedSectionAmyWatchedFirstIsOfferedToContinueBackOnItsCourse() throws Exception {
        SchoolScreens.login("86-13800000003", "learn123");
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        AppPrefsUtil.saveUserIdentity("8");
        ActivityController<MainMenuActivity> main = Robolectric.buildActivity(MainMenuActivity.class).setup();
        main.get().findViewById(R.id.tv_vod_course).performClick();
        ActivityController<VODCourseActivity> courses = open(main, VODCourseActivity.class);
        SchoolScreens.tap(SchoolScreens.tab(courses.get(), R.id.contact_viewPager, 0, R.id.rv_course_list), 0);
        ActivityController<VODCourseDetailActivity> phonics = open(courses, VODCourseDetailActivity.class);
        // Amy has watched none of Phonics: its catalogue, the first unit open, and no box to continue
        RecyclerView[] catalogue = new RecyclerView[1];
        SchoolScreens.waitFor(() -> (catalogue[0] = phonics.get().findViewById(R.id.recyclerView)) != null && catalogue[0].getAdapter() != null && catalogue[0].getAdapter().getItemCount() == 3);
        View box = phonics.get().findViewById(R.id.cl_dialog);
        assertEquals(View.GONE, box.getVisibility());
        // she plays Letters and sounds until the school keeps her progress, then Back
        SchoolScreens.tap(catalogue[0], 1);
        Intent play = SchoolScreens.nextOrToast(phonics.get());
        phonics.pause();
        ActivityController<VODPlayerActivity> player = Robolectric.buildActivity(VODPlayerActivity.class, play).setup();
        phonics.stop();
        SchoolScreens.waitFor(() -> backend.all("vod_progress").anyMatch(p -> p.get("user_id").getAsInt() == 3));
        player.get().onBackPressed();
        shadowOf(phonics.get()).receiveResult(play, shadowOf(player.get()).getResultCode(), shadowOf(player.get()).getResultIntent());
        back(player, phonics);
        // back on the course its box offers to continue that section
        TextView section = phonics.get().findViewById(R.id.tv_dialog_title);
        SchoolScreens.waitFor(() -> "Letters and sounds".contentEquals(section.getText()));
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(section.isShown());
    }
}
