/*
 * Shows a lesson's students in a RecyclerView, one row per entry with avatar, nickname, and either
 * an absence label or a review action. Entries whose id is 0 are drawn with a separate "no
 * student" layout instead of a student row. The caller supplies the list through setStuList and
 * registers one listener. Taps on the review action, and long presses when deletion is enabled,
 * are forwarded to that listener with the bound entry and its current adapter position.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.LessonStuEntity;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.weiget.RoundImageView;

import java.util.List;

/**
 * 学生头像列表适配器
 */
public class StudentLessonDetailAdapter extends RecyclerView.Adapter<StudentLessonDetailAdapter.StudentAvatarHolder> {
    private Activity mActivity;
    private List<LessonStuEntity.DataBean> stuList;
    private String classStatus;
    private LayoutInflater inflater;
    private final int TYPE_ITEM = 0;
    private final int TYPE_NOMOREDATE = 1;
    private boolean isShowcomment;
    private boolean isDeleteStu;


    public StudentLessonDetailAdapter(Activity mActivity, String classStatus, boolean isShowcomment, boolean isDeleteStu) {
        this.mActivity = mActivity;
        this.classStatus = classStatus;
        this.isShowcomment = isShowcomment;
        this.isDeleteStu = isDeleteStu;
        this.inflater = LayoutInflater.from(mActivity);
    }


    /**
     * Only swaps the reference; it does not notify the RecyclerView, so the caller must trigger a
     * refresh afterwards.
     */
    public void setStuList(List<LessonStuEntity.DataBean> stuList) {
        this.stuList = stuList;
    }

    @NonNull
    @Override
    public StudentAvatarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types share one holder class, but only TYPE_ITEM rows are bound below, so the
        // placeholder layout is shown as inflated.
        if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.adapter_studenlessondetail, parent, false);
            return new StudentAvatarHolder(view);
        } else {
            return new StudentAvatarHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_no_student, parent, false));
        }


    }

    @Override
    public void onBindViewHolder(@NonNull final StudentAvatarHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_ITEM) {

            final LessonStuEntity.DataBean bean = stuList.get(position);
            // A blank avatar URL clears any pending Glide request first, so an earlier load for a
            // recycled view cannot land after the default image is set.
            if (!StringUtils.isBlank(stuList.get(position).getHttp_avatar())) {
                Glide.with(mActivity).load(bean.getHttp_avatar()).error(R.drawable.icon_default_head_img).into(holder.riv_avator);
            } else {
                Glide.with(mActivity).clear(holder.riv_avator);
                holder.riv_avator.setImageResource(R.drawable.icon_default_head_img);
            }
            holder.tv_students_name.setText(bean.getNickname());

            // An absent student (attendance 0) always hides the review action, even when
            // isShowcomment is true.
            if (bean.getAttendance() == 0) {//未出勤
                holder.tv_students_des.setVisibility(View.VISIBLE);
                holder.tv_students_des.setText(mActivity.getString(R.string.mk_absent));
                holder.tv_rightfunction.setVisibility(View.GONE);
            } else {
                holder.tv_students_des.setVisibility(View.GONE);
                // is_remark 1 shows the already-reviewed text in a muted color; any other value
                // shows the prompt to rate in the primary color.
                if (bean.getIs_remark() == 1) {  //学生是否被老师点评了
                    holder.tv_rightfunction.setText(mActivity.getString(R.string.homeworkcomment_reviewed));
                    holder.tv_rightfunction.setTextColor(mActivity.getColor(R.color.color_black_45));
                } else {
                    holder.tv_rightfunction.setText(mActivity.getString(R.string.gotorate));
                    holder.tv_rightfunction.setTextColor(mActivity.getColor(R.color.mk_color_primary));
                }
                if (isShowcomment) {
                    holder.tv_rightfunction.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_rightfunction.setVisibility(View.GONE);
                }
            }


            //手动点评
            holder.tv_rightfunction.setOnClickListener(v -> {
                // The position is read when the click happens, so it reflects moves or removals
                // since binding rather than the bind-time index.
                if (mItemStudentClickListener != null)
                    mItemStudentClickListener.onItemClick(bean, holder.getBindingAdapterPosition());

            });

            // The flag is fixed per adapter, so rows either all get this long-press handler or
            // none do.
            if (isDeleteStu) {
                //长按删除
                holder.itemView.setOnLongClickListener(v -> {
                    if (mItemStudentClickListener != null) {
                        mItemStudentClickListener.onItemLongClick(bean, holder.getBindingAdapterPosition());
                    }
                    // Returning false leaves the long press unconsumed, so other long-press
                    // handling on the row still runs.
                    return false;
                });
            }


        }

    }


    @Override
    public int getItemCount() {
        return stuList == null ? 0 : stuList.size();
    }


    public class StudentAvatarHolder extends RecyclerView.ViewHolder {
        private RoundImageView riv_avator;
        private TextView tv_students_name, tv_students_des, tv_rightfunction;

        public StudentAvatarHolder(@NonNull View itemView) {
            super(itemView);
            riv_avator = itemView.findViewById(R.id.iv_avator);
            tv_students_name = itemView.findViewById(R.id.tv_students_name);
            tv_students_des = itemView.findViewById(R.id.tv_students_des);
            tv_rightfunction = itemView.findViewById(R.id.tv_rightfunction);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An id of 0 marks a placeholder entry. For example, a list holding one entry with id 0
        // shows only the empty-state row.
        if (stuList.get(position).getId() == 0) {//无数据布局
            return TYPE_NOMOREDATE;
        }
        return TYPE_ITEM;
    }

    /**
     * May stay null; every callback site checks it before calling.
     */
    private OnItemClickListener mItemStudentClickListener;

    public void setOnFunctionClickListener(OnItemClickListener itemClickListener) {
        this.mItemStudentClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(LessonStuEntity.DataBean item, int position);//评价

        void onItemLongClick(LessonStuEntity.DataBean item, int position);//删除
    }

}
