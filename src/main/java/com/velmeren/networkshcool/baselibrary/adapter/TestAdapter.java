/*
 * Shows test items with a title, a lesson line and a status label, plus extra details that depend
 * on the stored user identity. Items live in itemList, which setNewData replaces in place and
 * addMoreData appends to. Both calls then refresh an optional empty view. At bind time,
 * MySPUtilsUser's identity decides the extra details: "7" adds a submit count over the item
 * status, and "8" takes the student's own submission state into account and can show accuracy and
 * score. Row taps go to OnItemClickListener with the entity and its bind-time position.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.TestItemEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.utils.SpannableStringUtils;

import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.innerHolder> {

    public interface OnItemClickListener {
        void onItemClick(TestItemEntity data, int pos);
    }

    /**
     * Must be non-null and mutable, because setNewData clears it and addMoreData appends to it.
     */
    private List<TestItemEntity> itemList;
    private OnItemClickListener onItemClickListener;
    private View emptyView;

    public TestAdapter(List<TestItemEntity> itemList) {
        this.itemList = itemList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the contents in place; null input just clears the list. The whole list is then
     * rebound.
     */
    public void setNewData(List<TestItemEntity> dataList) {
        itemList.clear();
        if (dataList != null) {
            itemList.addAll(dataList);
        }
        notifyDataSetChanged();
        checkEmptyView();
    }

    /**
     * Only the new range is announced. For example, 20 existing plus 10 new items gives
     * notifyItemRangeInserted(20, 10). Null or empty input changes nothing.
     */
    public void addMoreData(List<TestItemEntity> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            int oldSize = itemList.size();
            itemList.addAll(dataList);
            notifyItemRangeInserted(oldSize, dataList.size());
        }
        checkEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmptyView();
    }

    /**
     * The empty view is visible exactly when itemList is empty.
     */
    private void checkEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public innerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_test, viewGroup, false);
        return new innerHolder(view);
    }

    @Override
    public void onBindViewHolder(innerHolder viewHolder, int position) {
        TestItemEntity data = itemList.get(position);
        viewHolder.tvTitle.setText(data.getTitle());
        Context context = viewHolder.itemView.getContext();
        // Cleared first because holders are recycled. Source 2 labels the lesson with the
        // catalogue name; otherwise the lesson's room name is used when a lesson exists.
        viewHolder.tvLesson.setText("");
        if (data.getSource() == 2) {
            viewHolder.tvLesson.setText(context.getResources().getString(R.string.mk_lesson) + "：" + data.getCatalogue().getName());
        } else if (data.getLesson() != null) {
            viewHolder.tvLesson.setText(context.getResources().getString(R.string.mk_lesson) + "：" + data.getLesson().getRoomname());
        }
        // Defaults are a hidden score block, the not-begun label and grey; the identity branches
        // below override them.
        viewHolder.clScore.setVisibility(View.GONE);
        int status = R.string.mk_not_begin;
        int statusColor = R.color.color_black_45;
        // Shows "submits/students", for example 3/20. Status 1 gives the in-progress label in the
        // primary colour, and status 2 gives closed; any other status stays not begun.
        if (TextUtils.equals(MySPUtilsUser.getInstance().getUserIdentity(), "7")) {
            viewHolder.tvSubmitCount.setVisibility(View.VISIBLE);
            viewHolder.tvSubmitCount.setText(context.getResources().getString(R.string.mk_commited) + "：" + data.getSubmits() + "/" + data.getStudents());
            switch (data.getStatus()) {
                case 1:
                    status = R.string.mk_moving_on;
                    statusColor = R.color.mk_color_primary;
                    break;
                case 2:
                    status = R.string.mk_closed;
                    break;
            }
        } else if (TextUtils.equals(MySPUtilsUser.getInstance().getUserIdentity(), "8")) {
            // Here student_status 2 turns the label into committed and shows the score block. A
            // res of 0 marks the score as failing, and any other value marks it as passing.
            switch (data.getStatus()) {
                case 1:
                    status = R.string.mk_moving_on;
                    statusColor = R.color.mk_color_primary;
                    if (data.getStudent_status() == 2) {
                        status = R.string.mk_commited;
                        viewHolder.clScore.setVisibility(View.VISIBLE);
                        viewHolder.tvAccuracy.setText(String.format(context.getResources().getString(R.string.mk_accuracy_rate_message), data.getAccuracy()));
                        viewHolder.tvScore.setText(SpannableStringUtils.getBuilder(context.getText(R.string.mk_quiz_score))
                                .setForegroundColor(context.getColor(R.color.color_black_88))
                                .append(": ")
                                .append(data.getScore() + " (" + (data.getRes() == 0 ? context.getResources().getString(R.string.mk_failing) : context.getResources().getString(R.string.mk_passing)) + ")")
                                .setForegroundColor(context.getColor(R.color.color_e00000)).create());
                        viewHolder.tvState.setTextColor(ContextCompat.getColor(context, R.color.color_black_50));
                    }
                    break;
                case 2:
                    status = R.string.mk_closed;
                    if (data.getStudent_status() == 2) {
                        status = R.string.mk_commited;
                        viewHolder.clScore.setVisibility(View.VISIBLE);
                        viewHolder.tvAccuracy.setText(String.format(context.getResources().getString(R.string.mk_accuracy_rate_message), data.getAccuracy()));
                        viewHolder.tvScore.setText(SpannableStringUtils.getBuilder(context.getText(R.string.mk_quiz_score))
                                .setForegroundColor(context.getColor(R.color.color_black_88))
                                .append(": ")
                                .append(data.getScore() + " (" + (data.getRes() == 0 ? context.getResources().getString(R.string.mk_failing) : context.getResources().getString(R.string.mk_passing)) + ")")
                                .setForegroundColor(context.getColor(R.color.color_e00000)).create());
                        viewHolder.tvState.setTextColor(ContextCompat.getColor(context, R.color.color_black_50));
                    } else if (data.getStudent_status() == 3) {
                        viewHolder.tvState.setText(context.getResources().getString(R.string.mk_closed));
                        viewHolder.tvState.setTextColor(ContextCompat.getColor(context, R.color.color_black_50));
                    }
                    break;
            }
        }
        // The chosen label and colour are applied last. For example, identity "8" with status 1
        // and student_status 2 ends as committed in the primary colour.
        viewHolder.tvState.setText(status);
        viewHolder.tvState.setTextColor(ContextCompat.getColor(context, statusColor));
        // The listener is replaced on every bind and reports the position captured at that bind.
        viewHolder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(data, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Looks up each row view once per holder.
     */
    public static class innerHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clScore;
        TextView tvTitle;
        TextView tvLesson;
        TextView tvState;
        TextView tvSubmitCount;
        TextView tvAccuracy;
        TextView tvScore;

        public innerHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvLesson = itemView.findViewById(R.id.tv_lesson);
            tvState = itemView.findViewById(R.id.tv_state);
            tvSubmitCount = itemView.findViewById(R.id.tv_submit_count);
            tvAccuracy = itemView.findViewById(R.id.tv_accuracy);
            tvScore = itemView.findViewById(R.id.tv_score);
            clScore = itemView.findViewById(R.id.cl_score);
        }
    }
}
