/*
 * Tests the whiteboard tool bar by building ToolsView in code inside a test activity and tapping
 * its icons. open() joins the room in a role, turns on room switches, attaches the view to a 1600
 * by 900 board, records listener calls in events and shows the tools. tap() touches an icon
 * through ClassroomParts and then advances the main looper. The chosen tool, shape and eraser size
 * are read back from static fields of GlobalToolsType, and the pen colour from the user's own
 * properties.
 */
package com.zalnotra.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.rennelix.utils.TKUserUtil;
import com.talmeno.common.GlobalToolsType;
import com.talmeno.common.ToolsFormType;
import com.talmeno.common.ToolsType;
import com.zalnotra.ClassroomParts;
import com.zalnotra.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The whiteboard tool bar of the classroom, for a teacher in class: tools, their popup, collapse, save. */
@RunWith(RobolectricTestRunner.class)
public class ToolsViewTest {
    /**
     * Replaced by each call to open.
     */
    private ToolsView tools;
    /**
     * Booleans from toolsViewSelectType and the string "save" from onSaveWhiteBord, in call order;
     * JUnit makes a new instance per test, so each test starts with it empty.
     */
    private final List<Object> events = new ArrayList<>();

    /** The tool bar of a user of this role, in a room with these switches on, shown once class has begun. */
    private void open(int role, int... switches) throws Exception {
        ClassroomParts.join(role);
        // Switches are turned on after joining and before the view is built.
        ClassroomParts.switches(switches);
        ClassroomParts.Host host = Robolectric.buildActivity(ClassroomParts.Host.class).setup().get();
        RelativeLayout board = new RelativeLayout(host);
        host.setContentView(board, new ViewGroup.LayoutParams(1600, 900));
        tools = new ToolsView(host);
        // -2 is WRAP_CONTENT for both width and height.
        board.addView(tools, new RelativeLayout.LayoutParams(-2, -2));
        // The view is built with new rather than inflated, so onFinishInflate, which
        // LayoutInflater would otherwise call, is invoked directly.
        tools.onFinishInflate();
        tools.setOnSelectedToolsListener(new ToolsView.OnSelectedToolsListener() {
            public void toolsViewSelectType(boolean isDefault) {
                events.add(isDefault);
            }

            public void onSaveWhiteBord(View view) {
                events.add("save");
            }
        });
        // The bar is shown as if class had begun; changeSaveWhiteVisibility then sets the save
        // icon, which the student test expects to be GONE.
        tools.showTools(true);
        tools.changeSaveWhiteVisibility();
        idle();
    }

    private void open() throws Exception {
        open(0);
    }

    @After
    public void tearDown() {
        ClassroomParts.leave();
    }

    private static void idle() {
        // Runs the main looper tasks due within the next second, so delayed posts from a tap have
        // run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tap(View icon) {
        ClassroomParts.touch(tools, icon);
        idle();
    }

    /**
     * Returns one row of the most recent popup window's content, asserting first that the popup is
     * still showing.
     */
    private static LinearLayout popupRow(int row) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (LinearLayout) ((LinearLayout) popup.getContentView()).getChildAt(row);
    }

    @Test
    public void penTextShapeAndEraserWithTheirColourKindAndWidth() throws Exception {
        open();
        assertEquals(View.VISIBLE, tools.getVisibility());
        // Pen is the selected tool right after open.
        assertSame(ToolsType.pen, GlobalToolsType.global_type);

        tap(tools.iv_pen);
        // The seventh swatch of the pen popup's second row sets primaryColor on the user to
        // #2979FF.
        popupRow(1).getChildAt(6).performClick();
        assertEquals("#2979FF", TKUserUtil.mySelf().getProperties().get("primaryColor"));

        tap(tools.iv_font);
        assertSame(ToolsType.font, GlobalToolsType.global_type);

        tap(tools.iv_form);
        assertSame(ToolsType.form, GlobalToolsType.global_type);
        // The fourth item of the shape popup's first row selects solid_circle; the same position
        // in the eraser popup sets the eraser size to 36.
        popupRow(0).getChildAt(3).performClick();
        assertSame(ToolsFormType.solid_circle, GlobalToolsType.global_formtype);

        tap(tools.iv_eraser);
        assertSame(ToolsType.eraser, GlobalToolsType.global_type);
        popupRow(0).getChildAt(3).performClick();
        assertEquals(36, GlobalToolsType.global_erasersize);

        tap(tools.iv_default);
        assertSame(ToolsType.defaule, GlobalToolsType.global_type);
        // Choosing the default tool reports true as the latest listener event.
        assertEquals(true, events.get(events.size() - 1));
    }

    @Test
    public void collapsesToTheCurrentToolExpandsAndSavesTheBoard() throws Exception {
        open();
        // Collapsing keeps only the current tool, pen, visible; tapping pen then expands the bar
        // again.
        tap(tools.iv_top_arrow);
        assertNotEquals(View.VISIBLE, tools.iv_font.getVisibility());
        assertNotEquals(View.VISIBLE, tools.iv_eraser.getVisibility());
        assertEquals(View.VISIBLE, tools.iv_pen.getVisibility());

        tap(tools.iv_pen);
        assertEquals(View.VISIBLE, tools.iv_font.getVisibility());
        assertEquals(View.VISIBLE, tools.iv_eraser.getVisibility());

        tap(tools.tools_save_whitebord);
        assertTrue(events.contains("save"));
    }

    @Test
    public void studentsToolsFollowTheRoomSwitchesAndWaitForClass() throws Exception {
        // Role 2 with switches 45, 46, 47 and 49 on: of these icons only the finger shows, and
        // there is no save icon.
        open(2, 45, 46, 47, 49);
        assertEquals(View.GONE, tools.iv_font.getVisibility());
        assertEquals(View.GONE, tools.iv_default.getVisibility());
        assertEquals(View.GONE, tools.iv_form.getVisibility());
        assertEquals(View.GONE, tools.iv_eraser.getVisibility());
        assertEquals(View.VISIBLE, tools.iv_finger.getVisibility());
        assertEquals(View.GONE, tools.tools_save_whitebord.getVisibility());

        // While TkLiveSession.isClassBegin is false, showTools(true) leaves the bar hidden; once
        // it is true the bar shows with pen selected.
        tools.showTools(false);
        com.rennelix.room.TkLiveSession.isClassBegin = false;
        tools.showTools(true);
        assertNotEquals(View.VISIBLE, tools.getVisibility());
        com.rennelix.room.TkLiveSession.isClassBegin = true;
        tools.showTools(true);
        assertEquals(View.VISIBLE, tools.getVisibility());
        assertSame(ToolsType.pen, GlobalToolsType.global_type);
    }
}
