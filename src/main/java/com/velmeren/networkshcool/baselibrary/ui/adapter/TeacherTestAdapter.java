/*
 * Lists students' test results, showing each student's avatar and name. Rows with status 2 also
 * show submission time, accuracy and a score marked pass or fail. The adapter edits the list given
 * to its constructor in place, so that list must be non-null and mutable, and the caller sees
 * every change to it. setNewData replaces the rows and addMoreData appends a page. After each of
 * these calls, and when an empty view is attached, checkEmptyView shows or hides that view
 * depending on whether the list is empty.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.TestItemEntity;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.SpannableStringUtils;

import java.util.List;

public class TeacherTestAdapter extends RecyclerView.Adapter<TeacherTestAdapter.innerHolder> {

    private List<TestItemEntity> itemList;
    private View emptyView;

    /**
     * The field is read on every click, so a listener set after binding still receives taps.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public TeacherTestAdapter(List<TestItemEntity> itemList) {
        this.itemList = itemList;
    }

    /**
     * Clears and refills the same list object. A null argument leaves the list empty, and that is
     * reported as a full data change.
     */
    public void setNewData(List<TestItemEntity> list) {
        itemList.clear();
        if (list != null) {
            itemList.addAll(list);
        }
        notifyDataSetChanged();
        checkEmptyView();
    }

    /**
     * Appends rows and notifies only the inserted range. For example, 10 existing rows plus 5 new
     * ones gives notifyItemRangeInserted(10, 5). A null or empty page triggers no notification.
     */
    public void addMoreData(List<TestItemEntity> list) {
        if (list != null && !list.isEmpty()) {
            int startPosition = itemList.size();
            itemList.addAll(list);
            notifyItemRangeInserted(startPosition, list.size());
        }
        checkEmptyView();
    }

    /**
     * Checks right away so the empty view matches the list as it is now.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmptyView();
    }

    /**
     * Does nothing until an empty view has been set.
     */
    private void checkEmptyView() {
        if (emptyView != null) {
            if (itemList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public innerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_test, parent, false);
        return new innerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull innerHolder holder, int position) {
        TestItemEntity item = itemList.get(position);
        holder.tv_student_name.setText(item.getStudent().getNickname());
        Glide.with(holder.itemView.getContext())
                .load(item.getStudent().getAvatar())
                .placeholder(R.drawable.icon_default_head_img)
                .error(R.drawable.icon_default_head_img)
                .into(holder.iv_avatar);
        // Only status 2 counts as submitted. Every other status hides the result views.
        int status = item.getStatus();
        if (status == 2) {
            // The submit time is converted to a Long and formatted with MKDateUtils before being
            // placed after the commit-time label.
            holder.tv_submit_time.setText(holder.itemView.getContext().getString(R.string.mk_commit_time) + ": " + MKDateUtils.INSTANCE.formatDataYMDHMS(Long.valueOf(item.getSubmit_time())));
            holder.tv_accuracy.setText(String.format(holder.itemView.getContext().getString(R.string.mk_accuracy_rate_message), item.getAccuracy()));
            // Builds the label, ": ", and then the score followed by a pass or fail word in
            // parentheses. res 0 selects failing and any other value selects passing. The
            // builder's red foreground color is applied to this text.
            CharSequence spannableString = SpannableStringUtils.getBuilder(holder.itemView.getContext().getString(R.string.mk_quiz_score))
                    .append(": ")
                    .append(item.getScore() + " (" + holder.itemView.getContext().getString(item.getRes() == 0 ? R.string.mk_failing : R.string.mk_passing) + ")")
                    .setForegroundColor(Color.RED)
                    .create();
            holder.tv_score.setText(spannableString);
            holder.tv_submit_time.setVisibility(View.VISIBLE);
            holder.ll_score.setVisibility(View.VISIBLE);
            holder.iv_enter.setVisibility(View.VISIBLE);
        } else {
            holder.tv_submit_time.setVisibility(View.GONE);
            holder.ll_score.setVisibility(View.GONE);
            // INVISIBLE keeps the arrow's space in the layout, while the time and score views
            // collapse with GONE.
            holder.iv_enter.setVisibility(View.INVISIBLE);
        }
        // The listener is set again on every bind because holders are recycled. It passes the item
        // and position captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(TestItemEntity item, int position);
    }

    /**
     * Static holder that looks up each row's views once, so binding does not repeat findViewById.
     */
    public static class innerHolder extends RecyclerView.ViewHolder {
        ImageView iv_avatar;
        TextView tv_student_name;
        TextView tv_submit_time;
        TextView tv_accuracy;
        TextView tv_score;
        LinearLayout ll_score;
        ImageView iv_enter;

        public innerHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_student_name = itemView.findViewById(R.id.tv_student_name);
            tv_submit_time = itemView.findViewById(R.id.tv_submit_time);
            tv_accuracy = itemView.findViewById(R.id.tv_accuracy);
            tv_score = itemView.findViewById(R.id.tv_score);
            ll_score = itemView.findViewById(R.id.ll_score);
            iv_enter = itemView.findViewById(R.id.iv_enter);
        }
    }
}
