/*
 * Robolectric tests of TKChatAdapter rows built from messages sent through TKRoomManager into the
 * static TkLiveSession.chatList. Each test joins a room through ClassroomParts and builds a
 * RecyclerView on a ClassroomParts.Host activity. It then sends messages, waits until chatList
 * holds them, calls notifyChanged, and measures and lays out the list by hand so view holders
 * exist. A fresh test instance runs per test, so backend is non-null only in the first test, and
 * tearDown stops a backend only then. tearDown also leaves the room and empties chatList, so
 * size-based waits start from zero.
 */
package com.quarero.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennelix.interfaces.TranslateCallback;
import com.rennelix.room.TkLiveSession;
import com.rennelix.tools.Translate;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.ClassroomParts;
import com.zalnotra.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.SchoolBackend;

/** The classroom chat list of a teacher: text (with links) and image rows from the room, copy on long press, translation. */
@RunWith(RobolectricTestRunner.class)
public class TKChatAdapterTest {
    private SchoolBackend backend;

    @After
    public void tearDown() {
        ClassroomParts.leave();
        TkLiveSession.chatList.clear();
        if (backend != null) SchoolScreens.stop(backend);
    }

    @Test
    public void textAndImageRowsCopyAndTranslate() throws Exception {
        backend = SchoolScreens.start();
        ClassroomParts.join(0);
        ClassroomParts.Host host = Robolectric.buildActivity(ClassroomParts.Host.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // The adapter starts with an empty list. The rows checked below appear after notifyChanged
        // once chatList holds the messages.
        TKChatAdapter adapter = new TKChatAdapter(new ArrayList<>(), host, list);
        list.setAdapter(adapter);

        TKRoomManager.getInstance().sendMessage("hello https://a.example", "__all", null);
        Map<String, Object> image = new HashMap<>();
        // The extra map carries msgtype onlyimg and a cospath, and the test expects this message
        // in the second row with an ImageView.
        image.put("msgtype", "onlyimg");
        image.put("cospath", "https://cos.school.example/");
        TKRoomManager.getInstance().sendMessage("pic.jpg", "__all", image);
        // Waits until both sends have landed in chatList.
        SchoolScreens.waitFor(() -> TkLiveSession.chatList.size() == 2);
        adapter.notifyChanged();
        // The list is never attached to a window, so an explicit 1080x1920 measure and layout is
        // needed. Without it, findViewHolderForAdapterPosition finds no holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View text = list.findViewHolderForAdapterPosition(0).itemView;
        // A message sent by this user shows the nickname Me.
        assertEquals("Me", ((TextView) text.findViewById(R.id.txt_msg_nickname)).getText().toString());
        TextView message = text.findViewById(R.id.txt_ch_msg);
        assertEquals("hello https://a.example", message.getText().toString());
        // The text stays unchanged, while exactly one URLSpan covers the link.
        assertEquals(1, ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class).length);
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_chat) instanceof ImageView);

        // A long press copies the message to the clipboard and shows the Copied toast.
        message.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello https://a.example", clipboard.getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        List<String> translated = new ArrayList<>();
        // The callback is registered before the click so the result is not missed.
        Translate.getInstance().setCallback(host, new TranslateCallback() {
            public void onResult(int index, String result) {
                translated.add(index + " " + result);
            }

            public void onRecordAudio(int status, String text) {
            }

            public void onAssessment(int status, JSONObject result) {
            }
        });
        text.findViewById(R.id.img_translation).performClick();
        SchoolScreens.waitFor(() -> !translated.isEmpty());
        // The result for row index 0 is the original text behind a bracketed prefix.
        assertTrue(translated.get(0).startsWith("0 ["));
        assertTrue(translated.get(0).endsWith("] hello https://a.example"));
    }

    @Test
    public void studentsLinksStayTextAndTheRoomCanHideTranslation() throws Exception {
        ClassroomParts.join(2);
        ClassroomParts.switches(48);
        ClassroomParts.Host host = Robolectric.buildActivity(ClassroomParts.Host.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        TKChatAdapter adapter = new TKChatAdapter(new ArrayList<>(), host, list);
        list.setAdapter(adapter);
        TKRoomManager.getInstance().sendMessage("see https://a.example", "__all", null);
        SchoolScreens.waitFor(() -> TkLiveSession.chatList.size() == 1);
        adapter.notifyChanged();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView message = row.findViewById(R.id.txt_ch_msg);
        // Wrapping the text in a SpannableString lets getSpans work even when the text is a plain
        // String. Zero URLSpans means the link stays plain text for this user.
        assertEquals(0, new android.text.SpannableString(message.getText()).getSpans(0, message.length(), URLSpan.class).length);
        // The translation button is hidden in this room.
        assertEquals(View.GONE, row.findViewById(R.id.img_translation).getVisibility());
    }
}
