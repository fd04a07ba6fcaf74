/*
 * Robolectric tests that drive the live screens through room messages, taps and a backend started
 * for each test, and check what the screens refuse: a repeated sign-in, an answer sheet with no
 * choice, a quick second raise-hand tap and an empty chat message. Each test builds a student
 * screen or a vertical teacher screen from the intent LiveRoom.join returns, publishes room
 * signals with signal, and idles through LiveRoom.idle so handlers have run before anything is
 * asserted. The room is left before the backend is stopped, so every test starts with its own
 * backend. Other tests check the REST host, the emoji input, leaving or ending a live, and viewers
 * leaving when it ends.
 */
package com.rennelix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.TKLiveUISDK.R;
import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.activity.RenneLixActivity;
import com.rennelix.ui.activity.RenneLixVerticalActivity;
import com.rennelix.ui.vlive.TKLiveSignDialog;
import com.rennelix.ui.vlive.anwser.TKAnswerDialog;
import com.talmeno.bean.AnswerBean;
import com.talmeno.utils.NotificationCenter;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.room.TKRoomManager;
import com.rennelix.room.TkLiveEngine;
import com.rennelix.ui.live.helper.TKLiveConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.SchoolBackend;

/** The rules the live dialogs and the vertical screen check, and their refusals. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {
    /**
     * The backend that start returns; stop hands the same instance back, so each backend lives for
     * one test only.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        // Runs after every test, whether it passed or failed: the room is left first, and then the
        // backend is stopped.
        LiveRoom.leave();
        SchoolScreens.stop(backend);
    }

    private static void signal(String name, String data) {
        // Publishes name as both the message name and its id to everyone, then idles so the
        // screen's handlers have run before the caller looks at the result.
        TKRoomManager.getInstance().pubMsg(name, name, "__all", data, true, null, null);
        LiveRoom.idle();
    }

    private static RenneLixActivity student() {
        // Built and set up from the intent LiveRoom.join(2, 0) returns; the idle lets startup work
        // posted to the main looper finish before the test acts.
        RenneLixActivity live = Robolectric.buildActivity(RenneLixActivity.class, LiveRoom.join(2, 0)).setup().get();
        LiveRoom.idle();
        return live;
    }

    @Test
    public void restCallsGoToTheHostOfTheCurrentJoin() {
        // clearProperty returns the old value, so both it and webServer are saved here and
        // restored at the end.
        String before = System.clearProperty("school.backend"), server = TkLiveEngine.webServer;
        TkLiveEngine.webServer = "first.example";
        // Each url call reads webServer afresh, so the host changes between the two asserts while
        // the path stays ClientAPI/signIn.
        assertEquals("https://first.example/ClientAPI/signIn", TKLiveConstants.url(TKLiveConstants.URL_LIVE_SIGN_IN));
        TkLiveEngine.webServer = "second.example";
        assertEquals("https://second.example/ClientAPI/signIn", TKLiveConstants.url(TKLiveConstants.URL_LIVE_SIGN_IN));
        TkLiveEngine.webServer = server;
        if (before != null) System.setProperty("school.backend", before);
    }

    @Test
    public void aSecondSignInOfTheSameSignInIsRefused() throws Exception {
        RenneLixActivity live = student();
        // One sign-in record is seeded for serial 303 and then marked as sign-in g2 by user s1, so
        // the backend already holds this user's sign-in before the dialog opens.
        backend.add("live_signins", SchoolBackend.obj("serial", "303"));
        backend.all("live_signins").forEach(s -> {
            s.addProperty("signinid", "g2");
            s.addProperty("userid", "s1");
        });
        // Starts sign-in g2 itself, so tapping the button repeats the record seeded above.
        signal("InitSignIn", "{\"action\":\"start\",\"timer\":60000,\"signinid\":\"g2\",\"prompt\":\"Sign in\"}");
        // The dialog is looked up by its class name, the tag it is added under.
        TKLiveSignDialog sign = (TKLiveSignDialog) live.getSupportFragmentManager().findFragmentByTag(TKLiveSignDialog.class.getName());
        sign.getDialog().findViewById(R.id.tv_live_sign_btn).performClick();
        // The reply comes back asynchronously, so the test waits for the request-failed toast
        // instead of idling once.
        SchoolScreens.waitFor(() -> live.getString(R.string.tklive_request_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in leaves the dialog open and adds no record: the count stays at the one
        // seeded.
        assertTrue(sign.isShowing());
        assertEquals(1, backend.all("live_signins").count());
    }

    @Test
    public void answerSheetNeedsAChoiceAndGradesAWrongOne() {
        student();
        List<String> commits = new ArrayList<>();
        // Collects the data of each AnswerCommit message the session reports, taking the name from
        // args[1] and the data from args[3].
        NotificationCenter.getInstance().addObserver((id, args) -> {
            if ("AnswerCommit".equals(args[1])) commits.add(String.valueOf(args[3]));
        }, TkLiveSession.onRemotePubMsg);
        // A two-option question whose right answer is option 0, which is A.
        signal("Question", "{\"action\":\"start\",\"quesID\":\"q2\",\"options\":[\"A\",\"B\"],\"rightOptions\":[0]}");
        TKAnswerDialog sheet = (TKAnswerDialog) ShadowDialog.getLatestDialog();
        // Committing with nothing chosen only shows the choose toast.
        sheet.findViewById(R.id.tk_answer_commit).performClick();
        assertEquals(sheet.getContext().getString(R.string.tklive_answer_choose), ShadowToast.getTextOfLatestToast());
        ListView options = sheet.findViewById(R.id.tk_answer_options);
        ((CheckBox) options.getAdapter().getView(0, null, options).findViewById(R.id.checkbox)).setChecked(true);
        ((CheckBox) options.getAdapter().getView(1, null, options).findViewById(R.id.checkbox)).setChecked(true);
        // Checking B after A leaves A unchecked, so the sheet keeps one choice; B against
        // rightOptions [0] is wrong, which is why the one commit must carry isRight 0.
        assertFalse(((AnswerBean) options.getAdapter().getItem(0)).isChecked());
        sheet.findViewById(R.id.tk_answer_commit).performClick();
        LiveRoom.idle();
        assertEquals(1, commits.size());
        assertTrue(commits.get(0), commits.get(0).contains("\"isRight\":0"));
    }

    private static RenneLixVerticalActivity teacher() {
        // Built from LiveRoom.join(0, 15): the vertical screen that the tests here drive as the
        // teacher.
        RenneLixVerticalActivity screen = Robolectric.buildActivity(RenneLixVerticalActivity.class, LiveRoom.join(0, 15)).setup().get();
        LiveRoom.idle();
        return screen;
    }

    @Test
    public void aQuickSecondTapOnRaiseHandIsDropped() {
        RenneLixActivity live = student();
        // Two taps with no idle between them; had the second toggled the hand back down, raisehand
        // would read false after the idle.
        live.ivRaisehand.performClick();
        live.ivRaisehand.performClick();
        LiveRoom.idle();
        assertEquals(true, TKRoomManager.getInstance().getMySelf().getProperties().get("raisehand"));
    }

    @Test
    public void emptyChatIsNotSent() {
        RenneLixVerticalActivity screen = teacher();
        screen.findViewById(R.id.tv_start_live).performClick();
        LiveRoom.idle();
        // The size is taken before the send, so any message the send added would show as a
        // difference.
        int before = TkLiveSession.chatList.size();
        screen.findViewById(R.id.tk_live_tv_input).performClick();
        LiveRoom.idle();
        DialogFragment input = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TKInputDialog");
        assertEquals("", ((EditText) input.getDialog().findViewById(R.id.tk_et_input)).getText().toString());
        input.getDialog().findViewById(R.id.tk_iv_send).performClick();
        LiveRoom.idle();
        // Sending the empty field adds nothing and leaves the input dialog open.
        assertEquals(before, TkLiveSession.chatList.size());
        assertTrue(input.getDialog().isShowing());
    }

    @Test
    public void leaveBeforeClassThenEndInClass() {
        RenneLixVerticalActivity screen = teacher();
        screen.findViewById(R.id.iv_live_back).performClick();
        LiveRoom.idle();
        // The confirm dialog is added under an empty tag, so it is found by "".
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("");
        assertEquals(screen.getString(R.string.tklive_remind), ((TextView) confirm.getDialog().findViewById(R.id.mk_tv_title)).getText().toString());
        confirm.dismiss();
        screen.findViewById(R.id.tv_start_live).performClick();
        LiveRoom.idle();
        // Once the live has started, the exit button asks with the over-live title instead of the
        // remind title.
        screen.findViewById(R.id.iv_live_exit).performClick();
        LiveRoom.idle();
        confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("");
        assertEquals(screen.getString(R.string.tklive_over_live), ((TextView) confirm.getDialog().findViewById(R.id.mk_tv_title)).getText().toString());
    }

    /** The teacher's live begun, its input opened and switched to the emoji grid. */
    private static DialogFragment emojiInput(RenneLixVerticalActivity screen) {
        screen.findViewById(R.id.tv_start_live).performClick();
        screen.findViewById(R.id.tk_live_tv_input).performClick();
        LiveRoom.idle();
        DialogFragment input = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TKInputDialog");
        // Switches the input from the keyboard to the emoji grid.
        input.getDialog().findViewById(R.id.tk_input_switch).performClick();
        return input;
    }

    @Test
    public void emojiGoesInAsAMarkerAndDeleteTakesItWhole() {
        RenneLixVerticalActivity screen = teacher();
        DialogFragment input = emojiInput(screen);
        RecyclerView grid = input.getDialog().findViewById(R.id.tk_rl_emoji);
        // Position 2 is the third emoji, so its marker is [em_3]; the screen's input line shows
        // the text the dialog holds.
        SchoolScreens.tap(grid, 2);
        assertEquals("[em_3]", ((TextView) screen.findViewById(R.id.tk_live_tv_input)).getText().toString());
        // The grid's last item is delete; it removes the whole [em_3] marker in one tap, which
        // leaves the line empty.
        SchoolScreens.tap(grid, grid.getAdapter().getItemCount() - 1);
        assertEquals("", ((TextView) screen.findViewById(R.id.tk_live_tv_input)).getText().toString());
    }

    /** The teacher types "a]" and taps the emoji grid's delete: the bracket goes, as a backspace would, and the screen stays. */
    @Test
    public void deleteAfterALoneClosingBracketTakesOneCharacter() {
        RenneLixVerticalActivity screen = teacher();
        DialogFragment input = emojiInput(screen);
        EditText field = input.getDialog().findViewById(R.id.tk_et_input);
        field.setText("a]");
        // Puts the cursor after the bracket, where delete acts.
        field.setSelection(2);
        RecyclerView grid = input.getDialog().findViewById(R.id.tk_rl_emoji);
        SchoolScreens.tap(grid, grid.getAdapter().getItemCount() - 1);
        assertEquals("a", field.getText().toString());
    }

    @Test
    public void viewersLeaveWhenTheTeacherEndsTheLive() {
        // Built from LiveRoom.join(2, 15): a viewer on the vertical screen.
        RenneLixVerticalActivity screen = Robolectric.buildActivity(RenneLixVerticalActivity.class, LiveRoom.join(2, 15)).setup().get();
        signal("ClassBegin", "{}");
        assertEquals(View.GONE, screen.findViewById(R.id.tk_live_not_start).getVisibility());
        // Removing the ClassBegin message ends the live for viewers: the session leaves the room
        // and the screen finishes.
        TKRoomManager.getInstance().delMsg("ClassBegin", "ClassBegin", "__all", null);
        LiveRoom.idle();
        assertFalse(TkLiveSession.isInRoom);
        assertTrue(screen.isFinishing());
    }
}
