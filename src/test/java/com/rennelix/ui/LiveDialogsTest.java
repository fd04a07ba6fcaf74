/*
 * Tests that publish room messages the way the teacher's side would, then check the student's live
 * screen: which dialog opens and what it shows, what reaches the backend, and how the sheets lay
 * out and read. Each test gets a fresh backend seeded with one question and a RenneLixActivity
 * joined through LiveRoom.join as student s1. Some tests leave that room and enter Reading 3 from
 * the main screen instead. signal idles the main looper after publishing, so handlers have run
 * before any assertion. The helpers under, contrast, texts and tap render backgrounds and dispatch
 * touches for the NATIVE graphics tests.
 */
package com.rennelix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.TKLiveUISDK.R;
import com.google.gson.JsonParser;
import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.activity.RenneLixActivity;
import com.rennelix.ui.dialogFragment.TkLIveTimerDialog;
import com.rennelix.ui.dialogFragment.TkLiveRedPacketDialog;
import com.rennelix.ui.live.TKLiveWebView;
import com.rennelix.ui.live.TKLiveWjDialog;
import com.rennelix.ui.vlive.TKLiveSignDialog;
import com.rennelix.ui.vlive.TKVLiveNoticeDialog;
import com.rennelix.ui.vlive.anwser.TKAnswerDialog;
import com.talmeno.utils.NotificationCenter;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.SchoolBackend;

