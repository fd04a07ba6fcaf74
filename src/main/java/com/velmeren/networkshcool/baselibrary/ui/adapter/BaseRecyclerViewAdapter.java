/*
 * Base for lists that use one layout: subclasses only fill a row in onBindData. Rows are inflated
 * once per holder and bound many times. Each bind rewrites the position tag that onClick later
 * casts and forwards with the adapter and the view to the listener set through
 * setOnItemClickListener. The holder caches child views by id, so repeated binds do not search the
 * row again.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One-layout list adapter. Each row (and any child given this adapter as click listener) carries
 * its position as tag; a click reports that position to the item click listener.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.RecyclerViewHolder> implements View.OnClickListener {

    protected Context mContext;
    /**
     * Public and may be replaced by subclasses; a null list counts as empty in getItemCount, but
     * binding needs a real list.
     */
    public List<T> mData;
    protected MKBaseAdapter.OnItemClickListener mListener;
    private final int mLayoutId;

    public BaseRecyclerViewAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        view.setOnClickListener(this);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // The tag is rewritten on every bind because a recycled row may have shown another
        // position before.
        holder.itemView.setTag(position);
        onBindData(holder, mData.get(position), position);
    }

    protected abstract void onBindData(RecyclerViewHolder holder, T bean, int position);

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The tag must be an Integer: it is the row's tag, or whatever a subclass set on a
            // child view that uses this listener. A view without one makes the cast throw.
            mListener.onItemClick(this, v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(MKBaseAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Declares nothing of its own; it gives the inherited listener type a name nested in this
     * adapter.
     */
    public interface OnItemClickListener extends MKBaseAdapter.OnItemClickListener {
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();
        public View RootView;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            RootView = itemView;
        }

        public View getView(int viewId) {
            // Each id is looked up once per holder and then served from mViews. This is sound
            // because a holder always wraps the same layout, whatever position it shows.
            View view = mViews.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return view;
        }

        public TextView getTextView(int viewId) {
            return (TextView) getView(viewId);
        }

        public ImageView getImageView(int viewId) {
            return (ImageView) getView(viewId);
        }
    }
}
