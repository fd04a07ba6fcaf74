/*
 * Enters lesson 103, a large class, with chosen permissions and drives the room's jobs from there.
 * These cover oral evaluation, courseware, camera and photo uploads, chat images, the playback
 * list, shared audio and saving the board. Layout tests on phone and tablet sizes with native
 * graphics check placement and touch routing. Results are read from the backend's room_files and
 * evaluations stores, TkLiveSession state, and what the screen starts or shows. Layout tests send
 * real touch events through the decor view and compare the target with their own hit test, so a
 * covered or off-frame control fails.
 */
package com.zalnotra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennelix.room.TkLiveSession;
import com.rennelix.tools.FileUtils;
import com.rennelix.ui.LiveRoom;
import com.talmeno.utils.NotificationCenter;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.ui.activities.ClassCreateActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseBelongActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.ClassroomParts;
import com.zalnotra.R;
import com.zalnotra.oralEvaluation.OralPopupWindow;
import com.zalnotra.photoupload.PhotoSettingActivity;
import com.zalnotra.ui.dialog.CourseDialog;
import com.zalnotra.ui.dialog.TkVideoToolsDialogFragment;
import com.zalnotra.ui.holder.PlayBackStateHolder;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.utils.OralUtil;
import com.zalnotra.utils.TKFilePickerManager;
import com.zalnotra.weplayer.ui.PlayBackMp4Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.SchoolBackend;

