/*
 * Drives the courseware panel end to end under Robolectric, once as the teacher and once as a
 * student, against a backend started by SchoolScreens. Each test starts the backend, joins the
 * classroom in a role, hosts the CourseDialog from getInstance() in a test activity, then reads
 * the file list through names() and taps rows found by row(). The list field is shared by these
 * helpers and must be set from the dialog's view before either of them is called. tearDown
 * dismisses the dialog and drains the main looper before it leaves the room and stops the backend.
 */
package com.zalnotra.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennelix.room.TkLiveSession;
import com.talmeno.manage.WhiteBoardManager;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.ClassroomParts;
import com.zalnotra.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.SchoolBackend;

/** The courseware panel of a teacher in class: room, personal and public lists, folders, use a document, play and pause media, upload menu. */
@RunWith(RobolectricTestRunner.class)
public class CourseDialogTest {
    /**
     * Set by each test and handed to SchoolScreens.stop in tearDown.
     */
    private SchoolBackend backend;
    /**
     * The dialog's course RecyclerView, assigned once the dialog view exists; names() and row()
     * both read it.
     */
    private RecyclerView list;

    @After
    public void tearDown() {
        // Both tests take the dialog from getInstance(), so it is dismissed and the looper idled
        // before the room is left.
        CourseDialog.getInstance().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        ClassroomParts.leave();
        SchoolScreens.stop(backend);
    }

    /**
     * Returns the shown course names sorted, so a test can compare them with List.of whatever
     * order the adapter uses.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        // An exact 1080 by 1920 measure and layout makes the RecyclerView bind holders;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // every row must fit in this height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tk_tv_course_name)).getText().toString());
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Returns the adapter position of the row named name, for SchoolScreens.tap; unlike names()
     * the positions are in adapter order, not sorted.
     */
    private int row(String name) {
        names(); // lays the list out: the used files' panel shown above it moves it
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (name.equals(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tk_tv_course_name)).getText().toString())) return i;
        }
        // A name that is not listed fails the test with that name as the message.
        throw new AssertionError(name);
    }

    @Test
    public void listsUseDocumentPlayPauseMediaAndUploadMenu() throws Exception {
        backend = SchoolScreens.start();
        // Role 0 is the teacher; the student test joins with role 2.
        ClassroomParts.join(0);
        // Sets candraw true on user t1, addressed to __all, before the panel opens.
        TKRoomManager.getInstance().changeUserProperty("t1", "__all", "candraw", true);
        ClassroomParts.Host host = Robolectric.buildActivity(ClassroomParts.Host.class).setup().get();
        List<String> picks = new ArrayList<>();
        CourseDialog dialog = CourseDialog.getInstance();
        // The upload menu callbacks only record which entry was picked, so the final assertion can
        // tell the three entries apart.
        dialog.setPopupWindowClick(new CourseDialog.PopupWindowClick() {
            public void choose_photo() {
                picks.add("photo");
            }

            public void take_photo() {
                picks.add("camera");
            }

            public void chooseFile() {
                picks.add("file");
            }

            public void close_window() {
            }
        });
        dialog.show(host.getSupportFragmentManager(), "course");
        SchoolScreens.waitFor(() -> dialog.getView() != null);
        list = dialog.getView().findViewById(R.id.rv_course_list);
        // Song.mp3 appearing shows the room list has loaded; it must then hold both room files and
        // the folder Week 2.
        SchoolScreens.waitFor(() -> names().contains("Song.mp3"));
        assertTrue(names().containsAll(List.of("Fractions.pdf", "Song.mp3", "Week 2")));

        // Opening Week 2 replaces the list with its only file, Decimals.pptx; the back arrow
        // returns to the room list.
        SchoolScreens.tap(list, row("Week 2"));
        SchoolScreens.waitFor(() -> names().equals(List.of("Decimals.pptx")));
        dialog.getView().findViewById(R.id.tk_iv_course_back).performClick();
        SchoolScreens.waitFor(() -> names().contains("Fractions.pdf"));

        // Tapping a document makes it the whiteboard's current file and puts its name in
        // tk_tv_use1.
        SchoolScreens.tap(list, row("Fractions.pdf"));
        SchoolScreens.waitFor(() -> true);
        assertEquals("Fractions.pdf", WhiteBoardManager.getInstance().getCurrentFileDoc().getFilename());
        assertEquals("Fractions.pdf", ((TextView) dialog.getView().findViewById(R.id.tk_tv_use1)).getText().toString());

        // The first tap on the audio file publishes it; the attributes then mark it as playing
        // (pause false), and a second tap on the same row is expected to pause it.
        SchoolScreens.tap(list, row("Song.mp3"));
        SchoolScreens.waitFor(() -> TkLiveSession.isPublishMp3);
        dialog.setShareMediaAttrs(new java.util.HashMap<>(java.util.Map.of("pause", false)));
        SchoolScreens.tap(list, row("Song.mp3"));
        SchoolScreens.waitFor(() -> TkLiveSession.isPause);

        // The personal and public tabs each list just their own single file.
        dialog.getView().findViewById(R.id.tv_title_personal).performClick();
        SchoolScreens.waitFor(() -> names().equals(List.of("My notes.pdf")));
        dialog.getView().findViewById(R.id.tv_title_public).performClick();
        SchoolScreens.waitFor(() -> names().equals(List.of("Shared atlas.pdf")));

        // The add button opens a popup menu whose third child is the file entry; it must call
        // chooseFile and no other callback.
        dialog.getView().findViewById(R.id.tk_iv_course_add).performClick();
        LinearLayout menu = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(2).performClick();
        assertEquals(List.of("file"), picks);
    }

    @Test
    public void studentsSeeOnlyTheRoomFilesAndSearchThemHere() throws Exception {
        backend = SchoolScreens.start();
        ClassroomParts.join(2);
        ClassroomParts.Host host = Robolectric.buildActivity(ClassroomParts.Host.class).setup().get();
        CourseDialog dialog = CourseDialog.getInstance();
        dialog.show(host.getSupportFragmentManager(), "course");
        SchoolScreens.waitFor(() -> dialog.getView() != null);
        View panel = dialog.getView();
        list = panel.findViewById(R.id.rv_course_list);
        SchoolScreens.waitFor(() -> names().contains("Song.mp3"));
        // For role 2 neither the personal nor the public tab is shown.
        assertEquals(View.GONE, panel.findViewById(R.id.tv_title_personal).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.tv_title_public).getVisibility());

        ((TextView) panel.findViewById(R.id.et_course)).setText("Frac");
        // Searching "Frac" leaves only Fractions.pdf and reports the count as "1 results".
        panel.findViewById(R.id.tv_course_search_commit).performClick();
        assertEquals(List.of("Fractions.pdf"), names());
        assertEquals("1 results", ((TextView) panel.findViewById(R.id.tv_search_result)).getText().toString());
    }
}
