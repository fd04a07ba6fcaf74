/*
 * Renders CourseInfoEntity cards in a BaseQuickAdapter list: a title, a rounded cover image and a
 * status area chosen by the course state. When two layouts are given, a list of exactly one course
 * uses the second layout and a list of any other size uses the first; with one layout the second
 * is never used. State "1" shows a start time and a not-begun label, state "2" shows a learned
 * label with a progress bar filled from the schedule text, and any other state shows an end time
 * and a completed label. The two static helpers parse the period and schedule strings.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.CourseInfoEntity;

import java.util.List;

public class VODHorizontalAdapter extends BaseQuickAdapter<CourseInfoEntity, BaseViewHolder> {

    /**
     * layoutResId2 stays -1 in the single-layout form, but it is read only when useDynamicLayout
     * is true, so -1 is never inflated.
     */
    private final int layoutResId1;
    private final int layoutResId2;
    private final boolean useDynamicLayout;
    private static final String TAG = "VODHorizontalAdapter";

    // 构造函数1：单一布局
    public VODHorizontalAdapter(int layoutResId, List<CourseInfoEntity> data) {
        super(layoutResId, data);
        this.layoutResId1 = layoutResId;
        this.layoutResId2 = -1;  // 无需第二个布局
        this.useDynamicLayout = false;
    }

    // 构造函数2：动态选择布局
    public VODHorizontalAdapter(int layoutResId1, int layoutResId2, List<CourseInfoEntity> data) {
        super(layoutResId1, data);
        this.layoutResId1 = layoutResId1;
        this.layoutResId2 = layoutResId2;
        this.useDynamicLayout = true;
    }

    /**
     * The type depends on the size of the whole list, not on the position. In dynamic mode a list
     * of size 1 gives type 1 for its one row, and a list of size 3 gives type 0 for every row.
     */
    @Override
    protected int getDefItemViewType(int position) {
        if (!useDynamicLayout) {
            return 0; // 不使用动态布局，返回默认类型
        }
        // 动态布局逻辑，根据条件决定返回哪个类型
        return getData().size() == 1 ? 1 : 0;
    }

    /**
     * Maps the type from getDefItemViewType back to a layout id; type 1 only arises in dynamic
     * mode.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        if (!useDynamicLayout) {
            layoutId = layoutResId1; // 如果不使用动态布局，使用第一个布局
        } else {
            // 根据 viewType 选择不同的布局
            layoutId = (viewType == 1) ? layoutResId2 : layoutResId1;
        }

        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    protected void convert(BaseViewHolder holder, CourseInfoEntity item) {
        // A null item leaves the recycled row's views exactly as the previous bind left them.
        if (item == null) return;

        // 设置通用内容
        holder.setText(R.id.tv_title, item.getName());

        // 获取 ImageView 实例
        ImageView imageView = holder.getView(R.id.iv_cover);

        // 定义圆角尺寸（单位：dp）
        int cornerRadius = 8;

        // 动态转换 dp -> px
        int pxRadius = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                cornerRadius,
                holder.itemView.getResources().getDisplayMetrics()
        );

        // 配置 Glide Transformation
        RequestOptions requestOptions = new RequestOptions()
                .transform(new RoundedCorners(pxRadius))
                .fallback(R.drawable.mk_vod_image_default_radius)
                .error(R.drawable.mk_vod_image_default_radius);

        // The cover is requested at the ImageView's current width and height, then rounded by
        // pxRadius (8dp on a density 2.0 screen gives 16px). A null cover shows the fallback
        // drawable and a failed load shows the error drawable.
        Glide.with(holder.itemView.getContext())
                .load(item.getCover())
                // 按ImageView的尺寸加载
                .apply(new RequestOptions().override(imageView.getWidth(),imageView.getHeight()))
                .apply(requestOptions)
                .into(imageView);

        // 根据状态显示不同内容
        if ("1".equals(item.getState())) {
            // State 1 hides the progress bar and shows the start half of the period.
            holder.getView(R.id.pb_progress).setVisibility(View.GONE);

            // For a period "A~B" this sets the start-time label, a colon and A.
            holder.setText(R.id.tv_time_range, mContext.getString(R.string.mk_start_time) + ":" + extractDatePart(item.getPeriod(), true));
            holder.setVisible(R.id.tv_time_range,true);
            holder.setText(R.id.tv_progress,holder.itemView.getContext().getString(R.string.mk_not_begin));

        } else if ("2".equals(item.getState())) {
            // State 2 shows the progress bar and hides the time, whatever an earlier bind of this
            // row showed. The schedule text is appended to the label unchanged.
            holder.getView(R.id.pb_progress).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_time_range).setVisibility(View.GONE);
            holder.setText(R.id.tv_progress,
                    holder.itemView.getContext().getString(R.string.mk_learned) + item.getSchedule());
            ProgressBar progressBar = holder.getView(R.id.pb_progress);
            // A max of 100 lets the percentage from calculateProgress map directly onto the bar.
            progressBar.setMax(100);
            progressBar.setProgress(calculateProgress(item.getSchedule()));
        } else {
            // Any state other than "1" or "2", null included, takes the end half of the period.
            holder.getView(R.id.pb_progress).setVisibility(View.GONE);
            holder.setText(R.id.tv_time_range, mContext.getString(R.string.mk_end_time) + ":" + extractDatePart(item.getPeriod(), false));
            holder.setVisible(R.id.tv_time_range,true);
            holder.setText(R.id.tv_progress,holder.itemView.getContext().getString(R.string.course_comple));
        }
    }

    /**
     * Turns "partial/total" text into a whole percentage clamped to 0..100. For "3/8", 0.375 times
     * 100 is 37.5, which Math.round makes 38; "10/8" gives 125, clamped to 100. Null, text without
     * "/", a negative part, a total of zero or less, or non-numeric parts all give 0.
     */
    private static int calculateProgress(String schedule) {
        if (schedule == null || !schedule.contains("/")) return 0;

        String[] parts = schedule.split("/");
        // "1/2/3" splits into three parts and is rejected, and split drops trailing empties, so
        // "3/" yields one part and also gives 0.
        if (parts.length != 2) return 0;

        try {
            int partial = Integer.parseInt(parts[0].trim());
            int total = Integer.parseInt(parts[1].trim());

            if (partial < 0 || total <= 0) return 0;

            float progressRatio = (float) partial / total;
            float percentage = progressRatio * 100f;
            int roundedPercentage = Math.round(percentage);

            return Math.min(100, Math.max(0, roundedPercentage));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 提取以"~"分隔的时间区间的前半或后半部分
     * @param periodString 时间区间字符串
     * @param takeFirstPart true=取前半部分（开始时间），false=取后半部分（结束时间）
     * @return 提取的日期部分，若格式不合法则返回原字符串
     */
    public static String extractDatePart(String periodString, boolean takeFirstPart) {
        if (periodString == null || !periodString.contains("~")) {
            return periodString;
        }

        // split drops trailing empty strings, so "A~" yields one part and the input comes back
        // unchanged, while "~B" gives an empty first part.
        String[] parts = periodString.split("~");
        if (parts.length != 2) {
            return periodString;
        }

        // Parts are not trimmed, so any spaces around the "~" stay in the result.
        return takeFirstPart ? parts[0] : parts[1];
    }
}