/** Jobs of the large-class room entered from a lesson: oral evaluation, uploads, playback list, shared audio, saving the board. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomRoomJobsTest {
    private SchoolBackend backend;
    private ActivityController<LiveClassActivity> controller;
    /**
     * The live screen of the controller; the helpers below all read views and started intents from
     * it.
     */
    private LiveClassActivity screen;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        // CourseDialog and OralUtil are singletons that outlive the screen. Dismissing and
        // resetting them keeps one test's panel or recording from reaching the next test.
        if (CourseDialog.getInstance().isAdded()) CourseDialog.getInstance().dismiss();
        OralUtil.getInstance().reset();
        ClassroomParts.close(controller);
        SchoolScreens.stop(backend);
    }

    /** Enters lesson 103 (a large class) from the main screen as the teacher (0) or a student (2) and opens the screen the engine starts. */
    private void enter(int role) throws Exception {
        controller = ClassroomParts.enterFromLesson(backend, role, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        screen = controller.get();
    }

    /**
     * Writes a real 64×48 PNG into the screen's cache, so code that decodes the picked file gets a
     * valid image.
     */
    private File picture(String name) throws Exception {
        File f = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** An app that answers the given action, so the screen's pick or capture can start. */
    private void installApp(String action) {
        // The package manager resolves an implicit intent only to registered activities, so the
        // action gets an activity and filter here. CATEGORY_DEFAULT is added because an implicit
        // start matches only filters that carry it.
        ComponentName app = new ComponentName("com.picker", action);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** The app the screen started answers OK with data. */
    private void answer(Intent data) {
        // Answers the next intent the screen started, so it must follow the tap that started the
        // pick. A second call would take a later intent.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    private void uploadMenu(int item) throws Exception {
        ((CompoundButton) screen.findViewById(R.id.cb_file_person_media_list)).setChecked(true);
        SchoolScreens.waitFor(() -> CourseDialog.getInstance().getView() != null);
        CourseDialog.getInstance().getView().findViewById(R.id.tk_iv_course_add).performClick();
        ((LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(item).performClick();
    }

    private boolean roomFile(String name) {
        // Records without a serial are skipped before any field is read. A match needs serial 103
        // and the exact file name.
        return backend.all("room_files").anyMatch(f -> f.has("serial") && f.get("serial").getAsString().equals("103") && f.get("filename").getAsString().equals(name));
    }

    /** The courseware panel lists a file of this name. */
    private boolean listed(String name) {
        RecyclerView list = CourseDialog.getInstance().getView().findViewById(R.id.rv_course_list);
        // Measuring and laying out at 1080×1920 makes the RecyclerView bind the rows that fit.
        // findViewHolderForAdapterPosition gives holders only for bound rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (name.equals(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tk_tv_course_name)).getText().toString())) return true;
        }
        return false;
    }

    @Test
    public void anOralEvaluationIsRecordedScoredAndSentBackToTheRoom() throws Exception {
        enter(2);
        List<String> sent = new ArrayList<>();
        // The observer keeps args[1] of every onRemotePubMsg notification, the message name, so
        // the test can wait for the result the screen sends back.
        NotificationCenter.getInstance().addObserver((id, args) -> sent.add((String) args[1]), TkLiveSession.onRemotePubMsg);
        // The start is published as a room message, so the screen reacts as it would to the
        // teacher starting an evaluation.
        TKRoomManager.getInstance().pubMsg("SpeechAssessment", "SpeechAssessment", "__all", "{\"status\":\"start\",\"time\":30,\"type\":0,"
                + "\"content\":\"Good morning\",\"condition\":1,\"fraction\":[20,40,60,80],\"evaluationid\":7,\"evalMode\":1}", true, null, null);
        SchoolScreens.waitFor(() -> OralPopupWindow.getInstance().isShowing());
        // 2.5 s of looper time lets the recording run, after which the file at OralUtil.filePath
        // must exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(new File(OralUtil.getInstance().filePath).exists());

        // Submitting should send SpeechAssessmentResult, show five stars in tv_oral_level, and
        // store an evaluation for room 103 with score 85.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_oral_submit).performClick();
        SchoolScreens.waitFor(() -> sent.contains("SpeechAssessmentResult"));
        assertEquals("★★★★★", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_oral_level)).getText().toString());
        SchoolScreens.waitFor(() -> backend.all("evaluations").anyMatch(e -> e.get("serial").getAsString().equals("103") && e.get("score").getAsDouble() == 85));
    }

    @Test
    public void coursewareUploadsAPhotoAndAFileAsRoomFiles() throws Exception {
        enter(0);
        installApp(Intent.ACTION_CHOOSER);
        uploadMenu(0);
        // The picked file comes back as a file URI. It must appear first in room_files and then as
        // a row of the courseware list.
        answer(new Intent().setData(Uri.fromFile(picture("board.png"))));
        SchoolScreens.waitFor(() -> roomFile("board.png"));
        SchoolScreens.waitFor(() -> listed("board.png"));

        // The shadow MIME map knows only registered extensions, so pdf is added to let the file's
        // type resolve.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        File pdf = new File(screen.getCacheDir(), "notes.pdf");
        // A PDF header is enough content for the upload path.
        java.nio.file.Files.writeString(pdf.toPath(), "%PDF-1.4");
        uploadMenu(2);
        answer(new Intent().setData(Uri.fromFile(pdf)));
        SchoolScreens.waitFor(() -> roomFile("notes.pdf") && listed("notes.pdf"));
    }

    @Test
    public void aFileOfAnUnknownTypeIsNotUploaded() throws Exception {
        enter(0);
        installApp(Intent.ACTION_CHOOSER);
        // The .qqq extension is never registered, so no type resolves and the upload is refused.
        File odd = new File(screen.getCacheDir(), "notes.qqq");
        java.nio.file.Files.writeString(odd.toPath(), "notes");
        uploadMenu(2);
        answer(new Intent().setData(Uri.fromFile(odd)));
        // The toast is compared with its literal text, not with a string resource.
        assertEquals("不支持该类型", ShadowToast.getTextOfLatestToast());
        assertFalse(roomFile("notes.qqq"));
    }

    @Test
    public void aCameraShotIsUploadedAsACourseImage() throws Exception {
        enter(0);
        installApp(MediaStore.ACTION_IMAGE_CAPTURE);
        uploadMenu(1);
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture path reads the picture from TKFilePickerManager.tempFile, so the test writes
        // a PNG there and answers with null data. The parent directories are created first because
        // Files.copy needs them.
        File shot = TKFilePickerManager.tempFile;
        shot.getParentFile().mkdirs();
        java.nio.file.Files.copy(picture("shot.png").toPath(), shot.toPath());
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        // The upload is stored under the temp file's own name.
        SchoolScreens.waitFor(() -> roomFile(shot.getName()));
    }

    @Test
    public void aRefusedCameraForACourseShotIsExplainedWithAWayToTheSettings() throws Exception {
        // CAMERA is not granted here, so the camera menu item first shows a rationale dialog.
        controller = ClassroomParts.enterFromLesson(backend, 0, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        screen = controller.get();
        uploadMenu(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(102, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(102, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog why = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.tklive_permission_photo_desc), shadowOf(why).getMessage().toString());
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void aStudentsPhotoIsTurnedThenUploaded() throws Exception {
        enter(2);
        installApp(Intent.ACTION_CHOOSER);
        ((CompoundButton) screen.findViewById(R.id.cb_choose_photo)).setChecked(true);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_choose_photo).performClick();
        answer(new Intent().setData(Uri.fromFile(picture("page.png"))));
        Intent turn = shadowOf(screen).getNextStartedActivity();
        PhotoSettingActivity setting = Robolectric.buildActivity(PhotoSettingActivity.class, turn).setup().get();
        setting.findViewById(R.id.tv_photo_rotate).performClick();
        // After rotating and confirming, the setting screen's result intent is handed back to the
        // room. The upload is stored under the last path segment of that intent's data.
        setting.findViewById(R.id.tv_photo_ok).performClick();
        Intent turned = shadowOf(setting).getResultIntent();
        shadowOf(screen).receiveResult(turn, Activity.RESULT_OK, turned);
        SchoolScreens.waitFor(() -> roomFile(turned.getData().getLastPathSegment()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPhotoThatIsNoPictureIsRefusedBeforeTurning() throws Exception {
        // In native graphics mode the picked bytes are really decoded, so a text file yields no
        // picture.
        enter(2);
        installApp(Intent.ACTION_CHOOSER);
        ((CompoundButton) screen.findViewById(R.id.cb_choose_photo)).setChecked(true);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_choose_photo).performClick();
        File page = new File(screen.getCacheDir(), "page.png");
        java.nio.file.Files.writeString(page.toPath(), "not a picture");
        answer(new Intent().setData(Uri.fromFile(page)));
        PhotoSettingActivity setting = Robolectric.buildActivity(PhotoSettingActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // PhotoSettingActivity finishes during setup and shows tips_image, so no turned picture
        // comes back.
        assertTrue(setting.isFinishing());
        assertEquals(setting.getString(R.string.tips_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChatImageIsUploadedSentToTheChatAndShownFullScreen() throws Exception {
        enter(2);
        installApp(Intent.ACTION_CHOOSER);
        // photoClickListener with CHAT_SELECT_IMAGE starts the chat's own pick, separate from the
        // courseware menu.
        screen.photoClickListener(TKFilePickerManager.CHAT_SELECT_IMAGE);
        answer(new Intent().setData(Uri.fromFile(picture("cat.png"))));
        // Waits for a chat entry of type onlyimg whose image address matches the upload pattern: a
        // numeric name followed by -1.png.
        SchoolScreens.waitFor(() -> TkLiveSession.chatList.stream().anyMatch(c -> "onlyimg".equals(c.getMsgtype())
                && String.valueOf(c.getImage()).matches("https://docs.liveroom.example/upload/[0-9]+-1.png")));
        RecyclerView chat = screen.mRootHolder.tkChatView.findViewById(R.id.rv_chat);
        // The chat is laid out at 600×1920 so its rows are bound. The loop walks to the first row
        // that holds an iv_chat image.
        chat.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        chat.layout(0, 0, 600, 1920);
        int row = 0;
        while (chat.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_chat) == null) row++;
        chat.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_chat).performClick();
        // Tapping the chat image adds a full-screen ImageView as the last child of tk_rel_parent.
        // Tapping that view must remove it from the window.
        View shown = screen.mRootHolder.tk_rel_parent.getChildAt(screen.mRootHolder.tk_rel_parent.getChildCount() - 1);
        assertTrue(shown instanceof android.widget.ImageView);
        shown.performClick();
        assertFalse(shown.isAttachedToWindow());
    }

    @Test
    public void thePlaybackListPlaysTheChosenRecording() throws Exception {
        enter(0);
        screen.findViewById(R.id.playback_list).performClick();
        // The list screen is built from the intent the room started. waitFor covers loading both
        // recordings into lv_records.
        LivePlayBackActivity list = Robolectric.buildActivity(LivePlayBackActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView records = list.findViewById(R.id.lv_records);
        SchoolScreens.waitFor(() -> records.getAdapter().getCount() == 2);
        records.performItemClick(records.getAdapter().getView(1, null, records), 1, 1);

        Intent play = shadowOf(list).getNextStartedActivity();
        // Row 1 is the second recording, so the play intent carries its mp4Url.
        assertEquals("https://rec.school.example/103-2.mp4", play.getStringExtra("mp4Url"));
        // MediaInfo of 60000 ms length and 0 ms preparation is registered before the player is
        // built, so the shadow MediaPlayer can prepare that source at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("mp4Url")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayBackMp4Activity player = Robolectric.buildActivity(PlayBackMp4Activity.class, play).setup().get();
        SchoolScreens.waitFor(() -> PlayBackStateHolder.getInstance().isPlaying());
        assertEquals("Fractions part 2", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        // The title comes from the chosen recording, and the anthology control is hidden.
        assertEquals(View.GONE, player.findViewById(R.id.tv_anthology).getVisibility());
    }

    /** Opens the courseware panel and returns the row of Song.mp3. */
    private int song() throws Exception {
        ((CompoundButton) screen.findViewById(R.id.cb_file_person_media_list)).setChecked(true);
        // waitFor goes through listed, which lays the list out, so the row walk that follows finds
        // bound holders.
        CourseDialog dialog = CourseDialog.getInstance();
        SchoolScreens.waitFor(() -> dialog.getView() != null && listed("Song.mp3"));
        RecyclerView list = dialog.getView().findViewById(R.id.rv_course_list);
        int song = 0;
        while (!"Song.mp3".equals(((TextView) list.findViewHolderForAdapterPosition(song).itemView.findViewById(R.id.tk_tv_course_name)).getText().toString())) song++;
        return song;
    }

    private void tapSong(int row) {
        // SchoolScreens.tap taps the row at that adapter position of the courseware list.
        SchoolScreens.tap(CourseDialog.getInstance().getView().findViewById(R.id.rv_course_list), row);
    }

    @Test
    public void theCoursewarePausesAndPlaysTheSharedAudioAgainAfterReopening() throws Exception {
        enter(0);
        int song = song();
        // The first tap publishes the song as shared audio; the second tap on the same row pauses
        // it.
        tapSong(song);
        SchoolScreens.waitFor(() -> TkLiveSession.isPublishMp3);
        tapSong(song);
        SchoolScreens.waitFor(() -> TkLiveSession.isPause);
        ((CompoundButton) screen.findViewById(R.id.cb_file_person_media_list)).setChecked(false);
        CourseDialog.getInstance().dismiss();
        LiveRoom.idle();
        // A tap on the song's row in the reopened panel must resume the paused audio.
        tapSong(song());
        SchoolScreens.waitFor(() -> !TkLiveSession.isPause);
    }

    @Test
    public void savingTheWhiteboardWritesOneImagePerPage() throws Exception {
        enter(0);
        // The save directory comes from FileUtils. Only files named whiteboard-*.png are counted,
        // so other files there do not matter.
        File dir = new File(FileUtils.getScreenShotFilePath(screen));
        // One PNG is written per board page. The room starts with one page, so exactly one file is
        // expected, and it must not be empty.
        screen.onSaveWhiteBord(null);
        String[] saved = dir.list((d, n) -> n.startsWith("whiteboard-") && n.endsWith(".png"));
        assertEquals(1, saved.length);
        assertFalse(new File(dir, saved[0]).length() == 0);
    }

    /** Landscape phone, real text widths: after End class the teacher's Playback (left group, swiped to) is in sight and a finger on it opens the
     *  recordings, not the file panel. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void afterEndClassAFingerOnPlaybackOpensTheRecordings() throws Exception {
        // In landscape phone size with native text widths, class is begun and then ended before
        // Playback is tapped.
        enter(0);
        TextView begin = screen.findViewById(R.id.txt_class_begin);
        begin.performClick();
        // the class clock runs; a second tap on the same button within 0.5 s is ignored
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The looper advances while the repeat guard uses the wall clock. The real 600 ms sleep
        // lets the second tap, which ends class, get past the 0.5 s window.
        Thread.sleep(600);
        begin.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // tap swipes the left group until Playback is whole and sends the touch through the decor
        // view. The file toggle must stay unchecked and LivePlayBackActivity must start.
        tap(screen.findViewById(R.id.playback_list));
        assertFalse("Files took the finger", ((CompoundButton) screen.findViewById(R.id.cb_file_person_media_list)).isChecked());
        assertEquals(LivePlayBackActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Landscape phone, real text widths: Ms Lin makes a class of her big-class course (Science) with New class from the main screen and enters it;
     *  before and in class, a finger at the middle of each control of the left group (Big class, Assemble, Dismiss among them) and of each toggle
     *  reaches that control, shown whole (its group swiped to it as needed). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void inABigClassRoomEveryControlOfTheTitleBarGetsItsOwnTap() throws Exception {
        // Camera and microphone are granted up front, so entering the room needs no permission
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Signing in must land on MainMenuActivity before the new-class screen is opened from it.
        assertEquals(MainMenuActivity.class.getName(), SchoolScreens.signIn("13800000001", "teach123").getComponent().getClassName());
        ClassCreateActivity create = Robolectric.buildActivity(ClassCreateActivity.class, SchoolScreens.fromMain(R.id.tv_create_class, ClassCreateActivity.class)).setup().get();
        TextView course = create.findViewById(R.id.tv_belong_course_name);
        // waitFor covers loading the preset course name. The picker's search for Science then sets
        // it to the first result.
        SchoolScreens.waitFor(() -> course.length() > 0);
        create.findViewById(R.id.ll_belong_course).performClick();
        CourseBelongActivity picker = Robolectric.buildActivity(CourseBelongActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();
        ((EditText) picker.findViewById(R.id.et_search)).setText("Science");
        ((EditText) picker.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SchoolScreens.tap(picker.findViewById(R.id.rv_course), 0);
        assertEquals("Science", course.getText().toString());
        ((EditText) create.findViewById(R.id.edit_txt)).setText("Cells");
        create.findViewById(R.id.save).performClick();
        // Saving finishes the create screen and starts the lesson hub. Its enter button leads to
        // the room through nextOrToast.
        SchoolScreens.waitFor(create::isFinishing);
        LessonDetailActivity hub = Robolectric.buildActivity(LessonDetailActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();
        SchoolScreens.waitFor(() -> ((TextView) hub.findViewById(R.id.tv_lesson_name)).length() > 0);
        hub.findViewById(R.id.bt_enterroom).performClick();
        controller = Robolectric.buildActivity(LiveClassActivity.class, SchoolScreens.nextOrToast(hub)).setup();
        screen = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only a big-class room shows these three controls, so they prove the new class belongs to
        // the big-class course.
        for (int id : new int[]{R.id.txt_go_big_class, R.id.txt_list, R.id.txt_disband}) assertTrue(screen.findViewById(id).isShown());
        everyControlGetsItsOwnTap();
        // The check runs once before class and once after begin, when iv_time_arrow shows the
        // class clock in the bar.
        screen.findViewById(R.id.txt_class_begin).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.findViewById(R.id.iv_time_arrow).isShown());
        everyControlGetsItsOwnTap();
    }

    /** Landscape phone: Ms Lin in class, Amy on stage, then Ms Lin herself (as the room server reports them); Amy's chat line comes in (relayed
     *  by the room server) and shows whole, under no tile, and a finger on Amy's tile opens its tools, not a chat row. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void theChatLiesBesideTheTilesOnAPhone() throws Exception {
        // After the chat line checks, there must be exactly two tiles.
        linesShowBesideTheTiles(msLinAndAmyOnStage());
        assertEquals(2, screen.videoItems.size());
        // The second tile is tapped through the decor view. An added tools fragment proves the
        // tile, not a chat row, took the touch.
        tap(screen.videoItems.get(1).parent);
        Fragment tools = screen.getSupportFragmentManager().findFragmentByTag(TkVideoToolsDialogFragment.class.getName());
        assertTrue("Amy's tile took the finger", tools != null && tools.isAdded());
    }

    /** Landscape tablet: Ms Lin in class comes on stage with Amy (as the room server reports them); the chat stays, Amy's line beside the tiles. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w960dp-h600dp-land-xhdpi")
    public void theChatStaysWhenTheTeacherComesOnStageOnATablet() throws Exception {
        // The same chat and tile checks as on a phone, at tablet size.
        linesShowBesideTheTiles(msLinAndAmyOnStage());
    }

    /** Landscape phone, the class's stream pushed from outside (the room server's rtmp_external_source): Tom watches it, the chat beside it; in class
     *  Ms Lin puts him on stage (as the room server reports it) and the chat comes back right of the board, Amy's line beside his tile. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void theChatComesBackFromTheLiveViewBesideTheTiles() throws Exception {
        ((JsonObject) ReflectionHelpers.getField(backend, "store")).getAsJsonArray("rooms").add(JsonParser.parseString("{serial:'103',rtmp_external_source:1}"));
        // The room record added under serial 103 through the backend's private store field carries
        // rtmp_external_source. The student therefore sees largeClassLiveView.
        enter(2);
        assertTrue(screen.largeClassLiveView.isShown());
        RoomUser amy = ClassroomParts.student("3", "Amy");
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        // The client's own peer, taken from getMySelf, is put on stage, so the chat must move back
        // beside the tiles.
        TKRoomManager.getInstance().changeUserProperty(TKRoomManager.getInstance().getMySelf().getPeerId(), "__all", "publishstate", 3);
        linesShowBesideTheTiles(amy);
    }

    /** Landscape phone, the class's stream pushed from outside: Tom watches it off stage, the chat beside it; in class Ms Lin and Amy come on
     *  stage (as the room server reports them). Amy's line comes in and is drawn whole, under no tile, and a finger on her tile reaches it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void offStageInTheStreamViewTheChatLiesBesideTheTiles() throws Exception {
        ((JsonObject) ReflectionHelpers.getField(backend, "store")).getAsJsonArray("rooms").add(JsonParser.parseString("{serial:'103',rtmp_external_source:1}"));
        enter(2);
        // The teacher joins as peer 1 with role 0; both peers 1 and 3 are then put on stage after
        // class begins.
        TKRoomManager.getInstance().userJoined(new RoomUser("1", "Ms Lin", 0), false);
        RoomUser amy = ClassroomParts.student("3", "Amy");
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        TKRoomManager.getInstance().changeUserProperty("1", "__all", "publishstate", 3);
        TKRoomManager.getInstance().changeUserProperty("3", "__all", "publishstate", 3);
        // Delivers a text chat message from peer 3 as if relayed by the room. Both times are in
        // seconds.
        TkLiveSession.getInstance().onMessageReceived(amy, "m1", new JSONObject().put("type", 0).put("msgtype", "txt").put("msg", "I have finished")
                .put("time", System.currentTimeMillis() / 1000), System.currentTimeMillis() / 1000);
        // A second of looper time lets the message bind and the layout settle before bounds are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.largeClassLiveView.isShown());
        assertEquals(2, screen.videoItems.size());
        RecyclerView chat = screen.mRootHolder.tkChatView.findViewById(R.id.rv_chat);
        // The newest line is the chat's last child.
        TextView line = chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.txt_ch_msg);
        assertEquals("I have finished", line.getText().toString());
        Rect drawn = new Rect();
        // If getGlobalVisibleRect equals the full on-screen bounds, no parent clips the line.
        assertTrue("the line is drawn whole", line.getGlobalVisibleRect(drawn) && drawn.equals(bounds(line)));
        for (VideoItemToMany tile : screen.videoItems) assertFalse(tile.peerid + "'s tile covers the line", Rect.intersects(bounds(line), bounds(tile.parent)));
        Rect amys = bounds(screen.videoItems.get(1).parent);
        // The hit test at the centre of the second tile must return the tile's parent view itself.
        assertEquals("a finger on Amy's tile reaches it", screen.videoItems.get(1).parent, hit(screen.getWindow().getDecorView(), amys.exactCenterX(), amys.exactCenterY()));
    }

    /** A line of this user's comes in (relayed by the room server): the chat is on screen, the line under no tile, and the board left of it keeps a width. */
    /** Ms Lin begins class; Amy comes on stage, then Ms Lin herself (as the room server reports them). */
    private RoomUser msLinAndAmyOnStage() throws Exception {
        // Class is begun by a real touch. Peer 3 goes on stage first and this user second, so the
        // tiles change after the student's tile exists.
        enter(0);
        tap(screen.findViewById(R.id.txt_class_begin));
        RoomUser amy = ClassroomParts.student("3", "Amy");
        TKRoomManager.getInstance().changeUserProperty("3", "__all", "publishstate", 3);
        TKRoomManager.getInstance().changeUserProperty(TKRoomManager.getInstance().getMySelf().getPeerId(), "__all", "publishstate", 3);
        return amy;
    }

    /**
     * Delivers the line, then checks four things. The chat has a width. Its last row shows the
     * text. No tile's bounds intersect the line. The board has a width and its right edge is no
     * further right than the chat's left edge.
     */
    private void linesShowBesideTheTiles(RoomUser from) throws Exception {
        TkLiveSession.getInstance().onMessageReceived(from, "m1", new JSONObject().put("type", 0).put("msgtype", "txt").put("msg", "I have finished")
                .put("time", System.currentTimeMillis() / 1000), System.currentTimeMillis() / 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView chat = screen.mRootHolder.tkChatView.findViewById(R.id.rv_chat);
        assertTrue("the chat is on screen", chat.isShown() && chat.getWidth() > 0);
        TextView line = chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.txt_ch_msg);
        assertEquals("I have finished", line.getText().toString());
        for (VideoItemToMany tile : screen.videoItems) assertFalse(tile.peerid + "'s tile covers the line", Rect.intersects(bounds(line), bounds(tile.parent)));
        Rect board = bounds(screen.mRootHolder.rl_course_screenshots);
        assertTrue("the board keeps a width left of the chat", board.width() > 0 && board.right <= bounds(chat).left);
    }

    private void everyControlGetsItsOwnTap() {
        // The two groups are the parent of txt_class_begin and re_top_right. Hidden or unclickable
        // children are skipped. Every other child is swiped into sight, and the view hit at its
        // centre must be the control itself.
        for (View group : new View[]{(View) screen.findViewById(R.id.txt_class_begin).getParent(), screen.findViewById(R.id.re_top_right)}) {
            for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
                View control = ((ViewGroup) group).getChildAt(i);
                if (!control.isShown() || !control.isClickable()) continue;
                Rect at = inSight(control);
                // Controls are compared by resource name, so a failure shows which control took
                // the finger instead.
                assertEquals(name(control), name(hit(screen.getWindow().getDecorView(), at.exactCenterX(), at.exactCenterY())));
            }
        }
    }

    /** Swipes the control's group as a finger would (past the touch slop, then slowly: no fling) until the control is in sight of the group's
     *  frame; returns where the control is, shown whole. */
    private Rect inSight(View control) {
        // The frame is the control's grandparent, the view that clips the scrolling group. dx is
        // the shift that brings the control's far edge to the frame's edge.
        Rect at = bounds(control), in = bounds((View) control.getParent().getParent());
        if (at.right > in.right || at.left < in.left) {
            // For example, with the control's right edge at 700 and the frame's at 600, dx is
            // -100. The finger then starts slop+1 left of the centre, so the first move is already
            // past the touch slop and scrolling begins at once.
            int dx = at.right > in.right ? in.right - at.right : in.left - at.left, x = in.centerX() + Integer.signum(dx) * (ViewConfiguration.get(screen).getScaledTouchSlop() + 1);
            long t = SystemClock.uptimeMillis();
            touch(MotionEvent.ACTION_DOWN, t, t, in.centerX(), in.centerY());
            // Eleven moves at 100 ms steps cover dx over one second. The lift comes at 2000 ms on
            // the same spot, so the velocity is low and no fling carries the group past the
            // control.
            for (int step = 0; step <= 10; step++) touch(MotionEvent.ACTION_MOVE, t, t + step * 100, x + dx * step / 10, in.centerY());
            touch(MotionEvent.ACTION_UP, t, t + 2000, x + dx, in.centerY());
            at = bounds(control);
        }
        // Bounds are measured again after the swipe, and the control must lie wholly inside the
        // frame.
        assertTrue(name(control) + " shown whole", in.contains(at));
        return at;
    }

    /** The view a finger at (x, y) reaches: the deepest clickable shown view under the point, the topmost first. */
    private static View hit(View v, float x, float y) {
        // Points outside the view, or views not shown, give null.
        if (!v.isShown() || !bounds(v).contains((int) x, (int) y)) return null;
        // Children are tried from last to first because later children are drawn on top. The first
        // non-null result is the deepest clickable view under the point.
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = hit(((ViewGroup) v).getChildAt(i), x, y);
            if (child != null) return child;
        }
        // A view with no clickable hit among its children answers for itself only if clickable.
        // Otherwise it returns null so its parent can be tried.
        return v.isClickable() ? v : null;
    }

    private static String name(View v) {
        // Views without an id, and null, fall back to String.valueOf so a message still has a
        // name.
        return v == null || v.getId() == View.NO_ID ? String.valueOf(v) : v.getResources().getResourceEntryName(v.getId());
    }

    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Screen position plus size, ignoring any clipping. It is compared with
        // getGlobalVisibleRect above to detect cut-off views.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private void touch(int action, long down, long time, float x, float y) {
        // Events go to the decor view, so scroll containers and overlapping views decide who
        // receives them, unlike performClick on the target.
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
    }

    /** A finger down and up at the view's middle (its group swiped to it), sent through the screen's root. */
    private void tap(View view) {
        // The view's group is swiped first, so the down and up at its centre land on it whole.
        Rect at = inSight(view);
        long now = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, now, now, at.exactCenterX(), at.exactCenterY());
        touch(MotionEvent.ACTION_UP, now, now, at.exactCenterX(), at.exactCenterY());
        LiveRoom.idle();
    }
}
