/*
 * Builds the remark form for a lesson, one row per remark config, each with an optional star
 * rating, text box and file upload area, chosen by that config's switches. What the user enters is
 * written straight into the config objects in the list, and each change calls the ClickListener's
 * onContentChange so the owner can react. Each row holds a nested RemarkFileListAdapter over the
 * config's own file list, laid out by a wrapping flexbox. Upload taps go to the owner through
 * onUpload together with the row's holder, whose adapter field is that nested list.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.tools.TKToast;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.RemarkFileEntity;
import com.velmeren.networkshcool.baselibrary.weiget.DefaultTextWatcher;
import com.velmeren.networkshcool.baselibrary.weiget.RatingBarView;

import java.util.List;

public class RemarkCommitListAdapter extends RecyclerView.Adapter<RemarkCommitListAdapter.ViewHolder> {
    /**
     * Used to inflate rows, to read strings, and as the context for the nested file adapters.
     */
    private Context mcontext;
    private List<LessonInfoEntity.RemarkConfig2> mlist;
    private ClickListener listener;
    /**
     * Stays true within this class, so every nested file list is put into edit mode with its
     * delete icons shown.
     */
    private boolean isEditMode = true;

    /**
     * mlist may be null, which gives zero rows.
     */
    public RemarkCommitListAdapter(Context mcontext, List<LessonInfoEntity.RemarkConfig2> mlist) {
        this.mcontext = mcontext;
        this.mlist = mlist;
    }

    public RemarkCommitListAdapter(Context mcontext, List<LessonInfoEntity.RemarkConfig2> mlist, ClickListener listener) {
        this.mcontext = mcontext;
        this.mlist = mlist;
        this.listener = listener;
    }

    public void setCallback(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mcontext)
                .inflate(R.layout.item_remark_commit, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LessonInfoEntity.RemarkConfig2 bean = mlist.get(position);
        if (!TextUtils.isEmpty(bean.getName())) {
            holder.remark_name.setText(bean.getName());
        } else {
            // Cleared explicitly so that a recycled row does not keep the previous config's name.
            holder.remark_name.setText("");
        }
        // Each part of the form has a switch where 1 shows it; for any other value the star bar is
        // GONE.
        if (bean.getIs_star().getSwitchX() == 1) {
            holder.remark_star.setVisibility(View.VISIBLE);
            holder.remark_star.setClickable(true);
            holder.remark_star.setOnRatingListener(new RatingBarView.OnRatingListener() {
                @Override
                public void onRating(Object ratingBar, int rating) {
                    bean.getIs_star().setRequire(rating);
                    if (listener != null) {
                        listener.onContentChange();
                    }
                }
            });
        } else {
            holder.remark_star.setVisibility(View.GONE);
        }
        if (bean.getIs_text().getSwitchX() == 1) {
            holder.mJobTitleEt.setVisibility(View.VISIBLE);
            holder.remark_edit_ll.setVisibility(View.VISIBLE);
            // A require value of 1 picks the hint that marks the text as required.
            if (bean.getIs_text().getRequire() == 1) {
                holder.mJobTitleEt.setHint(mcontext.getText(R.string.remark_text_hint_require));
            } else {
                holder.mJobTitleEt.setHint(mcontext.getText(R.string.remark_text_hint));
            }

        } else {
            holder.mJobTitleEt.setVisibility(View.GONE);
            holder.remark_edit_ll.setVisibility(View.GONE);
        }
        if (bean.getIs_file().getSwitchX() == 1) {
            holder.upload_file.setVisibility(View.VISIBLE);
            // The required marker belongs to the file part and is shown only when uploads are
            // switched on and required.
            if (bean.getIs_file().getRequire() == 1) {
                holder.requried.setVisibility(View.VISIBLE);
            } else {
                holder.requried.setVisibility(View.GONE);
            }

        } else {
            holder.upload_file.setVisibility(View.GONE);
            holder.requried.setVisibility(View.GONE);
        }

        // This rating listener is attached whatever the star switch says; it stores the rating on
        // the config through setStar and then reports the change.
        holder.remark_star.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object ratingBar, int rating) {
                bean.setStar(rating);
                if (listener != null) {
                    listener.onContentChange();
                }
            }
        });

        holder.upload_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ten files is the cap: with 10 already in the nested list a tap shows the limit
                // toast and stops, while with 9 it goes on to onUpload.
                if (holder.adapter != null && holder.adapter.getList() != null && holder.adapter.getList().size() == 10) {
                    TKToast.showToast(mcontext, mcontext.getString(R.string.remark_upload_limit));
                    return;
                }

                if (listener != null) {
                    listener.onUpload(bean, holder);
                }
            }
        });


        // The old watcher must come off before setText, because it still points at the config
        // previously bound to this holder, and setText would fire it and copy this config's text
        // into that one.
        if (holder.textWatcher != null) {
            holder.mJobTitleEt.removeTextChangedListener(holder.textWatcher);
        }
        holder.mJobTitleEt.setText(bean.getText());
        // A new watcher is made on each bind so that edits are written into the config this row
        // currently shows.
        holder.textWatcher = new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                bean.setText(holder.mJobTitleEt.getText().toString());
                if (listener != null) {
                    listener.onContentChange();
                }
            }
        };
        holder.mJobTitleEt.addTextChangedListener(holder.textWatcher);


        // The nested file adapter is rebuilt on every bind over bean.getFile(), the config's own
        // list. A delete there removes the entity from it, matched by the entity's equals.
        holder.adapter = new RemarkFileListAdapter(mcontext, bean.getFile(), new RemarkFileListAdapter.ClickListener() {
            @Override
            public void onClick(RemarkFileEntity info) {
                bean.getFile().remove(info);
            }
        });
        // Rows run left to right and wrap onto new lines, so file chips fill the width before a
        // new line starts.
        holder.flexboxLayoutManager = new FlexboxLayoutManager(mcontext);
        holder.flexboxLayoutManager.setFlexDirection(FlexDirection.ROW); //设置主轴排列方式
        holder.flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP); //设置是否换行
        holder.flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        holder.remark_file_rv.setLayoutManager(holder.flexboxLayoutManager);
        holder.remark_file_rv.setAdapter(holder.adapter);
        // Nested scrolling is turned off so the inner file list does not scroll on its own inside
        // the outer list.
        holder.remark_file_rv.setNestedScrollingEnabled(false);


        // setEditAble also refreshes the nested list, so its delete icons and chip colors follow
        // the mode.
        holder.adapter.setEditAble(isEditMode);
        // Passing the same listener down lets file adds and deletes in the nested list raise
        // onContentChange here as well.
        holder.adapter.setOnParentCallback2(listener);
        // The row click is attached only if a listener exists at bind time; a listener set later
        // reaches only rows bound after that.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(bean);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mlist == null ? 0 : mlist.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView remark_content;
        public TextView remark_name;
        private RecyclerView remark_file_rv;
        private RatingBarView remark_star;
        private LinearLayout remark_edit_ll;
        private TextView upload_file;
        public TextView requried;
        public EditText mJobTitleEt;
        public FlexboxLayoutManager flexboxLayoutManager;
        /**
         * The file adapter for this row; it is replaced on every bind and read by the upload click
         * for the ten-file check.
         */
        public RemarkFileListAdapter adapter;
        /**
         * Kept so that the next bind can remove it before the text box is reused.
         */
        private DefaultTextWatcher textWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            remark_content = (TextView) itemView.findViewById(R.id.remark_content);
            remark_name = (TextView) itemView.findViewById(R.id.remark_name);
            remark_file_rv = (RecyclerView) itemView.findViewById(R.id.remark_file_rv);
            remark_star = (RatingBarView) itemView.findViewById(R.id.remark_star);
            remark_edit_ll = (LinearLayout) itemView.findViewById(R.id.remark_edit_ll);
            upload_file = (TextView) itemView.findViewById(R.id.upload_file);
            mJobTitleEt = (EditText) itemView.findViewById(R.id.mJobTitleEt);
            requried = (TextView) itemView.findViewById(R.id.requried);
        }
    }

    public List<LessonInfoEntity.RemarkConfig2> getList() {
        return mlist;
    }

    public void setOnParentCallback(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the owning screen: onClick for a row tap, onUpload when the upload area is
     * tapped below the file limit, and onContentChange after a rating, a text edit, or a file add
     * or delete.
     */
    public interface ClickListener {
        void onClick(LessonInfoEntity.RemarkConfig2 bean);

        void onUpload(LessonInfoEntity.RemarkConfig2 bean, ViewHolder holder);

        void onContentChange();
    }

}
