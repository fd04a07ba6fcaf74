/*
 * An adapter over a package's videos that treats the item with its select flag set as the current
 * one and keeps at most one flag set. Both taps and playNextVideo go through select, which moves
 * the flag, redraws and reports. isRight makes unselected titles white in place of the usual title
 * colour.
 */
package com.obnovex.cloudplayer.corelibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.entity.VideoEntity;

import java.util.List;

/** The videos of a package; a tap (or playNextVideo) selects one and reports it with the one selected before. */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {
    private final Context context;
    private final List<VideoEntity> list;
    private final ClickListener clickListener;
    private final boolean isRight;

    public VideoListAdapter(Context context, List<VideoEntity> list, ClickListener clickListener) {
        this(context, list, clickListener, false);
    }

    public VideoListAdapter(Context context, List<VideoEntity> list, ClickListener clickListener, boolean isRight) {
        this.context = context;
        this.list = list;
        this.clickListener = clickListener;
        this.isRight = isRight;
    }

    public List<VideoEntity> getListInfo() {
        return list;
    }

    /**
     * Returns the first flagged position, or -1 when none is flagged.
     */
    private int selected() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) return i;
        }
        return -1;
    }

    /**
     * Tapping the row already selected still reports it, with the same item passed as both current
     * and last; last is null when nothing was selected.
     */
    private void select(int position) {
        int last = selected();
        VideoEntity lastItem = last < 0 ? null : list.get(last);
        if (lastItem != null) lastItem.setSelect(false);
        list.get(position).setSelect(true);
        notifyDataSetChanged();
        clickListener.onClick(list.get(position), lastItem);
    }

    /** Selects the video after the selected one, if there is one. */
    public void playNextVideo() {
        // With nothing selected, next is 0 and is refused, so this never starts the first video;
        // with 3 videos and index 2 selected, next is 3 and nothing happens.
        int next = selected() + 1;
        if (next > 0 && next < list.size()) {
            select(next);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_tk_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoEntity item = list.get(position);
        holder.title.setText(item.getVideoTitle());
        // Selection colour wins over isRight, which only picks the colour of unselected titles.
        int color = item.isSelect() ? R.color.colorIndicator : (isRight ? R.color.white : R.color.video_title);
        holder.title.setTextColor(ContextCompat.getColor(context, color));
        // The position is read when the tap happens, not when the row was bound, so a row that has
        // since moved still selects the right item.
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tk_video_title);
        }
    }

    public interface ClickListener {
        void onClick(VideoEntity current, VideoEntity last);
    }
}
