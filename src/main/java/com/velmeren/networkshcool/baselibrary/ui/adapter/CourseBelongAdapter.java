/*
 * Shows a list of CourseBelongInfoEntity names in a RecyclerView, reusing the adapter_countryarea
 * row layout with its code column hidden. The owner hands in the list through setDatas and gets
 * taps back through Callback.itemClick with the tapped entity and its index. setDatas only stores
 * the reference, so the caller must tell the adapter when the list changes.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.CourseBelongInfoEntity;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;

import java.util.List;

public class CourseBelongAdapter extends RecyclerView.Adapter<CourseBelongAdapter.CourseHolder> {

    private LayoutInflater inflater;
    private List<CourseBelongInfoEntity> dataBeans;
    private Activity mActivity;
    private Callback callback;

    public CourseBelongAdapter(Activity mActivity, Callback callback) {
        this.inflater = LayoutInflater.from(mActivity);
        this.mActivity = mActivity;
        this.callback = callback;
    }

    /**
     * Keeps the caller's list object itself, and makes no notify call, so the RecyclerView redraws
     * only when the caller triggers it.
     */
    public void setDatas(List<CourseBelongInfoEntity> datas) {
        this.dataBeans = datas;
    }

    @NonNull
    @Override
    public CourseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_countryarea, parent, false);
        return new CourseHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseHolder holder, int position) {
        holder.tv_countryname.setText(dataBeans.get(position).getName());
        // The row layout also has a code column, which has no use for courses, so it is hidden on
        // every bind.
        holder.tv_countrycode.setVisibility(View.GONE);
        // The listener captures the position from this bind, so a tap reports the list as it was
        // when the row was last bound.
        holder.itemView.setOnClickListener(v -> {
            if (callback != null) {
                callback.itemClick(dataBeans.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 whenever StringUtils.isBlank judges the list blank, so rows are bound only for
        // a list that passes that check.
        return StringUtils.isBlank(dataBeans)?0:dataBeans.size();
    }

    //========================================================================
    //
    // class
    //
    //========================================================================
    public class CourseHolder extends RecyclerView.ViewHolder {
        private TextView tv_countryname,tv_countrycode;

        public CourseHolder(@NonNull View itemView) {
            super(itemView);

            tv_countryname = itemView.findViewById(R.id.tv_countryname);
            tv_countrycode = itemView.findViewById(R.id.tv_countrycode);
        }
    }

    //========================================================================
    //
    // interface
    //
    //========================================================================
    public interface Callback {
        void itemClick(CourseBelongInfoEntity entity, int pos);
    }
}
