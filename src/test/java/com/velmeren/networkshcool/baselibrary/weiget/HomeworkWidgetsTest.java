/*
 * Robolectric tests that build the header bar and a homework record row on a bare activity, then
 * check what each shows and does when clicked or filled with a record.
 */
package com.velmeren.networkshcool.baselibrary.weiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity;
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity;

import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The header bar and a homework record row, built from their layouts. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkWidgetsTest {

    @Test
    public void headerBarBackFinishesTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TKHeaderBar bar = new TKHeaderBar(activity);
        assertEquals(View.GONE, bar.getRightView().getVisibility());
        // Clicking the left icon is expected to finish the activity that hosts the bar.
        bar.findViewById(R.id.mHeaderBarLeftIv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordRowShowsNumberTimeAnswerAndRemark() {
        // The record's time string is formatted in the default time zone, so it is pinned to UTC
        // to make the expected text fixed.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TKJobRecordItemView row = new TKJobRecordItemView(activity);
        HomeworkStudentDetailEntity.Remark remark = new HomeworkStudentDetailEntity.Remark("Well done", 2, 1, "teacher", List.of());
        HomeworkStudentDetailEntity.Record record = new HomeworkStudentDetailEntity.Record("r1", "My answer",
                List.of(new TKHomeworkResourceEntity("f1", "", "image/png", 0, null)), "1700000000", remark);
        row.setIndex(1, true);
        row.setRecordData(record);
        // The row numbers records from one: setIndex(1, …) shows as "2" after the homework label.
        assertEquals(activity.getString(R.string.mk_my_homework) + " 2", row.getMRecordTipTv().getText().toString());
        // The time "1700000000" is read as seconds, which is 22:13 UTC, shown as month-day
        // hour:minute.
        assertEquals("11-14 22:13", ((TextView) row.findViewById(R.id.mRecordTimeTv)).getText().toString());
        assertEquals("My answer", row.getMRecordCommonView().getMJobContentView().getMJobContentEt().getText().toString());
        assertEquals(1, row.getMRecordCommonView().getMediaList().size());
        // A record carrying a remark shows both the comment view and the bottom bar.
        assertEquals(View.VISIBLE, row.findViewById(R.id.mRecordCommentView).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.mHomeworkRecordBottomLl).getVisibility());
    }
}
