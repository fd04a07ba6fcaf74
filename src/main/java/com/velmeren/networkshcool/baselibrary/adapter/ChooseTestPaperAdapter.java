/*
 * A RecyclerView adapter that lists test papers, each row with a selection checkbox and a preview
 * link, and filters the rows by title. It keeps two lists: itemList holds the rows on screen, and
 * itemListFull holds every paper loaded so far. setNewData replaces both lists, addMoreData
 * appends to both, and filter rebuilds itemList from itemListFull. Checkbox toggles and preview
 * taps go to whichever listeners have been set.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.TestPaperEntity;

import java.util.ArrayList;
import java.util.List;

public class ChooseTestPaperAdapter extends RecyclerView.Adapter<ChooseTestPaperAdapter.TestPaperViewHolder> {

    /**
     * The list the constructor receives, kept as the same object, so clear and addAll here also
     * change the caller's list. getItemCount and onBindViewHolder read it.
     */
    private List<TestPaperEntity> itemList;
    /**
     * A separate copy of every loaded paper, and the source for filter, so clearing itemList for a
     * search loses nothing.
     */
    private List<TestPaperEntity> itemListFull;
    private OnItemCheckedChangeListener onItemCheckedChangeListener;
    private OnPreviewClickListener onPreviewClickListener;


    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener listener) {
        this.onItemCheckedChangeListener = listener;
    }

    public void setOnPreviewClickListener(OnPreviewClickListener listener) {
        this.onPreviewClickListener = listener;
    }

    public static class TestPaperViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_total_question, tv_total_subquestions, tv_total_score, tv_passing_grade, tv_preview;
        CheckBox cb_select_paper;

        public TestPaperViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_total_question = itemView.findViewById(R.id.tv_total_question);
            tv_total_subquestions = itemView.findViewById(R.id.tv_total_subquestions);
            tv_total_score = itemView.findViewById(R.id.tv_total_score);
            tv_passing_grade = itemView.findViewById(R.id.tv_passing_grade);
            tv_preview = itemView.findViewById(R.id.tv_preview);
            cb_select_paper = itemView.findViewById(R.id.cb_select_paper);
        }
    }

    /**
     * The list must be non-null, because new ArrayList(itemList) throws on null. It must also be
     * mutable, because setNewData and filter clear it in place.
     */
    public ChooseTestPaperAdapter(List<TestPaperEntity> itemList) {
        this.itemList = itemList;
        this.itemListFull = new ArrayList<>(itemList);
    }

    private View emptyView;

    /**
     * A null list empties both lists. Any other list replaces both, so an active filter is dropped
     * and every new paper shows. The empty view is refreshed afterwards.
     */
    public void setNewData(List<TestPaperEntity> newList) {
        itemList.clear();
        if (newList != null) {
            itemList.addAll(newList);
            itemListFull = new ArrayList<>(newList); // Keep original data in itemListFull
        } else {
            itemListFull.clear();
        }
        notifyDataSetChanged();
        checkEmptyView();
    }

    /**
     * Rows are inserted after the current end, so with 10 rows shown and 5 more passed in,
     * notifyItemRangeInserted(10, 5) runs. A null or empty list adds nothing, but the empty view
     * is still rechecked.
     */
    public void addMoreData(List<TestPaperEntity> moreData) {
        if (moreData != null && !moreData.isEmpty()) {
            int startPosition = itemList.size();
            itemList.addAll(moreData);
            itemListFull.addAll(moreData);
            notifyItemRangeInserted(startPosition, moreData.size());
        }
        checkEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmptyView();
    }

    /**
     * Does nothing until setEmptyView has been called. After that it shows the view when no rows
     * are displayed and hides it otherwise.
     */
    private void checkEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    @Override
    public TestPaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paper, parent, false);
        return new TestPaperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TestPaperViewHolder holder, @SuppressLint("RecyclerView") int position) {
        TestPaperEntity item = itemList.get(position);
        holder.tv_title.setText(item.getTitle());
        // The count comes first and the localized suffix follows it, with no space in between.
        holder.tv_total_question.setText(item.getQuestions_type_number() + holder.itemView.getContext().getString(R.string.mk_major_question));
        holder.tv_total_subquestions.setText(item.getQuestions_number() + holder.itemView.getContext().getString(R.string.mk_minor_question));
        holder.tv_total_score.setText(holder.itemView.getContext().getString(R.string.mk_final_score) + "："+item.getTotal_score());
        holder.tv_passing_grade.setText(holder.itemView.getContext().getString(R.string.mk_passing) +"："+ item.getPassing_line());

        // The old listener is detached before the reset, so unchecking a recycled holder does not
        // report a change for the paper it showed before. Every bind starts the box unchecked,
        // because the adapter stores no selection.
        holder.cb_select_paper.setOnCheckedChangeListener(null);
        holder.cb_select_paper.setChecked(false);
        // The lambda captures this bind's item, so the callback reports the paper now shown in
        // this row.
        holder.cb_select_paper.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (onItemCheckedChangeListener != null) {
                onItemCheckedChangeListener.onItemChecked( item,isChecked);
            }
        });

        holder.tv_preview.setOnClickListener(v -> {
            if (onPreviewClickListener != null) {
                onPreviewClickListener.onPreviewClick(item);
            }
        });


    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    // Method to filter data based on the query string
    public void filter(String query) {
        // An empty query shows every paper again. Any other query keeps papers whose lower-cased
        // title contains the lower-cased query, so "Math" matches "Final MATH test". The query and
        // each title must be non-null.
        if (query.isEmpty()) {
            itemList.clear();
            itemList.addAll(itemListFull);
        } else {
            query = query.toLowerCase();
            itemList.clear();
            for (TestPaperEntity item : itemListFull) {
                if (item.getTitle().toLowerCase().contains(query)) {
                    itemList.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    // Define a callback interface for checkbox state changes
    public interface OnItemCheckedChangeListener {
        /**
         * isChecked is the box's new state after the user toggles it.
         */
        void onItemChecked(TestPaperEntity item,boolean isChecked);
    }

    // Define a callback interface for preview clicks
    public interface OnPreviewClickListener {
        void onPreviewClick(TestPaperEntity item);
    }

}
