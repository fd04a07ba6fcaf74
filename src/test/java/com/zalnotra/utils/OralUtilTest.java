/*
 * Robolectric tests of OralUtil's oral evaluation, run on a ClassroomParts.Host activity. In each
 * test, the code joins the classroom, hands OralUtil the activity and its content view, and starts
 * an evaluation by passing a JSON command to acceptAss. The first test runs against the
 * SchoolBackend that SchoolScreens.start returns. It submits through the popup card, then checks
 * the score, the level text, the message published to the room and the stored evaluation. The
 * second test points the backend host property at port 1 of this machine and expects a dialog and
 * isEv set. tearDown undoes the singletons and the system property the tests change.
 */
package com.zalnotra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;
import com.zalnotra.ClassroomParts;
import com.zalnotra.R;
import com.zalnotra.oralEvaluation.OralPopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import backend.SchoolBackend;

/** A student's oral evaluation: the card opens, the answer is recorded and scored, the level shows, the result goes to the room and the backend. */
@RunWith(RobolectricTestRunner.class)
public class OralUtilTest {
    /**
     * Only the first test sets this; the second leaves it null, which is why tearDown checks it
     * before stopping.
     */
    private SchoolBackend backend;

    @After
    public void tearDown() {
        // Clears the state the tests change outside this object: classroom membership, the
        // OralUtil singleton, the backend and the host property, so a later test inherits none of
        // it.
        ClassroomParts.leave();
        OralUtil.getInstance().reset();
        if (backend != null) SchoolScreens.stop(backend);
        System.clearProperty(BackendHost.KEY);
    }

    @Test
    public void recordsSubmitsAndShowsTheLevel() throws Exception {
        backend = SchoolScreens.start();
        ClassroomParts.join(2);
        ClassroomParts.Host host = Robolectric.buildActivity(ClassroomParts.Host.class).setup().get();
        // The audio-recording and media-read permissions are granted on the application's shadow
        // before OralUtil is given the activity.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        OralUtil oral = OralUtil.getInstance();
        oral.setContext(host);
        oral.setRootView(host.findViewById(android.R.id.content));

        // The JSON command is the evaluation's only input; the same 100 is passed to
        // isShowOralDialog just below.
        oral.acceptAss("{\"status\":\"start\",\"time\":30,\"type\":0,\"content\":\"Good morning\",\"condition\":1,"
                + "\"fraction\":[20,40,60,80],\"evaluationid\":7,\"evalMode\":1}", 100);
        assertTrue(oral.isShowOralDialog(100));
        assertTrue(OralPopupWindow.getInstance().isShowing());
        // Advances the main looper's clock by 2.5 s, running work posted with delays up to then,
        // before the submit button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        // The newest popup window is taken as the oral card, and its submit view is clicked in
        // place.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_oral_submit).performClick();
        SchoolScreens.waitFor(() -> host.pubMsgs.contains("SpeechAssessmentResult"));
        // 85 is the fixed SuggestedScore that the backend's audioFileEvaluation route returns; the
        // delta 0 makes the comparison exact.
        assertEquals(85, oral.suggestedScore, 0);
        // For that score, which lies above every value of the fraction list sent at the start, the
        // level view must read five stars.
        assertEquals("★★★★★", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_oral_level)).getText().toString());
        // The backend's submitEvaluationInfo route adds each submission to evaluations, so a count
        // of exactly one means one submit reached it.
        SchoolScreens.waitFor(() -> backend.all("evaluations").count() == 1);
    }

    @Test
    public void anUnreachableScoringServiceOffersToSubmitAgain() throws Exception {
        ClassroomParts.join(2);
        ClassroomParts.Host host = Robolectric.buildActivity(ClassroomParts.Host.class).setup().get();
        OralUtil oral = OralUtil.getInstance();
        oral.setContext(host);
        oral.setRootView(host.findViewById(android.R.id.content));
        oral.acceptAss("{\"status\":\"start\",\"time\":30,\"type\":0,\"content\":\"Hi\",\"condition\":1,"
                + "\"fraction\":[20,40,60,80],\"evaluationid\":8,\"evalMode\":1}", 100);
        // The path is set on the instance and the same field is handed to onLocalRecord, so both
        // refer to the one empty file created next.
        oral.filePath = host.getCacheDir() + "/answer.mp3";
        new File(oral.filePath).createNewFile();
        // Points the backend host at port 1 of the loopback address while no backend is started
        // here; tearDown clears the property again.
        System.setProperty(BackendHost.KEY, "http://127.0.0.1:1");
        // Called directly with the condition, type and content that acceptAss stored, skipping the
        // card's recording step.
        oral.onLocalRecord(oral.condition, oral.type, oral.filePath, oral.content, 0);
        // The test then requires a dialog on screen and isEv set once the request has failed.
        SchoolScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(oral.isEv);
    }
}
