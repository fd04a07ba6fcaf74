/*
 * A RecyclerView adapter that shows a quiz question's answers and keeps the choice in each
 * answer's own select flag, not in the adapter. A tap toggles the tapped answer, and in single
 * mode first clears every other one. The whole list is then redrawn, and the listener gets a new
 * list of the selected answers in list order. fullView only changes the text size.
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
import com.obnovex.cloudplayer.corelibrary.entity.VideoQuestionEntity;

import java.util.ArrayList;
import java.util.List;

/** The answers of a quiz question; single choice keeps one selected. Each change reports the selected answers. */
public class VideoExamListAdapter extends RecyclerView.Adapter<VideoExamListAdapter.Holder> {
    private final Context context;
    private final List<VideoQuestionEntity.VideoAnswerInfo> list;
    private final boolean single;
    private final boolean fullView;
    private final SelectAnswerListener listener;

    public VideoExamListAdapter(Context context, List<VideoQuestionEntity.VideoAnswerInfo> list, boolean single, boolean fullView, SelectAnswerListener listener) {
        this.context = context;
        // A null answer list becomes an empty one, so the adapter shows no rows and no tap can
        // occur.
        this.list = list == null ? new ArrayList<>() : list;
        this.single = single;
        this.fullView = fullView;
        this.listener = listener;
    }

    public List<VideoQuestionEntity.VideoAnswerInfo> getListInfo() {
        return list;
    }

    /** Clears the selection of the given answers. */
    public void reSetSelect(List<VideoQuestionEntity.VideoAnswerInfo> answers) {
        // Only clears the flags and redraws; the listener is not told.
        for (VideoQuestionEntity.VideoAnswerInfo a : answers) {
            a.setSelect(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_tk_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoQuestionEntity.VideoAnswerInfo item = list.get(position);
        // getSelect supplies the answer's text, while isSelect is its chosen flag.
        holder.text.setText(item.getSelect());
        holder.text.setTextSize(fullView ? 16 : 14);
        holder.text.setTextColor(ContextCompat.getColor(context, item.isSelect() ? R.color.colorIndicator : R.color.video_title));
        holder.itemView.setOnClickListener(v -> {
            // The toggle is read before single mode clears the flags; otherwise tapping the chosen
            // answer again would read false after clearing and choose it again instead of clearing
            // it.
            boolean now = !item.isSelect();
            if (single) {
                for (VideoQuestionEntity.VideoAnswerInfo a : list) a.setSelect(false);
            }
            item.setSelect(now);
            // A full redraw is needed because in single mode a tap can also change the row that
            // was chosen before.
            notifyDataSetChanged();
            List<VideoQuestionEntity.VideoAnswerInfo> selected = new ArrayList<>();
            for (VideoQuestionEntity.VideoAnswerInfo a : list) {
                if (a.isSelect()) selected.add(a);
            }
            // The listener must be non-null; it gets an empty list when the tap cleared the last
            // choice.
            listener.haveSelect(selected);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tk_answer_text);
        }
    }

    public interface SelectAnswerListener {
        void haveSelect(List<VideoQuestionEntity.VideoAnswerInfo> selectlist);
    }
}
