/*
 * Generic RecyclerView adapter whose rows are plain TextViews inflated from a layout the caller
 * gives. The selected row is tinted a highlight colour and every other row is white. setNewData
 * replaces the whole list and setSelectPosition moves the highlight; both rebind every row. A tap
 * reports the row's current adapter position to the registered listener, and subclasses change a
 * row's text by overriding label.
 */
package com.zalnotra.weplayer.videocontroller;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Rows of a player popup (definitions, speeds, episodes); the selected one is highlighted. */
public class RateAdapterList<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int layoutId;
    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 before setNewData. setNewData stores the caller's list as
     * given, so that list must not be null.
     */
    private List<T> data = new ArrayList<>();
    /**
     * Defaults to 0, so the first row is highlighted until told otherwise; a position outside the
     * list highlights no row.
     */
    private int selectPosition;
    private OnItemClickListener listener;

    public RateAdapterList(int layoutId, Context context) {
        this.layoutId = layoutId;
        this.context = context;
    }

    public void setNewData(List<T> list) {
        data = list;
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires the root view of layoutId to be a TextView.
        TextView tv = (TextView) holder.itemView;
        tv.setText(label(data.get(position)));
        tv.setTextColor(position == selectPosition ? Color.parseColor("#FF8C00") : Color.WHITE);
        tv.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read from the holder when the click happens, not captured at
                // bind time, so rows that have moved since binding report where they are now.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * The default text is String.valueOf, which gives "null" for a null item.
     */
    protected CharSequence label(T item) {
        return String.valueOf(item);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
