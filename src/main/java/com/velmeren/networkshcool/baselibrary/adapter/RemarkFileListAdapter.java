/*
 * Lists the files attached to one remark as name chips. Tapping a name opens its preview page in
 * BrowserActivity, and in edit mode a delete icon removes the file. The list is held by reference,
 * so adds and deletes change the caller's list. After each one, both optional parent listeners,
 * one from RemarkListAdapter and one from RemarkCommitListAdapter, receive onContentChange. Edit
 * mode also switches the chip background color.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.RemarkFileEntity;
import com.velmeren.networkshcool.baselibrary.ui.activities.BrowserActivity;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;

import java.util.List;

public class RemarkFileListAdapter extends RecyclerView.Adapter<RemarkFileListAdapter.ViewHolder> {
    private Context mcontext;
    private List<RemarkFileEntity> mlist;
    private ClickListener listener;
    /**
     * Off by default, which keeps the delete icons hidden until setEditAble(true) is called.
     */
    private boolean isEditMode = false;
    /**
     * Either or both parent callbacks may be set; each add or delete notifies every one of them
     * that is not null.
     */
    private RemarkListAdapter.ClickListener parentListener;
    private RemarkCommitListAdapter.ClickListener parentListener2;


    public RemarkFileListAdapter(Context mcontext, List<RemarkFileEntity> mlist) {
        this.mcontext = mcontext;
        this.mlist = mlist;
    }

    public RemarkFileListAdapter(Context mcontext, List<RemarkFileEntity> mlist, ClickListener listener) {
        this.mcontext = mcontext;
        this.mlist = mlist;
        this.listener = listener;
    }

    public void setOnItemClick(ClickListener listener) {
        this.listener = listener;
    }

    public void setOnParentCallback(RemarkListAdapter.ClickListener parentListener) {
        this.parentListener = parentListener;
    }

    public void setOnParentCallback2(RemarkCommitListAdapter.ClickListener parentListener2) {
        this.parentListener2 = parentListener2;
    }

    @Override
    public RemarkFileListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RemarkFileListAdapter.ViewHolder(LayoutInflater.from(mcontext)
                .inflate(R.layout.item_remark_files, parent, false));
    }

    @Override
    public void onBindViewHolder(final RemarkFileListAdapter.ViewHolder holder, int position) {
        final RemarkFileEntity bean = mlist.get(position);
        if (!TextUtils.isEmpty(bean.getName())) {
            holder.file_name.setText(bean.getName());
        }

        if (isEditMode){
            holder.file_delete.setVisibility(View.VISIBLE);
            // Both branches draw the same rounded shape with 6dp corners converted to pixels, and
            // they differ only in the fill color constant.
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mcontext,holder.itemView, ScreenUtils.getInstance().dp2px(mcontext,6),-1,"", VariableConfig.color_networkshcool_0f0F77F0);
        }else {
            holder.file_delete.setVisibility(View.GONE);
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mcontext,holder.itemView, ScreenUtils.getInstance().dp2px(mcontext,6),-1,"", VariableConfig.color_btn);
        }

        // The delete handler is attached only when a ClickListener was given, and it calls that
        // listener before removing the file from the list itself.
        if (listener != null) {
            holder.file_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(bean);
                    // remove relies on the entity's equals and deletes the first match; the whole
                    // list is then redrawn because the positions after it shift.
                    mlist.remove(bean);
                    RemarkFileListAdapter.this.notifyDataSetChanged();
                    if (parentListener != null) {
                        parentListener.onContentChange();
                    }
                    if (parentListener2 != null) {
                        parentListener2.onContentChange();
                    }
                }
            });
        }
        holder.file_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, BrowserActivity.class);
                String url = bean.getPreview_url();
                // An empty or null preview URL shows a toast instead of opening the browser;
                // otherwise the URL is passed in the "url" extra.
                if (TextUtils.isEmpty(url)){

                    ToastUtils.showShortToastFromText(mcontext.getResources().getString(R.string.datagenerate), 3);

                }else {
                    intent.putExtra("url",url);
                    mcontext.startActivity(intent);
                }


            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mlist == null ? 0 : mlist.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout item_ll;
        private TextView file_name;
        private ImageView file_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            item_ll = (LinearLayout) itemView.findViewById(R.id.item_ll);
            file_name = (TextView) itemView.findViewById(R.id.file_name);
            file_delete = (ImageView)itemView.findViewById(R.id.file_delete);
        }
    }

    public List<RemarkFileEntity> getList() {
        return mlist;
    }

    public interface ClickListener {
        void onClick(RemarkFileEntity info);
    }
    public void setEditAble(boolean isEditable){
        isEditMode = isEditable;
        // A full refresh is needed, since every row's icon and background depend on the mode.
        notifyDataSetChanged();
    }
    public void addItem(RemarkFileEntity info){
        // With a null list the file is dropped, but the parents are still notified and the list is
        // still refreshed.
        if (mlist != null){
            mlist.add(info);
        }
        if (parentListener != null) {
            parentListener.onContentChange();
        }

        if (parentListener2 != null) {
            parentListener2.onContentChange();
        }
        notifyDataSetChanged();


    }
}
