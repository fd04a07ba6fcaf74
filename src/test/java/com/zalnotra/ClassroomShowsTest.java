package com.zalnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.LiveRoom;
import com.rennelix.ui.activity.RenneLixActivity;
import com.talmeno.manage.WhiteBoardManager;
import com.talmeno.utils.NotificationCenter;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.zalnotra.ui.dialog.CourseDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import backend.SchoolBackend;

/** What the classroom and the live room show: controls of different kinds or states told apart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassroomShowsTest {
    private SchoolBackend backend;
    private ActivityController<LiveClassActivity> classroom;
    private ActivityController<RenneLixActivity> live;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        if (classroom != null) ClassroomParts.close(classroom);
        if (live != null) LiveRoom.leave();
        SchoolScreens.stop(backend);
    }

    /** What the finger sees of a view: its pixels. */
    private static Bitmap picture(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** The shown views' pictures, no two alike. */
    private static void toldApart(View... views) {
        List<Bitmap> seen = new ArrayList<>();
        for (View view : views) {
            Bitmap shot = picture(view);
            for (Bitmap other : seen) assertFalse(view.getResources().getResourceEntryName(view.getId()), other.sameAs(shot));
            seen.add(shot);
        }
    }

    /** Ms Lin begins the lesson: the board's tools (pointer, laser, pen, text, shape, eraser) were one white square each, the picked one blue. */
    @Test
    public void msLinsBoardToolsAreToldApart() throws Exception {
        classroom = ClassroomParts.enterFromLesson(backend, 0, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveClassActivity screen = classroom.get();
        screen.findViewById(R.id.txt_class_begin).performClick();
        LiveRoom.idle();
        ViewGroup tools = screen.findViewById(R.id.ll_tools_all);
        assertEquals(true, tools.isShown());
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < tools.getChildCount(); i++) if (tools.getChildAt(i).isShown() && tools.getChildAt(i).getId() != R.id.view_line && tools.getChildAt(i).getId() != R.id.iv_top_arrows) shown.add(tools.getChildAt(i));
        toldApart(shown.toArray(new View[0]));
    }

    /** Ms Lin opens Files and uses a document and a song: the used list stayed hidden, its song showed the document's blue
     *  square, and its arrow, closing and opening the list, was one orange square either way. */
    @Test
    public void msLinsUsedCoursewareShowsTheSongApartAndWhetherTheListIsOpen() throws Exception {
        classroom = ClassroomParts.enterFromLesson(backend, 0, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveClassActivity screen = classroom.get();
        tap(screen.findViewById(R.id.cb_file_person_media_list));
        CourseDialog dialog = CourseDialog.getInstance();
        SchoolScreens.waitFor(() -> dialog.getView() != null);
        RecyclerView list = dialog.getView().findViewById(R.id.rv_course_list);
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() > 2);
        SchoolScreens.tap(list, row(list, "Fractions.pdf"));
        LiveRoom.idle();
        SchoolScreens.tap(list, row(list, "Song.mp3"));
        SchoolScreens.waitFor(() -> TkLiveSession.isPublishMp3);
        View file = dialog.getView().findViewById(R.id.tk_iv_use1), song = dialog.getView().findViewById(R.id.tk_iv_use2);
        assertEquals("Song.mp3", ((TextView) dialog.getView().findViewById(R.id.tk_tv_use2)).getText().toString());
        // the used list shows what she used (it started hidden, though the dialog counts it open); its arrow closes and opens it
        assertTrue(file.isShown() && song.isShown());
        View arrow = dialog.getView().findViewById(R.id.tk_iv_use_arrow);
        tap(arrow);
        assertFalse(file.isShown());
        Bitmap closed = picture(arrow);
        tap(arrow);
        assertTrue(song.isShown());
        assertFalse(closed.sameAs(picture(arrow)));
        toldApart(file, song);
    }

    /** Ms Lin begins class and taps a room file in Files: the tap did nothing, as the room gave its teacher no candraw. */
    @Test
    public void msLinOpensARoomFileOnceClassHasBegun() throws Exception {
        classroom = ClassroomParts.enterFromLesson(backend, 0, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveClassActivity screen = classroom.get();
        tap(screen.findViewById(R.id.txt_class_begin));
        assertTrue(TkLiveSession.isClassBegin);
        List<String> heard = new ArrayList<>();
        NotificationCenter.getInstance().addObserver((id, args) -> {
            if ("ShowPage".equals(args[1])) heard.add(args[3] + " from " + args[5]);
        }, TkLiveSession.onRemotePubMsg);
        RecyclerView list = files(screen);
        SchoolScreens.tap(list, row(list, "Fractions.pdf"));
        LiveRoom.idle();
        assertEquals("Fractions.pdf", WhiteBoardManager.getInstance().getCurrentFileDoc().getFilename());
        assertEquals("Fractions.pdf", ((TextView) CourseDialog.getInstance().getView().findViewById(R.id.tk_tv_use1)).getText().toString());
        String me = TKRoomManager.getInstance().getMySelf().getPeerId();
        assertTrue(heard.toString(), heard.stream().anyMatch(m -> m.contains("Fractions.pdf") && m.endsWith(" from " + me)));
    }

    /** With a document and a song in use the used list starts shown, but its arrow showed the plain picture of nothing in use, not "open". */
    @Test
    public void msLinsUsedListArrowShowsItOpenFromTheStart() throws Exception {
        classroom = ClassroomParts.enterFromLesson(backend, 0, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        RecyclerView list = files(classroom.get());
        SchoolScreens.tap(list, row(list, "Fractions.pdf"));
        LiveRoom.idle();
        SchoolScreens.tap(list, row(list, "Song.mp3"));
        SchoolScreens.waitFor(() -> TkLiveSession.isPublishMp3);
        View arrow = CourseDialog.getInstance().getView().findViewById(R.id.tk_iv_use_arrow), song = CourseDialog.getInstance().getView().findViewById(R.id.tk_iv_use2);
        assertTrue(song.isShown());
        Bitmap atFirst = picture(arrow);
        tap(arrow);
        tap(arrow);
        assertTrue(song.isShown());
        assertTrue(atFirst.sameAs(picture(arrow)));
    }

    /** Files opened by a tap on its button, the room's files listed. */
    private static RecyclerView files(LiveClassActivity screen) throws InterruptedException {
        tap(screen.findViewById(R.id.cb_file_person_media_list));
        CourseDialog dialog = CourseDialog.getInstance();
        SchoolScreens.waitFor(() -> dialog.getView() != null);
        RecyclerView list = dialog.getView().findViewById(R.id.rv_course_list);
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() > 2);
        return list;
    }

    /** The list laid out, the position of its row showing this name. */
    private static int row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (name.equals(((TextView) SchoolScreens.row(list, i).findViewById(R.id.tk_tv_course_name)).getText().toString())) return i;
        }
        throw new AssertionError(name);
    }

    /** A finger down and up on the middle of the view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        LiveRoom.idle();
    }

    /** Tom in lesson 104's live room once class begins: back, the floating videos' switch and rotate were one grey square each,
     *  and the switch looked the same on and off. */
    @Test
    public void tomsLiveRoomControlsAreToldApartAndTheFloatingSwitchShowsItsState() throws Exception {
        live = Robolectric.buildActivity(RenneLixActivity.class, LiveRoom.enterLesson("Reading 3")).setup();
        RenneLixActivity room = live.get();
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        LiveRoom.idle();
        View back = room.findViewById(com.TKLiveUISDK.R.id.tk_live_back), floating = room.cLMainView.findViewById(com.TKLiveUISDK.R.id.tk_live_floating),
                rotate = room.cLMainView.findViewById(com.TKLiveUISDK.R.id.tk_live_rotate);
        Bitmap on = picture(floating);
        toldApart(back, floating, rotate);
        tap(floating);
        assertFalse(on.sameAs(picture(floating)));
        toldApart(back, floating, rotate);
    }
}
