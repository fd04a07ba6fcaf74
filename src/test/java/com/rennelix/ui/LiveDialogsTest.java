package com.rennelix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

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
    private SchoolBackend backend;
    private RenneLixActivity live;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
        backend.add("live_questions", JsonParser.parseString("{\"serial\":\"303\",\"userId\":\"s1\",\"content\":\"Why is 1/2 = 2/4?\"}").getAsJsonObject());
        live = Robolectric.buildActivity(RenneLixActivity.class, LiveRoom.join(2, 0)).setup().get();
        LiveRoom.idle();
    }

    @After
    public void stop() {
        LiveRoom.leave();
        SchoolScreens.stop(backend);
    }

    private static void signal(String name, String data) {
        TKRoomManager.getInstance().pubMsg(name, name, "__all", data, true, null, null);
        LiveRoom.idle();
    }

    private <T> T dialog(Class<T> type) {
        return type.cast(live.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    @Test
    public void signInIsSentToTheServer() throws Exception {
        signal("InitSignIn", "{\"action\":\"start\",\"timer\":60000,\"signinid\":\"g1\",\"prompt\":\"Sign in now\"}");
        TKLiveSignDialog sign = dialog(TKLiveSignDialog.class);
        assertEquals("Sign in now", ((TextView) sign.getDialog().findViewById(R.id.tv_live_sign_desc)).getText().toString());
        sign.getDialog().findViewById(R.id.tv_live_sign_btn).performClick();
        SchoolScreens.waitFor(() -> backend.all("live_signins").anyMatch(s -> s.get("signinid").getAsString().equals("g1") && s.get("userid").getAsString().equals("s1")));
        SchoolScreens.waitFor(() -> !SharePreferenceUtil.getString(live, "TK_LIVE_SIGN_MY", "").isEmpty());
        assertTrue(!sign.isShowing());
    }

    @Test
    public void timerCountsDown() {
        signal("timer", "{\"isStatus\":true,\"isShow\":false,\"sutdentTimerArry\":[0,1,0,0]}");
        TextView time = dialog(TkLIveTimerDialog.class).getDialog().findViewById(R.id.tvTimer);
        // the time left counts from the message's publish second on the wall clock, which may just have turned
        assertTrue(time.getText().toString(), time.getText().toString().matches("01:00|00:59"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(time.getText().toString(), time.getText().toString().compareTo("00:59") < 0);
    }

    @Test
    public void answerSheetCommitsAndShowsTheResult() {
        List<String> commits = new ArrayList<>();
        NotificationCenter.getInstance().addObserver((id, args) -> {
            if ("AnswerCommit".equals(args[1])) commits.add(String.valueOf(args[3]));
        }, TkLiveSession.onRemotePubMsg);
        signal("Question", "{\"action\":\"start\",\"quesID\":\"q1\",\"options\":[\"A\",\"B\",\"C\"],\"rightOptions\":[1]}");
        TKAnswerDialog sheet = (TKAnswerDialog) ShadowDialog.getLatestDialog();
        ListView options = sheet.findViewById(R.id.tk_answer_options);
        assertEquals(3, options.getAdapter().getCount());
        ((CheckBox) options.getAdapter().getView(1, null, options).findViewById(R.id.checkbox)).setChecked(true);
        sheet.findViewById(R.id.tk_answer_commit).performClick();
        LiveRoom.idle();
        assertEquals(1, commits.size());
        assertTrue(commits.get(0), commits.get(0).contains("\"isRight\":1"));

        signal("Question", "{\"action\":\"end\",\"statistics\":{\"A\":0,\"B\":1},\"details\":[{\"nick\":\"Amy\",\"option\":\"B\",\"isRight\":true,\"time\":4}]}");
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tk_answer_end).getVisibility());
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.tk_answer_statistics)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.tk_answer_details)).getAdapter().getItemCount());
    }

    @Test
    public void questionnaireLoadsTheFormAndSubmitsTheAnswers() throws Exception {
        signal("QuestionnaireIn", "{\"action\":\"pub\",\"id\":\"f1\",\"form_number\":\"1\"}");
        assertEquals(live.getString(R.string.tklive_questionnaire_enter), TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1).getMessage());
        TKLiveWjDialog form = dialog(TKLiveWjDialog.class);
        TKLiveWebView web = form.getDialog().findViewById(R.id.tk_live_wj_web);
        SchoolScreens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty(BackendHost.KEY) + "/static/v1/index.html?") && url.contains("&form_id=f1&"));
        web.webFormAction("{\"type\":\"webFormAction_save\",\"data\":{\"answer\":[1,[0,2]]}}");
        web.webFormAction("{\"type\":\"webFormAction_submit\"}");
        SchoolScreens.waitFor(() -> backend.all("live_forms").anyMatch(f -> f.get("formid").getAsString().equals("f1") && f.get("answer[1][1]").getAsString().equals("2")));
        SchoolScreens.waitFor(() -> form.getDialog() == null);
    }

    @Test
    public void redEnvelopeOpensAndMarksItsChatRow() {
        TKRoomManager.getInstance().sendMessage("", "__all", Map.of("msgtype", "redenvelope", "redpacket_id", "r1", "redpacket_blessing", "Good luck"));
        LiveRoom.idle();
        TkLiveRedPacketDialog packet = dialog(TkLiveRedPacketDialog.class);
        assertEquals("Good luck", ((TextView) packet.getDialog().findViewById(R.id.tk_red_packet_blessing)).getText().toString());
        packet.getDialog().findViewById(R.id.tk_red_packet_open).performClick();
        LiveRoom.idle();
        assertEquals(View.VISIBLE, packet.getDialog().findViewById(R.id.tk_red_packet_opened).getVisibility());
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
        LiveRoom.leave();
        live = Robolectric.buildActivity(RenneLixActivity.class, LiveRoom.enterLesson("Reading 3")).setup().get();
        LiveRoom.idle();
        signal("Question", "{\"action\":\"start\",\"quesID\":\"q2\",\"options\":[\"A\",\"B\",\"C\",\"D\"],\"rightOptions\":[2]}");
        signal("Question", "{\"action\":\"end\",\"statistics\":{\"A\":1,\"B\":0,\"C\":2,\"D\":0},\"details\":[{\"nick\":\"Amy\",\"option\":\"C\",\"isRight\":true,\"time\":4},"
                + "{\"nick\":\"Tom\",\"option\":\"C\",\"isRight\":true,\"time\":6},{\"nick\":\"Ben\",\"option\":\"A\",\"isRight\":false,\"time\":9}]}");
        TKAnswerDialog sheet = (TKAnswerDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        DisplayMetrics display = live.getResources().getDisplayMetrics();
        Rect screen = new Rect(0, 0, display.widthPixels, display.heightPixels);
        RecyclerView details = sheet.findViewById(R.id.tk_answer_details);
        assertEquals(3, details.getChildCount());
        for (int i = 0; i < details.getChildCount(); i++) {
            View row = details.getChildAt(i);
            int[] at = new int[2];
            row.getLocationOnScreen(at);
            Rect shown = new Rect();
            assertTrue(row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
            assertTrue(screen.contains(new Rect(at[0], at[1], at[0] + row.getWidth(), at[1] + row.getHeight())));
        }
        // the options give their room to the result and scroll to their last
        ListView options = sheet.findViewById(R.id.tk_answer_options);
        assertEquals(4, options.getAdapter().getCount());
        assertTrue(options.getHeight() > 0 && options.canScrollVertically(1));
    }
}
