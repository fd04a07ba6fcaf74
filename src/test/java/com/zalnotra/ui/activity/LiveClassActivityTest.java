/*
 * Robolectric tests drive the large-class live screen through the app's own entry path. Each test
 * gets a fresh backend from start and enters the lesson in one role through enter. It then clicks
 * views or publishes room messages, and checks views, popups, toasts, started intents or the
 * static flags on TkLiveSession. The helpers tap, tapCloseMark and reach send real down and up
 * MotionEvents through a root view, so layout and hit-testing decide which view gets the touch,
 * while performClick and setChecked skip both. State kept in singletons such as ToolCaseMgr,
 * CourseDialog, SettingPopupWindow and OralUtil outlives the activity, so stop or the tests
 * themselves clear it.
 */
package com.zalnotra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.LiveRoom;
import com.rennelix.ui.vlive.TKVLiveNoticeDialog;
import com.velmeren.networkshcool.SchoolScreens;
import com.talmeno.utils.NotificationCenter;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.ClassroomParts;
import com.zalnotra.R;
import com.zalnotra.oralEvaluation.OralPopupWindow;
import com.zalnotra.setting.SettingPopupWindow;
import com.zalnotra.toolcase.LayoutPopupWindow;
import com.zalnotra.toolcase.ToolCaseMgr;
import com.zalnotra.ui.dialog.CourseDialog;
import com.zalnotra.utils.OralUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import backend.SchoolBackend;

