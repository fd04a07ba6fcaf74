package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.SchoolBackend;

/** What the main screens show: words readable on what lies under them, controls told apart. */
@RunWith(RobolectricTestRunner.class)
public class ScreensShowTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** The button's word reads on the colour the screen paints under it as well as the app's own white words on its buttons
     *  (VariableConfig.color_text_selected; 4.3:1 on the app's blue). */
    private static void readable(TextView button) {
        int under = ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
        double contrast = ColorUtils.calculateContrast(ColorUtils.compositeColors(button.getCurrentTextColor(), under), under);
        assertTrue(button.getText() + " " + contrast, contrast >= ColorUtils.calculateContrast(Color.parseColor(VariableConfig.color_text_selected), under));
    }

    /** The blue buttons the screens paint: their words were left in the theme's dark grey, about 2.8:1 on the blue. */
    @Test
    public void tomsEnterOnTheMainScreenAndOkUnderTheLessonHubsIntroReadOnTheirBlue() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        waitFor(() -> lessons.getAdapter().getItemCount() > 0);
        TextView enter = SchoolScreens.row(lessons, 0).findViewById(R.id.enter_room);
        assertEquals(View.VISIBLE, enter.getVisibility());
        readable(enter);
        SchoolScreens.tap(lessons, 0);
        LessonDetailActivity hub = Robolectric.buildActivity(LessonDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView name = hub.findViewById(R.id.tv_lesson_name);
        waitFor(() -> name.length() > 0);
        hub.findViewById(R.id.look_more).performClick();
        Dialog intro = ShadowDialog.getLatestDialog();
        readable(intro.findViewById(R.id.tv_remark_confirm));
    }

    @Test
    public void msLinsDraftHomeworksPublishReadsOnItsBlue() throws Exception {
        SchoolScreens.signIn("13800000001", "teach123");
        HomeworkActivity list = Robolectric.buildActivity(HomeworkActivity.class, SchoolScreens.fromMain(R.id.tv_my_homework, HomeworkActivity.class)).setup().get();
        RecyclerView rows = SchoolScreens.tab(list, R.id.contact_viewPager, 0, R.id.rv_course_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        TextView publish = SchoolScreens.row(rows, 1).findViewById(R.id.tv_goto_publish);
        assertTrue(publish.isShown());
        readable(publish);
    }

    /** What the finger sees of a view: its pixels. */
    private static Bitmap picture(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** A to-do group's arrow on the main screen: closed and open were one grey square. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void msLinsToDoGroupShowsWhetherItIsOpen() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        Fragment deals = main.getSupportFragmentManager().findFragmentById(R.id.fl_deal);
        RecyclerView groups = deals.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_course_list);
        waitFor(() -> groups.getAdapter().getItemCount() > 0);
        // today's group opens with the screen; a tap on it closes it
        View group = SchoolScreens.row(groups, 0);
        assertEquals(View.VISIBLE, group.findViewById(R.id.rv_deal_list).getVisibility());
        Bitmap open = picture(group.findViewById(R.id.iv_deal_expand));
        SchoolScreens.tap(groups, 0);
        View closed = SchoolScreens.row(groups, 0);
        assertEquals(View.GONE, closed.findViewById(R.id.rv_deal_list).getVisibility());
        assertFalse(open.sameAs(picture(closed.findViewById(R.id.iv_deal_expand))));
    }
}
