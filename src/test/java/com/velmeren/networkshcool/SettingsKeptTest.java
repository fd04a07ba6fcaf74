/*
 * Drives the app's screens as a user would, by touch events sent to each window, to check that a
 * translation language picked in personal settings decides the language other screens translate
 * into. The static helpers build on each other: tap dispatches touches, next turns the last
 * started intent into a built activity, signIn goes through the login screen to the main screen,
 * settings opens personal settings from there, and pickTranslationLanguage chooses a row in the
 * language dialog. Each test gets a fresh backend from start and hands it to stop.
 */
package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static com.velmeren.networkshcool.SchoolScreens.waitHeld;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.AccountLoginActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkCommentActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkRemarkActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteTest;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonReportActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.PersonalSettingsActivity;
import com.velmeren.networkshcool.baselibrary.ui.dialog.LocaleSelectDialog;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobRecordItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.SchoolBackend;

/** Settings and what the app keeps: a choice made in the settings is kept and governs the screens it names. */
@RunWith(RobolectricTestRunner.class)
public class SettingsKeptTest {
    /**
     * Created anew before each test and handed back to SchoolScreens.stop after it.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** A finger down and up on the middle of view, given to the window it lies in (scrolled to first, as a finger would). */
    static void tap(View view) {
        // Idling first runs pending layout, so the width and height used for the rectangle below
        // are real.
        shadowOf(Looper.getMainLooper()).idle();
        // Passing immediate=true asks each scrolling parent to bring the whole view rectangle into
        // sight at once, without animation.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // Idles again so the scroll has settled before the view's window position is read.
        shadowOf(Looper.getMainLooper()).idle();
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: a 200x60 view at (40, 100) gives (140, 130).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Only the right and bottom edges of the window are checked, and a view that is not shown
        // or has zero width fails.
        assertTrue("a finger can reach it", view.isShown() && view.getWidth() > 0 && x < window.getWidth() && y < window.getHeight());
        // Both events use time 0 and no meta state; a click fires on the up event at the same
        // point.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        // Runs the click handlers and activity starts posted by the touch before the caller looks
        // for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen from started next, once it is started. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        // A one-element array, so the lambda can keep the intent it found.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the short-circuit on next[0]
        // stops polling once one is held.
        waitHeld(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        // Building from the same intent passes its extras to the new screen.
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** From the launcher: signs in by taps and returns the main screen, its name shown. */
    static MainMenuActivity signIn(String phone, String pwd) throws InterruptedException {
        ShadowToast.reset();
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        while (shadowOf(login).getNextStartedActivity() != null) ;
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(pwd);
        // The privacy view is tapped before Confirm, in the order a user would tap them.
        tap(login.findViewById(R.id.iv_user_privacy));
        tap(login.findViewById(R.id.tv_confirm));
        MainMenuActivity main = next(login, MainMenuActivity.class);
        // Waits for the nickname, so the returned main screen already shows the signed-in user's
        // data.
        TextView name = main.findViewById(R.id.tv_nickname);
        waitFor(() -> name.length() > 0);
        return main;
    }

    /**
     * Tapping the nickname on the main screen opens settings, and the wait on the settings
     * screen's own nickname ensures its data has loaded.
     */
    static PersonalSettingsActivity settings(MainMenuActivity main) throws InterruptedException {
        tap(main.findViewById(R.id.tv_nickname));
        PersonalSettingsActivity settings = next(main, PersonalSettingsActivity.class);
        waitFor(() -> ((TextView) settings.findViewById(R.id.tv_nickname)).length() > 0);
        return settings;
    }

    @Test
    public void msLinsTranslationLanguageIsTheOneHerStudentsAnswerIsTranslatedInto() throws Exception {
        // Signs in with the teacher credentials and picks position 3 before any homework screen is
        // opened.
        pickTranslationLanguage(settings(signIn("13800000001", "teach123")), 3);

        // Amy's answer to the lesson's homework, under review, translated
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, HomeworkWriteTest.fromLesson("7", "101", R.id.cl_homework)).setup().get();
        RecyclerView students = detail.findViewById(R.id.rv_homework_students);
        // Two students are expected; row 1 is the second.
        waitFor(() -> students.getAdapter().getItemCount() == 2);
        tap(SchoolScreens.row(students, 1));
        HomeworkCommentActivity review = next(detail, HomeworkCommentActivity.class);
        LinearLayout records = review.findViewById(R.id.mRecordContainerLl);
        // A single answer record is expected in the review.
        waitFor(() -> records.getChildCount() == 1);
        TKJobRecordItemView record = (TKJobRecordItemView) records.getChildAt(0);
        TextView translated = record.getMRecordCommonView().getMJobContentView().getMTranslatedTv();
        // Child 2 of the job content view is tapped as the translate control, which fills the
        // translated text.
        tap(record.getMRecordCommonView().getMJobContentView().getChildAt(2));
        waitFor(() -> translated.length() > 0);
        // The "[fr]" prefix shows that the language picked in settings reached the translation.
        assertEquals("[fr] A fox finds a way home.", translated.getText().toString());
    }

    /** In settings, Translation language, the row of the language at position (3 French). */
    static void pickTranslationLanguage(PersonalSettingsActivity settings, int position) {
        // Opens the language dialog, which is then looked up by its fragment tag.
        tap(settings.findViewById(R.id.tv_language));
        RecyclerView languages = ((LocaleSelectDialog) settings.getSupportFragmentManager().findFragmentByTag("LocaleSelectDialog")).binding.rvLocale;
        tap(languages.findViewHolderForAdapterPosition(position).itemView);
        // The tick on the tapped row shows the choice was taken.
        assertEquals(View.VISIBLE, languages.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_selected).getVisibility());
    }

