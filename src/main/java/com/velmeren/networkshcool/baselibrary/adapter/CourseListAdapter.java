/*
 * Binds one course row in a BaseQuickAdapter list. The row shows the course name, its date range,
 * its progress, the time of the next lesson, a joined list of teachers and assistants, and a tag
 * for recorded courses. The first row gets a 10dp top margin. The teachType given to the
 * constructor chooses the row background. Every view is set again on each bind because rows are
 * recycled.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.CourseInfoEntity;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;

import java.util.List;

public class CourseListAdapter extends BaseQuickAdapter<CourseInfoEntity, BaseViewHolder> {

    /**
     * Holds teachType from the constructor. It must be non-null, because convert calls equals on
     * it.
     */
    private String state;

    public CourseListAdapter(int layoutResId, @Nullable List<CourseInfoEntity> data, String teachType) {
        super(layoutResId, data);
        state = teachType;
    }

    /**
     * Runs for each row as it is bound. It reads the row's position from the holder so that only
     * the first row gets the extra top margin.
     */
    @Override
    protected void convert(BaseViewHolder helper, CourseInfoEntity item) {

        // 获取当前项的 position
        int currentPosition = helper.getLayoutPosition();

        // 判断是否是列表的第一个数据项
        if (currentPosition == 0) {
            // 获取当前 item 的 LayoutParams
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.getConvertView().getLayoutParams();

            // 设置上边距 10dp
            params.topMargin = ScreenUtils.getInstance().dp2px(mContext, 10);

            // 应用新的 LayoutParams 到 item 上
            helper.getConvertView().setLayoutParams(params);
        } else {
            // The margin is reset to 0 because a recycled view that was once the first row would
            // otherwise keep its 10dp margin.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.getConvertView().getLayoutParams();
            params.topMargin = 0;
            helper.getConvertView().setLayoutParams(params);
        }


        TextView course_name = helper.getView(R.id.course_name);
        TextView course_time = helper.getView(R.id.course_time);
        TextView course_teacher = helper.getView(R.id.course_teacher);

        TextView course_process = helper.getView(R.id.course_process);

        TextView course_next_class = helper.getView(R.id.course_next_class);
        LinearLayout ll_next_class = helper.getView(R.id.ll_next_class);

        LinearLayout llItemContent = helper.getView(R.id.llItemContent);

        TextView tv_course_time_left = helper.getView(R.id.tv_course_time_left);
        TextView tv_course_teacher_left = helper.getView(R.id.tv_course_teacher_left);
        TextView tv_course_process_left = helper.getView(R.id.tv_course_process_left);
        
        TextView tv_vod_tag = helper.getView(R.id.tv_vod_tag);


        // A teachType of "3" uses the lessonitembg_noyinying background, and any other value uses
        // lessonitembg.
        if (state.equals("3")) {
            llItemContent.setBackgroundResource(R.drawable.lessonitembg_noyinying);
        } else {
            llItemContent.setBackgroundResource(R.drawable.lessonitembg);
        }
        // The padding is set after the background, because setting a background drawable that
        // carries padding replaces the view's padding. The result is 18dp top, 30dp bottom and no
        // side padding.
        int top = ScreenUtils.getInstance().dp2px(mContext, 18);
        int bottom = ScreenUtils.getInstance().dp2px(mContext, 30);
        int left = 0;
        int right = 0;
        llItemContent.setPadding(left, top, right, bottom);

        // The item's type must be non-null, because equals is called on it directly.
        if (item.getType().equals("1")) {//录播 显示录播标签
            tv_vod_tag.setVisibility(View.VISIBLE);
        } else {
            tv_vod_tag.setVisibility(View.GONE);
        }


        if (item.getState() != null && item.getState().equals("3"))//课程已结束隐藏下一次上课时间
            ll_next_class.setVisibility(View.GONE);
        else
            ll_next_class.setVisibility(View.VISIBLE);
        //课名
        if (item.getName() != null) {
            course_name.setText(item.getName());
        }

        //课程日期
        if (item.getPeriod() != null) {
            // The period is formatted by MKDateUtils and shown as the course date text.
            String courseTime = MKDateUtils.INSTANCE.formatDateArrayMD(item.getPeriod());
            course_time.setText(courseTime);
        }

        // The lesson total is added in parentheses unless it is null or "0". For example, schedule
        // "3/10" with total "12" shows "3/10  (12)", while a total of "0" shows just "3/10".
        if (item.getSchedule() != null) {
            String process = "";
            if (item.getLesson_sum() != null && !item.getLesson_sum().equals("0")) {
                process = item.getSchedule() + "  (" + item.getLesson_sum() + ")";
            } else {
                process = item.getSchedule();
            }
            course_process.setText(process);
        }

        // A missing next lesson, or a start time of 0, hides the next-class row even if the check
        // above had made it visible.
        if (item.getNext_lesson() != null && item.getNext_lesson().getStarttime() != 0) {
            String sCurrentTimeStamp = MKDateUtils.INSTANCE.stampToDate(item.getNext_lesson().getStarttime(), 0);
            course_next_class.setText(sCurrentTimeStamp);
        } else {
            ll_next_class.setVisibility(View.GONE);
        }

        // Builds a text of entries in the form name(role), joined by "、". Type "1" takes the
        // mk_teacher string and any other type takes mk_assistant. For example, A with type "1"
        // and B with type "2" give "A(teacher)、B(assistant)" in the localized wording.
        StringBuilder teachers = new StringBuilder();


        //教师助教
        if (item.getTeachers() != null && item.getTeachers().size() > 0) {
            // Each teacher's type must be non-null. The index check picks whether a separator
            // follows the entry, so the text never ends with "、".
            for (int i = 0; i < item.getTeachers().size(); i++) {
                if (i < item.getTeachers().size() - 1)//最后一个不加"、"
                {
                    if (item.getTeachers().get(i).getType().equals("1")) {
                        teachers.append(item.getTeachers().get(i).getName()).append("(").append(mContext.getResources().getString(R.string.mk_teacher)).append(")" + "、");
                    }
                    else {
                        teachers.append(item.getTeachers().get(i).getName()).append("(").append(mContext.getResources().getString(R.string.mk_assistant)).append(")" + "、");
                    }
                }
                else {//最后一个不加"、"
                    if (item.getTeachers().get(i).getType().equals("1")) {
                        teachers.append(item.getTeachers().get(i).getName()).append("(").append(mContext.getResources().getString(R.string.mk_teacher)).append(")");
                    }
                    else {
                        teachers.append(item.getTeachers().get(i).getName()).append("(").append(mContext.getResources().getString(R.string.mk_assistant)).append(")");
                    }
                }

            }
        }
        // It is set even when empty, so a null or empty teacher list clears the text left over
        // from a recycled row.
        course_teacher.setText(teachers.toString());
    }
}
