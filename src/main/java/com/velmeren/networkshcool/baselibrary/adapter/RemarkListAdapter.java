/*
 * Binds teacher remark entries to rows that show a name, an optional star rating, remark text,
 * attached files and a translation toggle. One isEditMode flag, set through setEditMode, decides
 * for every row whether each part is read-only or editable. In edit mode, star and text edits are
 * written straight into the bound TeacherRemarkEntity and reported through
 * ClickListener.onContentChange. Upload taps go to the ClickListener together with the holder.
 * Translate taps go to OnTranslateClickListener when the row has no translated text yet; otherwise
 * the row toggles its translation itself. The list passed in is held by reference, so clearAll and
 * edits act on the caller's list.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.tools.TKToast;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.RemarkFileEntity;
import com.velmeren.networkshcool.baselibrary.entity.TeacherRemarkEntity;
import com.velmeren.networkshcool.baselibrary.weiget.DefaultTextWatcher;
import com.velmeren.networkshcool.baselibrary.weiget.RatingBarView;

import java.util.List;

/**
 * Describe：
 * <p>作业评语List适配器</p>
 */
public class RemarkListAdapter extends RecyclerView.Adapter<RemarkListAdapter.ViewHolder> {
    private Context mcontext;
    private List<TeacherRemarkEntity> mlist;
    private ClickListener listener;
    /**
     * Shared by all rows, so any change needs a full rebind; setEditMode does that.
     */
    private boolean isEditMode = false;
    /**
     * Called only when the tapped row has neither a translated name nor translated content.
     */
    private OnTranslateClickListener translateListener;

    public void setOnTranslateClickListener(OnTranslateClickListener listener) {
        this.translateListener = listener;
    }

    public interface OnTranslateClickListener {
        void onTranslate(TeacherRemarkEntity item, int position);
    }

    /**
     * onContentChange fires after each star or text edit in edit mode. onUpload receives the
     * holder so the caller can reach that row's file adapter.
     */
    public interface ClickListener {
        void onClick(TeacherRemarkEntity entity);

        void onUpload(TeacherRemarkEntity entity, ViewHolder holder);

        void onContentChange();
    }

    public RemarkListAdapter(Context mcontext, List<TeacherRemarkEntity> mlist) {
        this.mcontext = mcontext;
        this.mlist = mlist;
    }

    public void setOnItemClick(ClickListener listener) {
        this.listener = listener;
    }

