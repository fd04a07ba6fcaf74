/*
 * Checks the countdown a main-screen lesson row shows when the lesson starts after local midnight.
 * The test picks a default time zone in which the current minute is 23:00, moves one lesson's
 * start 90 minutes ahead, builds the main screen and reads the first row's countdown. The original
 * zone is captured when the test instance is made and is restored after the test.
 */
package com.velmeren.networkshcool;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.ZoneOffset;
import java.util.TimeZone;

import backend.SchoolBackend;

/** Times, dates and counts the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class TimesShownTest {
    private SchoolBackend backend;
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void stop() {
        SchoolScreens.stop(backend);
        TimeZone.setDefault(zone);
    }

    @Test
    public void aLessonSoonAfterMidnightCountsDown() throws Exception {
        // a zone where it is 23:00 now; Reading 3 starts in an hour and a half, at 00:30 tomorrow
        long now = System.currentTimeMillis() / 60000 * 60000, day = 86400000L;
        // Offset from UTC that puts now at 23:00 local, brought into [0, day). Example: now at
        // 10:00 UTC gives 23h − 10h = 13h.
        long offset = ((23 * 3600000L - now % day) % day + day) % day;
        // Offsets over half a day become negative, so 13h turns into −11h and the offset stays
        // within ±12h. Now is floored to whole minutes, so the offset is whole seconds.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) ((offset > day / 2 ? offset - day : offset) / 1000))));
        backend = SchoolScreens.start("86-13800000002", "learn123");
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        AppPrefsUtil.saveUserIdentity("8");
        // The starttime value is in seconds; 5400 s is 90 minutes.
        backend.all("lessons").filter(l -> l.get("id").getAsInt() == 104).forEach(l -> l.addProperty("starttime", now / 1000 + 5400));
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() == 5);
        TextView countdown = SchoolScreens.row(lessons, 0).findViewById(R.id.time_countdown);
        // The pattern accepts both 01:2x and 01:3x because a few seconds may have passed since now
        // was floored to the minute.
        SchoolScreens.await(() -> countdown.length() > 0);
        // "Starts in" and the time left
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("01:[23]\\d:\\d\\d"));
    }
}