/** The live screen's dialogs, opened by the teacher's signals as a student sees them, with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveDialogsTest {
    /**
     * Started fresh for each test; tests read what the screen posted with backend.all(collection).
     */
    private SchoolBackend backend;
    /**
     * Kept so a test can recreate the activity the way the system would.
     */
    private ActivityController<RenneLixActivity> screen;
    /**
     * Reassigned whenever a test recreates the screen or enters Tom's room, so dialog() searches
     * the current activity's fragments.
     */
    private RenneLixActivity live;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
        // The question's serial 303 and userId s1 match the room and student that join(2, 0) uses,
        // so the Q&A test expects exactly this one entry.
        backend.add("live_questions", JsonParser.parseString("{\"serial\":\"303\",\"userId\":\"s1\",\"content\":\"Why is 1/2 = 2/4?\"}").getAsJsonObject());
        // Role 2 joins as the student Amy with userid s1, in layout 0.
        screen = Robolectric.buildActivity(RenneLixActivity.class, LiveRoom.join(2, 0)).setup();
        live = screen.get();
        // Lets the join's posted work finish before any test sends a signal.
        LiveRoom.idle();
    }

    @After
    public void stop() {
        // The room is left first, which clears the room manager, observers, session and tap
        // debounce shared between tests; then the backend from start is stopped.
        LiveRoom.leave();
        SchoolScreens.stop(backend);
    }

    private static void signal(String name, String data) {
        // Published to __all with the save flag true; the idle lets the screen's main-looper
        // handlers open or update their dialogs before the caller asserts.
        TKRoomManager.getInstance().pubMsg(name, name, "__all", data, true, null, null);
        LiveRoom.idle();
    }

    private <T> T dialog(Class<T> type) {
        // Depends on the screen adding each dialog fragment under its class's full name as the
        // tag; returns null when no such fragment is added.
        return type.cast(live.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    @Test
    public void signInIsSentToTheServer() throws Exception {
        signal("InitSignIn", "{\"action\":\"start\",\"timer\":60000,\"signinid\":\"g1\",\"prompt\":\"Sign in now\"}");
        TKLiveSignDialog sign = dialog(TKLiveSignDialog.class);
        assertEquals("Sign in now", ((TextView) sign.getDialog().findViewById(R.id.tv_live_sign_desc)).getText().toString());
        sign.getDialog().findViewById(R.id.tv_live_sign_btn).performClick();
        // Polls until the backend holds a sign-in row for g1 from s1; only after the local
        // TK_LIVE_SIGN_MY preference is also filled is the dialog expected to be closed.
        SchoolScreens.waitFor(() -> backend.all("live_signins").anyMatch(s -> s.get("signinid").getAsString().equals("g1") && s.get("userid").getAsString().equals("s1")));
        SchoolScreens.waitFor(() -> !SharePreferenceUtil.getString(live, "TK_LIVE_SIGN_MY", "").isEmpty());
        assertTrue(!sign.isShowing());
    }

    @Test
    public void aSignInShownWhenTheScreenIsMadeAnewClosesWithIt() {
        signal("InitSignIn", "{\"action\":\"start\",\"timer\":60000,\"signinid\":\"g2\",\"prompt\":\"Sign in now\"}");
        assertTrue(dialog(TKLiveSignDialog.class).isShowing());
        // the system makes the screen anew (a setting changed, or the app came back from the background)
        live = screen.recreate().get();
        LiveRoom.idle();
        assertNull(dialog(TKLiveSignDialog.class));
    }

    @Test
    public void timerCountsDown() {
        // The array [0,1,0,0] gives the 01:00 start that the next assertion expects.
        signal("timer", "{\"isStatus\":true,\"isShow\":false,\"sutdentTimerArry\":[0,1,0,0]}");
        TextView time = dialog(TkLIveTimerDialog.class).getDialog().findViewById(R.id.tvTimer);
        // the time left counts from the message's publish second on the wall clock, which may just have turned
        assertTrue(time.getText().toString(), time.getText().toString().matches("01:00|00:59"));
        // Advances the looper clock 3 seconds. Because mm:ss has a fixed width, a plain string
        // compare works: "00:57" sorts below "00:59".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(time.getText().toString(), time.getText().toString().compareTo("00:59") < 0);
    }

    @Test
    public void answerSheetCommitsAndShowsTheResult() {
        List<String> commits = new ArrayList<>();
        // args[1] holds the message name and args[3] its data; only AnswerCommit messages are
        // kept, and exactly one is expected after the tap.
        NotificationCenter.getInstance().addObserver((id, args) -> {
            if ("AnswerCommit".equals(args[1])) commits.add(String.valueOf(args[3]));
        }, TkLiveSession.onRemotePubMsg);
        signal("Question", "{\"action\":\"start\",\"quesID\":\"q1\",\"options\":[\"A\",\"B\",\"C\"],\"rightOptions\":[1]}");
        // The answer sheet is a plain Dialog, not a tagged fragment, so it is taken as the latest
        // dialog shown.
        TKAnswerDialog sheet = (TKAnswerDialog) ShadowDialog.getLatestDialog();
        ListView options = sheet.findViewById(R.id.tk_answer_options);
        assertEquals(3, options.getAdapter().getCount());
        ((CheckBox) options.getAdapter().getView(1, null, options).findViewById(R.id.checkbox)).setChecked(true);
        sheet.findViewById(R.id.tk_answer_commit).performClick();
        LiveRoom.idle();
        assertEquals(1, commits.size());
        assertTrue(commits.get(0), commits.get(0).contains("\"isRight\":1"));

        // Two statistics keys should give two statistics rows, and one details entry should give
        // one details row.
        signal("Question", "{\"action\":\"end\",\"statistics\":{\"A\":0,\"B\":1},\"details\":[{\"nick\":\"Amy\",\"option\":\"B\",\"isRight\":true,\"time\":4}]}");
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tk_answer_end).getVisibility());
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.tk_answer_statistics)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.tk_answer_details)).getAdapter().getItemCount());
    }

    @Test
    public void questionnaireLoadsTheFormAndSubmitsTheAnswers() throws Exception {
        signal("QuestionnaireIn", "{\"action\":\"pub\",\"id\":\"f1\",\"form_number\":\"1\"}");
        // Opening a questionnaire also appends the tklive_questionnaire_enter line to the chat
        // list.
        assertEquals(live.getString(R.string.tklive_questionnaire_enter), TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1).getMessage());
        TKLiveWjDialog form = dialog(TKLiveWjDialog.class);
        TKLiveWebView web = form.getDialog().findViewById(R.id.tk_live_wj_web);
        SchoolScreens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The form page is expected on the backend host's static path, with form_id=f1 sitting
        // between other query parameters.
        assertTrue(url, url.startsWith(System.getProperty(BackendHost.KEY) + "/static/v1/index.html?") && url.contains("&form_id=f1&"));
        // A save followed by a submit. The nested answer [1,[0,2]] must reach the backend
        // flattened into fields such as answer[1][1], which is 2.
        web.webFormAction("{\"type\":\"webFormAction_save\",\"data\":{\"answer\":[1,[0,2]]}}");
        web.webFormAction("{\"type\":\"webFormAction_submit\"}");
        SchoolScreens.waitFor(() -> backend.all("live_forms").anyMatch(f -> f.get("formid").getAsString().equals("f1") && f.get("answer[1][1]").getAsString().equals("2")));
        // After submitting, the form's dialog is expected to go away.
        SchoolScreens.waitFor(() -> form.getDialog() == null);
    }

    @Test
    public void redEnvelopeOpensAndMarksItsChatRow() {
        // A chat message of msgtype redenvelope, not a named signal, is what opens the red packet
        // dialog here.
        TKRoomManager.getInstance().sendMessage("", "__all", Map.of("msgtype", "redenvelope", "redpacket_id", "r1", "redpacket_blessing", "Good luck"));
        LiveRoom.idle();
        TkLiveRedPacketDialog packet = dialog(TkLiveRedPacketDialog.class);
        assertEquals("Good luck", ((TextView) packet.getDialog().findViewById(R.id.tk_red_packet_blessing)).getText().toString());
        packet.getDialog().findViewById(R.id.tk_red_packet_open).performClick();
        LiveRoom.idle();
        assertEquals(View.VISIBLE, packet.getDialog().findViewById(R.id.tk_red_packet_opened).getVisibility());
        // The newest chat row is the envelope's own, and opening it is expected to set its red
        // packet state to 1.
        assertEquals(1, TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1).getRedpacketState());
    }

    @Test
    public void myQuestionsInTheQaTabComeFromTheServer() throws Exception {
        ((ViewPager) live.findViewById(R.id.tk_cloud_vp)).setCurrentItem(RenneLixModelManager.getInstance().getQaTab());
        LiveRoom.idle();
        SchoolScreens.waitFor(() -> RenneLixModelManager.getInstance().getMyQaDataList().size() == 1);
        assertEquals("Why is 1/2 = 2/4?", RenneLixModelManager.getInstance().getMyQaDataList().get(0).getContent());
    }

    /** Tom's room from the main screen on a landscape phone: the ended sheet of a question with 4 options and 3 answers shows the students'
     *  answers, each row inside the screen, and the options above them scroll within the sheet. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void onALandscapePhoneTheEndedAnswerSheetShowsTheStudentsAnswers() throws Exception {
        // Leaves the room joined in start, because the room manager is shared, then enters as Tom
        // from the main screen.
        LiveRoom.leave();
        live = Robolectric.buildActivity(RenneLixActivity.class, LiveRoom.enterLesson("Reading 3")).setup().get();
        LiveRoom.idle();
        signal("Question", "{\"action\":\"start\",\"quesID\":\"q2\",\"options\":[\"A\",\"B\",\"C\",\"D\"],\"rightOptions\":[2]}");
        // Four statistics keys and three detail rows; all three rows must be laid out at once.
        signal("Question", "{\"action\":\"end\",\"statistics\":{\"A\":1,\"B\":0,\"C\":2,\"D\":0},\"details\":[{\"nick\":\"Amy\",\"option\":\"C\",\"isRight\":true,\"time\":4},"
                + "{\"nick\":\"Tom\",\"option\":\"C\",\"isRight\":true,\"time\":6},{\"nick\":\"Ben\",\"option\":\"A\",\"isRight\":false,\"time\":9}]}");
        TKAnswerDialog sheet = (TKAnswerDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        DisplayMetrics display = live.getResources().getDisplayMetrics();
        // The display in pixels; at 640x360dp and xxhdpi this is 1920x1080.
        Rect screen = new Rect(0, 0, display.widthPixels, display.heightPixels);
        RecyclerView details = sheet.findViewById(R.id.tk_answer_details);
        assertEquals(3, details.getChildCount());
        for (int i = 0; i < details.getChildCount(); i++) {
            View row = details.getChildAt(i);
            int[] at = new int[2];
            row.getLocationOnScreen(at);
            Rect shown = new Rect();
            // A row counts as whole only when its visible height equals its full height, so a
            // clipped row fails here.
            assertTrue(row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
            assertTrue(screen.contains(new Rect(at[0], at[1], at[0] + row.getWidth(), at[1] + row.getHeight())));
        }
        // the options give their room to the result and scroll to their last
        ListView options = sheet.findViewById(R.id.tk_answer_options);
        assertEquals(4, options.getAdapter().getCount());
        // A positive height that can still scroll down means the four options got less room than
        // they need and were not squeezed to nothing.
        assertTrue(options.getHeight() > 0 && options.canScrollVertically(1));
    }

    /** Tom's room, entered from the app's start (sign-in, the main screen's live courses, Reading 3's Enter). */
    private void enterTomsRoom() throws Exception {
        // Leaves the room joined in start before entering as Tom, since only one room session
        // exists at a time.
        LiveRoom.leave();
        live = Robolectric.buildActivity(RenneLixActivity.class, LiveRoom.enterLesson("Reading 3")).setup().get();
        LiveRoom.idle();
    }

    /** The colour the nearest background at or above this view paints at the view's middle. */
    private static int under(View v) {
        // Climbs the parents until one has a background drawable; only that drawable is painted,
        // not the view's children.
        View back = v;
        while (back.getBackground() == null) back = (View) back.getParent();
        Bitmap shot = Bitmap.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
        Drawable paint = back.getBackground();
        paint.setBounds(0, 0, back.getWidth(), back.getHeight());
        paint.draw(new Canvas(shot));
        int[] at = new int[2], from = new int[2];
        v.getLocationInWindow(at);
        back.getLocationInWindow(from);
        // Maps the view's centre into the background's bitmap. For example, v at window (100,200)
        // with size 40x20 and back at (80,150) samples pixel (40,60).
        return shot.getPixel(at[0] - from[0] + v.getWidth() / 2, at[1] - from[1] + v.getHeight() / 2);
    }

    /** The contrast of a text's colour against what lies under it. */
    private static double contrast(TextView text) {
        // ColorUtils needs an opaque background and returns a ratio from 1 to 21; the tests
        // require at least 4.5.
        return ColorUtils.calculateContrast(text.getCurrentTextColor(), under(text));
    }

    /** The shown texts under this view. */
    private static List<TextView> texts(View v, List<TextView> into) {
        // Keeps only texts that are shown and not empty, so hidden or blank labels are never
        // judged.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) into.add((TextView) v);
        // Depth first, in child order; the same list is returned so that calls can add to one
        // list.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    /** A finger taps the middle of a view of the sheet. */
    private static void tap(android.app.Dialog sheet, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // DOWN and UP share one time, a quick tap at the view's centre in window coordinates, sent
        // through the dialog so its own touch handling runs.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            sheet.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
        LiveRoom.idle();
    }

    /** Tom's room from the main screen: Ms Lin asks with options A-D; each option on Tom's sheet shows its letter, readable, and the one his
     *  finger picks stands apart from the others. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachAnswerOptionShowsItsLetter() throws Exception {
        enterTomsRoom();
        signal("Question", "{\"action\":\"start\",\"quesID\":\"q3\",\"options\":[\"A\",\"B\",\"C\",\"D\"],\"rightOptions\":[1]}");
        TKAnswerDialog sheet = (TKAnswerDialog) ShadowDialog.getLatestDialog();
        ListView options = sheet.findViewById(R.id.tk_answer_options);
        // Tom picks option B (index 1) before the loop checks every option.
        tap(sheet, options.getChildAt(1).findViewById(R.id.checkbox));
        assertEquals(4, options.getChildCount());
        for (int i = 0; i < 4; i++) {
            CheckBox option = options.getChildAt(i).findViewById(R.id.checkbox);
            assertTrue(option.isShown());
            assertEquals("ABCD".substring(i, i + 1), option.getText().toString());
            assertEquals(i == 1, option.isChecked());
            assertTrue(option.getText() + " " + contrast(option), contrast(option) >= 4.5);
            // The background under each unpicked option must differ from the one under B, so the
            // pick stands out by colour.
            if (i != 1) assertTrue(under(option) != under(options.getChildAt(1).findViewById(R.id.checkbox)));
        }
    }

    /** Tom's room from the main screen: the texts of the ended answer sheet (its state, Put away, the counts, the students' answers on
     *  their pink and green rows) and of the room's notice sheet, in the same style, read against what they lie on (4.5:1 at least). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLiveSheetsTextsReadAgainstTheirBackgrounds() throws Exception {
        enterTomsRoom();
        signal("Question", "{\"action\":\"start\",\"quesID\":\"q4\",\"options\":[\"A\",\"B\"],\"rightOptions\":[1]}");
        signal("Question", "{\"action\":\"end\",\"statistics\":{\"A\":1,\"B\":1},\"details\":[{\"nick\":\"Amy\",\"option\":\"B\",\"isRight\":true,\"time\":4},"
                + "{\"nick\":\"Ben\",\"option\":\"A\",\"isRight\":false,\"time\":9}]}");
        List<TextView> texts = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
        // At least 12 texts are required, so the contrast loop cannot pass on a sheet that shows
        // almost nothing.
        assertTrue(texts.size() >= 2 + 4 + 6);
        signal("LiveRoomNoticeInform", "{\"text\":\"Test on Friday\",\"status\":\"pub\"}");
        // The notice dialog is found by its type among all fragments, not by tag.
        DialogFragment notice = (DialogFragment) live.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TKVLiveNoticeDialog).findFirst().get();
        // Marks where the answer sheet's texts end, so the notice must add at least three of its
        // own.
        int sheet = texts.size();
        texts(notice.getDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.size() >= sheet + 3);
        for (TextView text : texts) {
            assertTrue(text.getText() + " " + contrast(text), contrast(text) >= 4.5);
        }
    }

    /** Tom's room from the main screen on a landscape phone: on the narrow answer sheet "Answering…" and, once his finger has sent an
     *  answer, "Answer sent" each show whole on one line beside "Put away", apart from it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void onALandscapePhoneTheAnswerSheetsLabelsShowWhole() throws Exception {
        enterTomsRoom();
        signal("Question", "{\"action\":\"start\",\"quesID\":\"q7\",\"options\":[\"A\",\"B\",\"C\",\"D\"],\"rightOptions\":[2]}");
        TKAnswerDialog sheet = (TKAnswerDialog) ShadowDialog.getLatestDialog();
        TextView state = sheet.findViewById(R.id.tk_answer_state);
        assertEquals(live.getString(R.string.tklive_answer_doing), state.getText().toString());
        assertEquals(1, state.getLineCount());
        Rect shown = new Rect(), putAway = new Rect();
        assertTrue(state.getGlobalVisibleRect(shown));
        assertTrue(sheet.findViewById(R.id.tk_answer_put_away).getGlobalVisibleRect(putAway));
        // The state label and Put away must not overlap on screen.
        assertTrue(shown + " " + putAway, !Rect.intersects(shown, putAway));
        tap(sheet, ((ListView) sheet.findViewById(R.id.tk_answer_options)).getChildAt(2).findViewById(R.id.checkbox));
        tap(sheet, sheet.findViewById(R.id.tk_answer_commit));
        assertEquals(live.getString(R.string.tklive_answer_committed), state.getText().toString());
        assertEquals(1, state.getLineCount());
        int width = sheet.getWindow().getDecorView().getWidth();
        // The sheet stays narrower than half the screen, even after the longer committed label.
        assertTrue(width + " px", width < live.getResources().getDisplayMetrics().widthPixels / 2);
    }

    /** Tom's room from the main screen on a landscape phone: the answer sheet, centred, is as wide as its content, well under half the
     *  screen, so most of the board on its either side stays in sight. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void onALandscapePhoneTheAnswerSheetLeavesTheBoardInSight() throws Exception {
        enterTomsRoom();
        signal("Question", "{\"action\":\"start\",\"quesID\":\"q6\",\"options\":[\"A\",\"B\",\"C\",\"D\"],\"rightOptions\":[2]}");
        TKAnswerDialog sheet = (TKAnswerDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Centred, so the visible board is split evenly on the two sides.
        assertEquals(Gravity.CENTER, sheet.getWindow().getAttributes().gravity);
        int screen = live.getResources().getDisplayMetrics().widthPixels, width = sheet.getWindow().getDecorView().getWidth();
        assertTrue(width + " of " + screen, width > 0 && width < screen / 2);
        Rect board = new Rect();
        assertTrue(live.findViewById(R.id.tk_live_white_board).getGlobalVisibleRect(board));
        // Counts the board's width left and right of the centred sheet. With a 1920px screen, an
        // 800px sheet and a board spanning 0 to 1920: left is 560, and 560 + 560 = 1120 in sight,
        // which is more than half of 1920.
        int left = (screen - width) / 2, inSight = Math.max(0, left - board.left) + Math.max(0, board.right - left - width);
        assertTrue(inSight + " of " + board, inSight > board.width() / 2);
    }
}