    public RemarkListAdapter(Context mcontext, List<TeacherRemarkEntity> mlist, ClickListener listener) {
        this.mcontext = mcontext;
        this.mlist = mlist;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.item_remark, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final because the rating, text, file and click listeners created below capture this
        // entity and write into it.
        final TeacherRemarkEntity bean = mlist.get(position);
        if (!TextUtils.isEmpty(bean.getName())) {
            holder.remark_name.setText(bean.getName());
        } else {
            holder.remark_name.setText("");
        }

        // Stars appear only when a star config exists and its switchX is 1. Outside edit mode a
        // value of 0 also hides them. In edit mode they are shown even at 0 so a rating can be
        // given.
        if (bean.getStar() != null && bean.getStar().getSwitchX() == 1) {   //星星评价支持
            if (!isEditMode) {
                if (bean.getStar() == null || bean.getStar().getValue() == 0) {
                    holder.remark_star.setVisibility(View.GONE);
                } else {
                    holder.remark_star.setVisibility(View.VISIBLE);
                    holder.remark_star.setStarCount3(bean.getStar().getValue());
                }
                holder.remark_star.setClickable(false);
            } else {    //编辑状态
                holder.remark_star.setVisibility(View.VISIBLE);
                holder.remark_star.setStarCount3(bean.getStar().getValue());
                holder.remark_star.setClickable(true);
                // Each rating is stored in the entity's star object before listeners are told, so
                // a handler that reads the entity sees the new value.
                holder.remark_star.setOnRatingListener(new RatingBarView.OnRatingListener() {
                    @Override
                    public void onRating(Object tag, int rating) {
                        bean.getStar().setValue(rating);
                        if (listener != null) {
                            listener.onContentChange();
                        }
                    }
                });
            }
        } else { //星星评价不支持
            holder.remark_star.setVisibility(View.GONE);
        }
        if (!isEditMode) { //非编辑状态
            if (bean.getText() != null && !TextUtils.isEmpty(bean.getText().getValue())) {
                holder.remark_content.setText(bean.getText().getValue());
                holder.remark_content.setVisibility(View.VISIBLE);
            } else {
                holder.remark_content.setVisibility(View.GONE);
            }
            holder.remark_edit_ll.setVisibility(View.GONE);
        } else { //编辑状态
            // A recycled holder still carries the watcher bound to its previous entity. If it
            // stayed attached, the setText below would copy this row's text into that old entity
            // and fire onContentChange.
            if (holder.jobTitleWatcher != null) {
                holder.mJobTitleEt.removeTextChangedListener(holder.jobTitleWatcher);
                holder.jobTitleWatcher = null;
            }
            holder.remark_content.setVisibility(View.GONE);
            if (bean.getText() != null && bean.getText().getSwitchX() == 1) {  //文本编辑器显示
                holder.remark_edit_ll.setVisibility(View.VISIBLE);
                holder.mJobTitleEt.setText(bean.getText().getValue());
                if (bean.getText().getRequire() == 1) {  //文本编辑是否必填
                    holder.mJobTitleEt.setHint(mcontext.getText(R.string.remark_text_hint_require));
                } else {
                    holder.mJobTitleEt.setHint(mcontext.getText(R.string.remark_text_hint));
                }

            } else {
                holder.remark_edit_ll.setVisibility(View.GONE);
            }
            // Added only after setText, so filling in the stored value does not count as an edit.
            // Each later keystroke is copied into bean.getText().
            holder.jobTitleWatcher = new DefaultTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    bean.getText().setValue(holder.mJobTitleEt.getText().toString());
                    if (listener != null) {
                        listener.onContentChange();
                    }
                }
            };
            holder.mJobTitleEt.addTextChangedListener(holder.jobTitleWatcher);
        }
        if (!isEditMode) {
            // In read-only mode the file list appears only when at least one file exists, and the
            // upload button is always hidden.
            if (bean.getFile() != null && bean.getFile().getValue() != null && bean.getFile().getValue().size() > 0) {    //附件评价有上传数据
                holder.remark_file_rv.setVisibility(View.VISIBLE);
                // A new file adapter is built on every bind over the entity's own file list. Its
                // click callback removes that file from the entity.
                holder.adapter = new RemarkFileListAdapter(mcontext, bean.getFile().getValue(), new RemarkFileListAdapter.ClickListener() {
                    @Override
                    public void onClick(RemarkFileEntity remarkFileEntity) {
                        bean.getFile().getValue().remove(remarkFileEntity);
                    }
                });
                holder.adapter.setOnParentCallback(listener);
                // Lays out files left to right, wraps onto new lines when a line is full, and
                // packs them to the start.
                holder.flexboxLayoutManager = new FlexboxLayoutManager(mcontext);
                holder.flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);//1.控制排列方向，从左到右（ROW）
                holder.flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);//2.控制是单行还是多行显示内容
                holder.flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);//3.控制 item 之间的间距
                holder.remark_file_rv.setLayoutManager(holder.flexboxLayoutManager);
                holder.remark_file_rv.setAdapter(holder.adapter);
                // Lets the inner file list move with the outer list instead of scrolling on its
                // own.
                holder.remark_file_rv.setNestedScrollingEnabled(false);
                holder.upload_file.setVisibility(View.GONE);
                holder.adapter.setEditAble(isEditMode);
            } else {
                holder.remark_file_rv.setVisibility(View.GONE);
                holder.upload_file.setVisibility(View.GONE);
            }
        } else {
            // In edit mode the file area and upload button show whenever switchX is 1, even with
            // no files yet. The required marker follows require == 1.
            if (bean.getFile() != null && bean.getFile().getSwitchX() == 1) {  //文件编辑器显示
                holder.remark_file_rv.setVisibility(View.VISIBLE);
                holder.adapter = new RemarkFileListAdapter(mcontext, bean.getFile().getValue(), new RemarkFileListAdapter.ClickListener() {
                    @Override
                    public void onClick(RemarkFileEntity remarkFileEntity) {
                        bean.getFile().getValue().remove(remarkFileEntity);
                    }
                });
                holder.adapter.setOnParentCallback(listener);
                holder.flexboxLayoutManager = new FlexboxLayoutManager(mcontext);
                holder.flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);//1.控制排列方向，从左到右（ROW）
                holder.flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);//2.控制是单行还是多行显示内容
                holder.flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);//3.控制 item 之间的间距
                holder.remark_file_rv.setLayoutManager(holder.flexboxLayoutManager);
                holder.remark_file_rv.setAdapter(holder.adapter);
                holder.remark_file_rv.setNestedScrollingEnabled(false);
                holder.upload_file.setVisibility(View.VISIBLE);
                if (bean.getFile().getRequire() == 1) {
                    holder.requried.setVisibility(View.VISIBLE);
                } else {
                    holder.requried.setVisibility(View.GONE);
                }

                holder.adapter.setEditAble(isEditMode);
            } else {
                holder.remark_file_rv.setVisibility(View.GONE);
                holder.upload_file.setVisibility(View.GONE);
                holder.requried.setVisibility(View.GONE);
            }
        }
        // When the row's file adapter holds exactly 10 files, a limit toast is shown and onUpload
        // is skipped. For example, 9 files still reach onUpload, but 10 do not.
        holder.upload_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.adapter != null && holder.adapter.getList() != null && holder.adapter.getList().size() == 10) {
                    TKToast.showToast(mcontext, mcontext.getString(R.string.remark_upload_limit));
                    return;
                }
                if (listener != null) {
                    listener.onUpload(bean, holder);
                }
            }
        });
        // The whole row is clickable only when a ClickListener is set.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(bean);
                }
            });
        }
        // A translation shows only when the entity's showTranslation flag is on and at least one
        // translated part is non-empty. Each empty part is hidden on its own.
        boolean hasName = !TextUtils.isEmpty(bean.getTranslationName());
        boolean hasContent = !TextUtils.isEmpty(bean.getTranslationContent());
        
        if (bean.isShowTranslation() && (hasName || hasContent)) {
            if (hasName) {
                holder.translation_name.setVisibility(View.VISIBLE);
                holder.translation_name.setText(bean.getTranslationName());
            } else {
                holder.translation_name.setVisibility(View.GONE);
            }

            if (hasContent) {
                holder.translation_content.setVisibility(View.VISIBLE);
                holder.translation_content.setText(bean.getTranslationContent());
            } else {
                holder.translation_content.setVisibility(View.GONE);
            }
        } else {
            holder.translation_name.setVisibility(View.GONE);
            holder.translation_content.setVisibility(View.GONE);
        }

        holder.tv_translate.setOnClickListener(v -> {
            // The position is read at click time, because the bind-time position may have shifted.
            // NO_POSITION means the row is no longer bound, so the tap is ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;

            // With no translation stored, fetching it is left to translateListener. Once one
            // exists, the tap just flips showTranslation and rebinds this single row.
            if (TextUtils.isEmpty(bean.getTranslationName()) && TextUtils.isEmpty(bean.getTranslationContent())) {
                if (translateListener != null) {
                    translateListener.onTranslate(bean, pos);
                }
            } else {
                bean.setShowTranslation(!bean.isShowTranslation());
                notifyItemChanged(pos);
            }
        });

        // The label reads as "collapse" only when a translation exists and is showing; every other
        // case shows the translate label.
        if (hasName || hasContent) {
            if (bean.isShowTranslation()) {
                holder.tv_translate.setText(holder.itemView.getContext().getString(R.string.collapse_translation));
            } else {
                holder.tv_translate.setText(holder.itemView.getContext().getString(R.string.homework_translate));
            }
        } else {
            holder.tv_translate.setText(holder.itemView.getContext().getString(R.string.homework_translate));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mlist == null ? 0 : mlist.size();
    }

    /**
     * View references are looked up once. adapter and flexboxLayoutManager are replaced on
     * edit-mode binds, and jobTitleWatcher records the watcher currently attached to mJobTitleEt
     * so it can be detached.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView remark_content, translation_content, tv_translate, translation_name;
        public EditText mJobTitleEt;
        public TextView remark_name;
        public TextView requried;
        public RecyclerView remark_file_rv;
        public RatingBarView remark_star;
        public RemarkFileListAdapter adapter;
        public TextView upload_file;
        public LinearLayout remark_edit_ll;
        public FlexboxLayoutManager flexboxLayoutManager;
        private TextWatcher jobTitleWatcher;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            remark_content = itemView.findViewById(R.id.remark_content);
            remark_name = itemView.findViewById(R.id.remark_name);
            remark_file_rv = itemView.findViewById(R.id.remark_file_rv);
            remark_star = itemView.findViewById(R.id.remark_star);
            remark_edit_ll = itemView.findViewById(R.id.remark_edit_ll);
            upload_file = itemView.findViewById(R.id.upload_file);
            mJobTitleEt = itemView.findViewById(R.id.mJobTitleEt);
            requried = itemView.findViewById(R.id.requried);
            translation_content = itemView.findViewById(R.id.translation_content);
            tv_translate = itemView.findViewById(R.id.tv_translate);
            translation_name = itemView.findViewById(R.id.translation_name);
        }
    }

    /**
     * 切换编辑模式
     *
     * @param mode true 编辑可用状态 false 非编辑状态
     */
    public void setEditMode(boolean mode) {
        this.isEditMode = mode;
        // Every row's layout depends on the flag, so all rows are rebound.
        notifyDataSetChanged();
    }

    /**
     * Empties the caller's list in place and refreshes the rows; a null list is left alone.
     */
    public void clearAll() {
        if (mlist != null) {
            mlist.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the same list the adapter binds, so edits made in edit mode show up through it.
     */
    public List<TeacherRemarkEntity> getList() {
        return mlist;
    }
}
