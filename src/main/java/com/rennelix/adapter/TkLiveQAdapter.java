/*
 * Shows a list of questions, each with its asker, text and replies, from a list that setData swaps
 * in whole. Each row inflates tklive_qa_item and is wrapped in the shared RecyclerViewHolder. The
 * answers are joined into one text view below the question.
 */
package com.rennelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.TKLiveUISDK.R;
import com.rennelix.ui.live.model.TKLiveAnswerModel;
import com.rennelix.ui.live.model.TKQADataModel;

import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;

import java.util.List;

/** The Q&A list (mine or published): each question with its answers. */
public class TkLiveQAdapter extends RecyclerView.Adapter<BaseRecyclerViewAdapter.RecyclerViewHolder> {
    private final Context context;
    /**
     * This stays null until setData runs; getItemCount reports 0 until then, so no row is bound
     * from it.
     */
    private List<TKQADataModel> dataList;

    public TkLiveQAdapter(Context context, String type) {
        this.context = context;
    }

    public void setData(List<TKQADataModel> dataList) {
        this.dataList = dataList;
        // The list is kept by reference, so later changes to it show only after another notify.
        notifyDataSetChanged();
    }

    public List<TKQADataModel> getDataList() {
        return dataList;
    }

    public void setOnChatListImageClickListener(OnImageClickListener onImageClickListener) {
    }

    @NonNull
    @Override
    public BaseRecyclerViewAdapter.RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseRecyclerViewAdapter.RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.tklive_qa_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewAdapter.RecyclerViewHolder holder, int position) {
        TKQADataModel item = dataList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tk_im_nick)).setText(item.getUserName());
        ((TextView) holder.itemView.findViewById(R.id.tk_im_msg)).setText(item.getContent());
        StringBuilder replies = new StringBuilder();
        if (item.getReplyList() != null) {
            for (TKLiveAnswerModel a : item.getReplyList()) {
                // Answers are joined one per line as name: content. Example: two answers give "A:
                // x" and "B: y" on separate lines, with no leading newline.
                replies.append(replies.length() == 0 ? "" : "\n").append(a.getUserName()).append(": ").append(a.getContent());
            }
        }
        TextView tvReply = holder.itemView.findViewById(R.id.tk_qa_reply);
        tvReply.setText(replies);
        // The reply line is hidden when there are no answers or the reply list is null.
        tvReply.setVisibility(replies.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public interface OnImageClickListener {
        void onChatListImageClick(String url);
    }
}