    @Test
    public void tomsTranslationLanguageIsTheOneMsLinsRemarkInHisReportIsTranslatedInto() throws Exception {
        // Ms Lin remarks Tom in Reading 1's hub
        MainMenuActivity lin = signIn("13800000001", "teach123");
        // The first half remarks as the teacher; the second half reads the remark as the student.
        LessonDetailActivity linsHub = CrossRoleTest.hub(lin, "101");
        RecyclerView students = linsHub.findViewById(R.id.rv_peoplelist);
        // The adapter may still be unset when the hub first shows, so null is checked before
        // counting.
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 2);
        // The row helper's result is unused; the requestLayout after it asks for a new layout pass
        // before the holder at position 0 is looked up.
        SchoolScreens.row(students, 0);
        students.requestLayout();
        tap(students.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_rightfunction));
        HomeworkRemarkActivity remark = next(linsHub, HomeworkRemarkActivity.class);
        RecyclerView items = remark.findViewById(R.id.rv_remark);
        // Waits for both the student names and the single remark item, so the edits below land on
        // a bound row.
        waitFor(() -> ((TextView) remark.findViewById(R.id.tv_students)).length() > 0 && items.getAdapter().getItemCount() == 1);
        SchoolScreens.tap(items, 0);
        ((EditText) items.getChildAt(0).findViewById(R.id.mJobTitleEt)).setText("Reads well");
        ((ViewGroup) items.getChildAt(0).findViewById(R.id.remark_star)).getChildAt(2).performClick();
        // performClick skips touch dispatch; the wait for finishing shows the commit went through.
        remark.findViewById(R.id.tv_commit).performClick();
        waitFor(remark::isFinishing);
        // Signs out before the second sign-in from the same launcher.
        CrossRoleTest.signOut(lin);

        // Tom picks French, then translates her remark in his report of the lesson
        MainMenuActivity tom = signIn("13800000002", "learn123");
        // The student picks position 3 before opening the lesson, so the report translates with
        // that choice.
        pickTranslationLanguage(settings(tom), 3);
        LessonDetailActivity hub = CrossRoleTest.hub(tom, "101");
        tap(hub.findViewById(R.id.bt_more));
        // The report entry lives in the dialog opened by the more button.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cl_report));
        LessonReportActivity report = next(hub, LessonReportActivity.class);
        RecyclerView remarks = report.findViewById(R.id.remarkRv);
        // Waits for the adapter and at least one remark before tapping the first.
        waitFor(() -> remarks.getAdapter() != null && remarks.getAdapter().getItemCount() > 0);
        SchoolScreens.tap(remarks, 0);
        remarks.getChildAt(0).findViewById(R.id.tv_translate).performClick();
        waitFor(() -> ((TextView) remarks.getChildAt(0).findViewById(R.id.translation_content)).length() > 0);
        assertEquals("[fr] Reads well", ((TextView) remarks.getChildAt(0).findViewById(R.id.translation_content)).getText().toString());
    }
}
