/*
 * Robolectric tests for the AI assistant screen; a backend is started with a signed-in phone
 * account before each test and stopped after it. The first test checks that the main menu hides
 * the assistant entry until the show-AI flag is set. It then opens the assistant from that entry
 * and waits for the WebView to load a URL that carries a token. Finally it sends the page's exit
 * action through the JavaScript bridge. The second test binds the tag and message adapters
 * directly and checks that the cache holds one list per tag id.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;
import com.velmeren.networkshcool.baselibrary.entity.AiAssistantEntity;
import com.velmeren.networkshcool.baselibrary.entity.AiImListItemEntity;
import com.velmeren.networkshcool.baselibrary.ui.adapter.AiAssistantAdapter;
import com.velmeren.networkshcool.baselibrary.ui.adapter.AiImListAdapter;
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;
import com.velmeren.networkshcool.baselibrary.utils.AiDataCatchUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;

/** The AI assistant page, shown on the main screen only when the flavour turns it on: the interim token from the backend stand-in opens the web page; the page's "exit" closes it. */
@RunWith(RobolectricTestRunner.class)
public class AIAssistantActivityTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000001", "teach123");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    @Test
    public void theFlavourShowsTheEntryThatLoadsThePageWithAnInterimTokenAndExitsOnRequest() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The main menu is built before setShowAi is called, so the entry must start out GONE.
        assertEquals(View.GONE, main.findViewById(R.id.tv_ai_assistant).getVisibility());
        TKExtManage.getInstance().setShowAi(true);
        // The intent comes from SchoolScreens.fromMain with the entry's view id and target class,
        // not from a bare intent.
        AIAssistantActivity activity = Robolectric.buildActivity(AIAssistantActivity.class,
                SchoolScreens.fromMain(R.id.tv_ai_assistant, AIAssistantActivity.class)).setup().get();
        WebView web = activity.findViewById(R.id.wv_ai);
        // Loading is asynchronous, so the test polls until the shadow WebView has recorded any URL
        // before it reads one.
        SchoolScreens.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The rewritten AI base address must come first, then a token of exactly 36 word or dash
        // characters, then any baseurl, and devicetype=android last; the URL doubles as the
        // failure message.
        assertTrue(url, url.matches(BackendHost.rewrite("https://res.school.example/ai/") + "\\?token=[\\w-]{36}&baseurl=.*&devicetype=android"));

        // Calls the bridge directly with the JSON the page would post; an exit action must leave
        // the activity finishing.
        activity.new JsInterface().androidFunc("{\"action\":\"exit\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tagsAndMessagesBindAndTheCacheKeepsOneListPerTag() {
        AIAssistantActivity activity = Robolectric.buildActivity(AIAssistantActivity.class).setup().get();
        List<AiImListItemEntity> tags = List.of(new AiImListItemEntity(4, "Grammar"), new AiImListItemEntity(7, "Reading"));
        AiDataCatchUtil.getInstance().setAiImListItemEntity(tags);
        // Two tags with ids 4 and 7 must give exactly the keys 4 and 7 in the cache map.
        assertEquals(Set.of(4, 7), AiDataCatchUtil.getInstance().getAiAssistantEntityHashMap().keySet());

        AiImListAdapter tagAdapter = new AiImListAdapter(activity, new ArrayList<>(tags), R.layout.item_ai_im_list);
        // Marks tag id 7 as selected; position 1 below holds that tag, so its row must show
        // Reading in the primary colour.
        tagAdapter.setTagid(7);
        FrameLayout parent = new FrameLayout(activity);
        BaseRecyclerViewAdapter.RecyclerViewHolder tag = tagAdapter.onCreateViewHolder(parent, 0);
        tagAdapter.onBindViewHolder(tag, 1);
        assertEquals("Reading", tag.getTextView(R.id.tvAiImName).getText().toString());
        assertEquals(activity.getColor(R.color.mk_color_primary), tag.getTextView(R.id.tvAiImName).getCurrentTextColor());

        // A single message at position 0; its text must appear unchanged in tvSendContent.
        AiAssistantAdapter messages = new AiAssistantAdapter(activity, new ArrayList<>(List.of(new AiAssistantEntity("Explain fractions"))), R.layout.item_ai_assistant);
        BaseRecyclerViewAdapter.RecyclerViewHolder message = messages.onCreateViewHolder(parent, 0);
        messages.onBindViewHolder(message, 0);
        assertEquals("Explain fractions", message.getTextView(R.id.tvSendContent).getText().toString());
    }
}