/** The large-class room, entered from the main screen's lesson "Fractions". */
@RunWith(RobolectricTestRunner.class)
public class LiveClassActivityTest {
    /**
     * Started anew before each test and stopped after it, so no room data carries between tests.
     */
    private SchoolBackend backend;
    /**
     * Owns the activity's lifecycle; stays unset until enter runs, and stop hands it to
     * ClassroomParts.close.
     */
    private ActivityController<LiveClassActivity> controller;
    /**
     * The activity under test, taken from controller by enter.
     */
    private LiveClassActivity screen;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        // The activity closes first, and only then is the shared tool state and backend torn down.
        ClassroomParts.close(controller);
        // ToolCaseMgr is a process-wide singleton, so without this its editor and lottery views
        // would leak into the next test.
        ToolCaseMgr.getInstance().cleanData(true);
        SchoolScreens.stop(backend);
    }

    /** Enters lesson 103 (a large class) from the main screen as the teacher (0) or a student (2) and opens the screen the engine starts. */
    private void enter(int role) throws Exception {
        // The camera and microphone permissions are granted as part of entry, so the screen opens
        // without a permission prompt.
        controller = ClassroomParts.enterFromLesson(backend, role, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        screen = controller.get();
    }

    /**
     * Clicks the positive button of the most recent dialog, which must be an AlertDialog or the
     * cast fails.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the room so work posted by the confirmation has run before the caller asserts.
        LiveRoom.idle();
    }

    @Test
    public void everyToggleOfTheTitleBarIsLabelled() throws Exception {
        enter(0);
        // Only CompoundButton children that are VISIBLE are checked; GONE or INVISIBLE toggles and
        // other views are skipped.
        LinearLayout toggles = screen.findViewById(R.id.re_top_right);
        for (int i = 0; i < toggles.getChildCount(); i++) {
            View v = toggles.getChildAt(i);
            // The failure message is the toggle's resource entry name, so a report names the
            // unlabelled toggle; length() counts its text characters.
            if (v instanceof CompoundButton && v.getVisibility() == View.VISIBLE) assertTrue(screen.getResources().getResourceEntryName(v.getId()), ((CompoundButton) v).length() > 0);
        }
    }

    /** Measured with real text widths: each shown toggle is one line and clear of the left group's controls, and a finger on End class ends the class. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void onALandscapePhoneTheTogglesLeaveTheLeftGroupFree() throws Exception {
        enter(0);
        TextView begin = screen.findViewById(R.id.txt_class_begin);
        // Beginning the class first measures the bar in its fuller state, with the clock running
        // and the button reading End class.
        begin.performClick();
        // the class clock runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // left is the group holding the begin button; each shown toggle's screen bounds are
        // compared against each shown child of that group.
        ViewGroup left = (ViewGroup) begin.getParent(), toggles = screen.findViewById(R.id.re_top_right);
        for (int i = 0; i < toggles.getChildCount(); i++) {
            if (!(toggles.getChildAt(i) instanceof CompoundButton) || !toggles.getChildAt(i).isShown()) continue;
            CompoundButton toggle = (CompoundButton) toggles.getChildAt(i);
            // One line means the label did not wrap at this width.
            assertEquals(1, toggle.getLineCount());
            for (int j = 0; j < left.getChildCount(); j++) {
                // Rect.intersects needs a real overlap, so a toggle ending at x 300 next to a
                // control starting at x 300 still passes.
                if (left.getChildAt(j).isShown()) assertFalse(toggle.getText() + " covers " + j, Rect.intersects(bounds(toggle), bounds(left.getChildAt(j))));
            }
        }
        // a second tap on the same button within 0.5 s is ignored
        Thread.sleep(600);
        // The bounds are taken after the class began, so the tap lands on End class as laid out
        // now; a toggle lying over it would take the touch instead.
        Rect end = bounds(begin);
        tap(end.exactCenterX(), end.exactCenterY());
        // Ending a class asks for confirmation, so the dialog is accepted before the flag is read.
        confirm();
        assertFalse(TkLiveSession.isClassBegin);
    }

    /** A finger down and up at (x, y) on the screen, through the screen's root. */
    private void tap(float x, float y) {
        // DOWN and UP share one timestamp and meta state 0, which the framework reads as a plain
        // tap.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The coordinates are screen positions from bounds, handed to the decor view as they
            // are.
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        // Lets the work posted by the tap run before the caller checks its result.
        LiveRoom.idle();
    }

    /** A finger on the close mark at the end of a tool on the screen. */
    private void tapCloseMark(TextView tool) {
        Rect at = bounds(tool);
        // Aims at the middle of the right padding; for a right edge at 900 and total right padding
        // of 60, x is 870.
        tap(at.right - tool.getTotalPaddingRight() / 2f, at.exactCenterY());
    }

    /** The photo menu closed after a choice, the next finger on Photo opens it again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void photoOpensOnTheNextTapAfterItsMenuCloses() throws Exception {
        enter(0);
        // The bounds are read once and reused for both taps, since opening the menu does not move
        // the button.
        Rect photo = bounds(screen.findViewById(R.id.cb_choose_photo));
        tap(photo.exactCenterX(), photo.exactCenterY());
        // The menu is the newest popup window the application has shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_choose_photo).performClick();
        assertFalse(menu.isShowing());
        // Advances the looper 100 ms so delayed work queued when the menu closed runs before the
        // second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(photo.exactCenterX(), photo.exactCenterY());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /**
     * Screen position plus measured size; a view at (40, 20), 100 by 30, gives Rect(40, 20, 140,
     * 50), with right and bottom exclusive.
     */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void teacherBeginsAndEndsTheClass() throws Exception {
        enter(0);
        // Entry has finished once the loading overlay is gone.
        assertEquals(View.GONE, screen.mRootHolder.re_loading.getVisibility());
        TextView begin = screen.findViewById(R.id.txt_class_begin);
        assertEquals(View.VISIBLE, begin.getVisibility());
        // Beginning needs no confirmation; idling is enough for the flag and label to change.
        begin.performClick();
        LiveRoom.idle();
        assertTrue(TkLiveSession.isClassBegin);
        assertEquals(screen.getString(R.string.tk_class_end), begin.getText().toString());
        // the title bar's class clock counts from the class's beginning
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The pattern accepts 00:00:03 or 00:00:04, leaving one second of slack around the three
        // seconds idled.
        assertTrue(((TextView) screen.findViewById(R.id.txt_class_time)).getText().toString().matches("00:00:0[34]"));
        // Real time passes so the second click on the same button is not dropped.
        Thread.sleep(600);
        begin.performClick();
        // Ending, unlike beginning, goes through a confirmation dialog.
        confirm();
        assertFalse(TkLiveSession.isClassBegin);
        assertEquals(screen.getString(R.string.tk_class_begin), begin.getText().toString());
    }

    @Test
    public void playbackListOpensTheRoomsRecordings() throws Exception {
        enter(0);
        screen.findViewById(R.id.playback_list).performClick();
        // The intent is only recorded by Robolectric, so the playback screen never really starts.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LivePlayBackActivity.class.getName(), next.getComponent().getClassName());
        // The extra key is spelled as the playback screen reads it.
        assertEquals("largeClassRoomActivity", next.getStringExtra("formActivity"));
    }

    @Test
    public void studentHasNoBeginAndLeavingAsksFirst() throws Exception {
        enter(2);
        // A student's title bar has no begin button at all.
        assertEquals(View.GONE, screen.findViewById(R.id.txt_class_begin).getVisibility());
        screen.findViewById(R.id.iv_report_problem).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The report's result is posted, so the looper must idle before the toast exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Report submitted.", ShadowToast.getTextOfLatestToast());
        // Leaving asks first; only after confirming is the activity finishing.
        screen.onBackPressed();
        confirm();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void toolbarTogglesOpenTheirPanels() throws Exception {
        enter(0);
        ((CompoundButton) screen.findViewById(R.id.cb_layout)).setChecked(true);
        assertTrue(LayoutPopupWindow.getInstance().getLayoutPopupWindow().isShowing());
        ((CompoundButton) screen.findViewById(R.id.cb_setting)).setChecked(true);
        // The setting panel's eye-mode view exists only while the panel is open and is cleared
        // back to null when the toggle is unchecked.
        assertNotNull(SettingPopupWindow.getInstance().eyemode_iv);
        ((CompoundButton) screen.findViewById(R.id.cb_setting)).setChecked(false);
        assertEquals(null, SettingPopupWindow.getInstance().eyemode_iv);
    }

    private CourseDialog openCourseware() throws Exception {
        ((CompoundButton) screen.findViewById(R.id.cb_file_person_media_list)).setChecked(true);
        CourseDialog dialog = CourseDialog.getInstance();
        // Polls until the dialog has a view and its list holds more than two items, so the
        // courseware list has loaded from the backend.
        SchoolScreens.waitFor(() -> dialog.getView() != null && dialog.getView().<RecyclerView>findViewById(R.id.rv_course_list).getAdapter().getItemCount() > 2);
        return dialog;
    }

    @Test
    public void filesOpensAgainAfterItsPanelCloses() throws Exception {
        enter(0);
        // Dismissing the panel hands the toggle back only later, so the test waits for it.
        openCourseware().dismiss();
        CompoundButton files = screen.findViewById(R.id.cb_file_person_media_list);
        SchoolScreens.waitFor(files::isEnabled);
        // The toggle is unchecked once the panel has closed, so checking it again reopens the
        // panel.
        assertFalse(files.isChecked());
        openCourseware().dismiss();
    }

    /** Opens the tool case once its toggle is handed back (100 ms after the menu closed); returns the menu. */
    private LinearLayout openTools() {
        // Looper time advances first so a toggle disabled when the previous menu closed is enabled
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        CompoundButton tools = screen.findViewById(R.id.cb_tool_case);
        assertTrue(tools.isEnabled());
        tools.performClick();
        // The tool menu is the newest popup; its content view holds one child per tool.
        return (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void theToolCaseDrawsAStudentAndSendsTheEditorsTextToTheRoom() throws Exception {
        enter(0);
        List<Object> sent = new ArrayList<>();
        // Records the payload of each remote pub message whose name is SyncEdit, reading args[1]
        // as the name and args[3] as the data.
        NotificationCenter.getInstance().addObserver((id, args) -> {
            if ("SyncEdit".equals(args[1])) sent.add(args[3]);
        }, TkLiveSession.onRemotePubMsg);
        LinearLayout tools = openTools();
        assertEquals(2, tools.getChildCount());
        // Both labels joined with a space, so order and text are checked at once.
        assertEquals("Lottery Shared editor", ((TextView) tools.getChildAt(0)).getText() + " " + ((TextView) tools.getChildAt(1)).getText());
        tools.getChildAt(0).performClick();
        // With no students in the room, the draw shows a toast instead of a name.
        assertEquals(screen.getString(R.string.tk_lottery_no_student), ShadowToast.getTextOfLatestToast());
        ClassroomParts.student("s2", "Bob");
        ClassroomParts.student("s3", "Cy");
        // The menu closed after the previous choice, so openTools reopens it for the next draw.
        openTools().getChildAt(0).performClick();
        assertTrue(ToolCaseMgr.getInstance().lotteryVideoView.isShown());
        // The draw is random, so either added student's name passes.
        assertTrue(Set.of("Bob", "Cy").contains(ToolCaseMgr.getInstance().lotteryVideoView.getText().toString()));
        openTools().getChildAt(1).performClick();
        // Choosing the editor closes the tool menu.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ToolCaseMgr.SyncEditView editor = ToolCaseMgr.getInstance().syncEditView;
        assertTrue(editor.isShown() && editor.isEnabled());
        editor.setText("p. 12");
        // Typing is sent to the room as a JSON object holding the text; waitFor polls until it is
        // seen.
        SchoolScreens.waitFor(() -> sent.contains("{\"text\":\"p. 12\"}"));
        ToolCaseMgr.getInstance().cleanData(true);
    }

    /** Ms Lin types in the shared editor; Tom, entering the room then, is shown her text as the room kept it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void tomIsShownTheTextMsLinTypedInTheSharedEditor() throws Exception {
        enter(0);
        openTools().getChildAt(1).performClick();
        ToolCaseMgr.getInstance().syncEditView.setText("p. 12");
        // her device stays in the room (one room stand-in here): only her screen and its tools go
        controller.destroy();
        // Clearing the local tool state means the student's editor can only get its text from the
        // room.
        ToolCaseMgr.getInstance().cleanData(true);
        enter(2);
        ToolCaseMgr.SyncEditView editor = ToolCaseMgr.getInstance().syncEditView;
        // A width above zero shows the editor was really laid out, not merely marked visible.
        assertTrue(editor.isShown() && editor.getWidth() > 0);
        assertEquals("p. 12", editor.getText().toString());
        // he may not write in it, yet puts it away
        tapCloseMark(editor);
        assertFalse(editor.isShown());
    }

    /** The shared editor and the lottery's name (under it) each go away at a finger on their close mark. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void theLotterysNameAndTheEditorArePutAwayByTheirCloseMarks() throws Exception {
        enter(0);
        ClassroomParts.student("s2", "Bob");
        // Each openTools call reopens the menu that the previous choice closed.
        openTools().getChildAt(0).performClick();
        openTools().getChildAt(1).performClick();
        LiveRoom.idle();
        // The editor is checked first, then the lottery name lying under it.
        for (TextView tool : new TextView[]{ToolCaseMgr.getInstance().syncEditView, ToolCaseMgr.getInstance().lotteryVideoView}) {
            assertTrue(tool.isShown());
            tapCloseMark(tool);
            assertFalse(tool.isShown());
        }
    }

    @Test
    public void tappingThePlayingAudioInTheCoursewarePausesIt() throws Exception {
        enter(0);
        RecyclerView list = openCourseware().getView().findViewById(R.id.rv_course_list);
        // The list is measured and laid out at 1080 by 1920 by hand so view holders exist for its
        // adapter positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        int song = 0;
        while (!"Song.mp3".equals(((TextView) list.findViewHolderForAdapterPosition(song).itemView.findViewById(R.id.tk_tv_course_name)).getText().toString())) song++;
        SchoolScreens.tap(list, song);
        // The first tap publishes the audio to the room.
        SchoolScreens.waitFor(() -> TkLiveSession.isPublishMp3);
        SchoolScreens.tap(list, song);
        // The second tap on the same item pauses it.
        SchoolScreens.waitFor(() -> TkLiveSession.isPause);
        CourseDialog.getInstance().dismiss();
    }

    @Test
    public void coursewareUploadMenuPicksAFile() throws Exception {
        enter(0);
        // Registers an activity that handles ACTION_CHOOSER so the chooser intent resolves under
        // Robolectric.
        ComponentName picker = new ComponentName("com.files", "Picker");
        IntentFilter chooser = new IntentFilter(Intent.ACTION_CHOOSER);
        chooser.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(picker, chooser);
        // The add button opens the upload menu as a popup.
        openCourseware().getView().findViewById(R.id.tk_iv_course_add).performClick();
        ((LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        // The third menu entry, at index 2, starts a file chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        CourseDialog.getInstance().dismiss();
    }

    @Test
    public void aSpeechAssessmentOpensTheOralCard() throws Exception {
        enter(2);
        // A room message to all starting a speech assessment; the student's screen reacts by
        // showing the oral card.
        TKRoomManager.getInstance().pubMsg("SpeechAssessment", "SpeechAssessment", "__all", "{\"status\":\"start\",\"time\":30,\"type\":0,"
                + "\"content\":\"Good morning\",\"condition\":1,\"fraction\":[20,40,60,80],\"evaluationid\":7,\"evalMode\":1}", true, null, null);
        SchoolScreens.waitFor(() -> OralPopupWindow.getInstance().isShowing());
        // OralUtil is a singleton, so it is reset before the next test.
        OralUtil.getInstance().reset();
    }

    /** The text of the notice dialog a finger on the title bar's Notice opens (then closed by its close mark). */
    private String notice() {
        screen.findViewById(R.id.ll_action_bar_item_notice).performClick();
        LiveRoom.idle();
        // Finds the notice dialog among the activity's fragments; get throws if none is attached.
        TKVLiveNoticeDialog dialog = (TKVLiveNoticeDialog) screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TKVLiveNoticeDialog).findFirst().get();
        String text = ((TextView) dialog.getDialog().findViewById(R.id.tv_notice_content)).getText().toString();
        // The dialog is closed before returning so the next call opens a fresh one.
        dialog.getDialog().findViewById(R.id.tv_notice_close).performClick();
        LiveRoom.idle();
        return text;
    }

    /** A finger on the middle of view, which has a size and lies on the screen, through its window's root. */
    private static void reach(View view) {
        DisplayMetrics display = view.getResources().getDisplayMetrics();
        // Fails before tapping if the view has no size or lies partly off the display, so an
        // unreachable control is caught here.
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0 && new Rect(0, 0, display.widthPixels, display.heightPixels).contains(bounds(view)));
        int[] in = new int[2];
        // Window coordinates are used because the event goes to the view's own root, not the decor
        // view.
        view.getLocationInWindow(in);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, in[0] + view.getWidth() / 2f, in[1] + view.getHeight() / 2f, 0));
        }
        LiveRoom.idle();
    }

    /** Tom's Notice shows the teacher's notice as a card with its text, and a finger on Got it closes it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void tomsNoticeIsACardAFingerPutsAway() throws Exception {
        enter(2);
        // The notice arrives as a room message with status pub.
        TKRoomManager.getInstance().pubMsg("LiveRoomNoticeInform", "LiveRoomNoticeInform", "__all", "{\"text\":\"Test on Friday\",\"status\":\"pub\"}", true, null, null);
        LiveRoom.idle();
        reach(screen.findViewById(R.id.ll_action_bar_item_notice));
        TKVLiveNoticeDialog dialog = (TKVLiveNoticeDialog) screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TKVLiveNoticeDialog).findFirst().get();
        TextView text = dialog.getDialog().findViewById(R.id.tv_notice_content);
        assertEquals("Test on Friday", text.getText().toString());
        // Both the card and its text must have width, so the notice is really shown.
        assertTrue(dialog.getDialog().findViewById(R.id.cl_content).getWidth() > 0 && text.getWidth() > 0);
        reach(dialog.getDialog().findViewById(R.id.tv_notice_known));
        // The Got it button closes the dialog through a real touch.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDeletedNoticeLeavesTomsNoticeEmpty() throws Exception {
        enter(2);
        TKRoomManager.getInstance().pubMsg("LiveRoomNoticeInform", "LiveRoomNoticeInform", "__all", "{\"text\":\"Test on Friday\",\"status\":\"pub\"}", true, null, null);
        LiveRoom.idle();
        // Deleting the room message removes the notice.
        TKRoomManager.getInstance().delMsg("LiveRoomNoticeInform", "LiveRoomNoticeInform", "__all", null);
        LiveRoom.idle();
        // With no notice left, the dialog shows the app's no-notice text.
        assertEquals(screen.getString(R.string.tklive_not_notice), notice());
    }

    @Test
    public void theTeachersNoticeReachesTomsNotice() throws Exception {
        enter(2);
        // Before any notice, the dialog shows the no-notice text.
        assertEquals(screen.getString(R.string.tklive_not_notice), notice());
        // the teacher's notice, as the room relays it (the app has no sender of its own)
        TKRoomManager.getInstance().pubMsg("LiveRoomNoticeInform", "LiveRoomNoticeInform", "__all", "{\"text\":\"Test on Friday\",\"status\":\"pub\"}", true, null, null);
        LiveRoom.idle();
        // a second tap on the same button within 0.5 s is ignored
        Thread.sleep(600);
        // The second open shows the notice relayed after the first one.
        assertEquals("Test on Friday", notice());
    }
}
