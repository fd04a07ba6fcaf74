/*
 * Inflates one ItemTeacherBinding per holder and fills it from the list entry at each position.
 * The list is held by reference, so changes to it show only after the caller notifies the adapter.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.databinding.ItemTeacherBinding;
import com.velmeren.networkshcool.baselibrary.entity.TeacherOrAssitantEntity;

import java.util.List;

/**
 * The teachers and assistants of a lesson on its detail screen: avatar, name and role.
 */
public class TeacherListForDetailAdapter extends RecyclerView.Adapter<TeacherListForDetailAdapter.Holder> {
    private final Activity mActivity;
    private final List<TeacherOrAssitantEntity> mList;

    public TeacherListForDetailAdapter(Activity activity, List<TeacherOrAssitantEntity> list) {
        mActivity = activity;
        mList = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies layout params while RecyclerView attaches the
        // view itself.
        return new Holder(ItemTeacherBinding.inflate(LayoutInflater.from(mActivity), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TeacherOrAssitantEntity teacher = mList.get(position);
        holder.binding.tvName.setText(teacher.getName());
        // Type "2" reads as assistant and any other value, null included, as teacher; the
        // constant-first equals cannot throw on null.
        holder.binding.tvType.setText("2".equals(teacher.getType()) ? R.string.mk_assistant : R.string.mk_teacher);
        // Glide.with ties the load to the activity's lifecycle; a failed load, or a null avatar
        // with no fallback set, shows the default head image.
        Glide.with(mActivity).load(teacher.getAvatar()).error(R.drawable.icon_default_head_img).into(holder.binding.imgAvator);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ItemTeacherBinding binding;

        Holder(ItemTeacherBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
