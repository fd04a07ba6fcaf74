/*
 * Binds one homework entry into a list row, choosing the row's content from the user identity
 * (read once per bind from MySPUtilsUser), the adapter-wide state flag and the entry's status and
 * time status. The identity "8" branch hides the publish and "more" controls and shows a status
 * label plus an action button or completion label. The identity "7" branch hides those buttons and
 * shows either a draft row with a clickable "more" icon or a block of submission counts. Rows are
 * recycled by RecyclerView, so most branches set every visibility, listener and colour they depend
 * on instead of relying on the previous bind.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.HomeworkInfoEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;

import java.util.List;

/**
 * Row adapter over HomeworkInfoEntity items; the caller supplies the item layout, which must
 * contain every view id looked up in convert.
 */
public class HomeworkListAdapter extends BaseQuickAdapter<HomeworkInfoEntity, BaseViewHolder> {

    /**
     * Fixed at construction; when it equals "0", identity-"8" rows show a time-status label and a
     * publish line, otherwise they show a publish or submit line chosen by status.
     */
    private String state;

    public interface OnMoreClickListener {
        void clickMore(HomeworkInfoEntity bean, int position);
    }

    /**
     * May stay null, in which case taps on the draft "more" icon do nothing.
     */
    private OnMoreClickListener clickListener;

    public void setOnMoreClickListener(OnMoreClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public HomeworkListAdapter(int layoutResId, @Nullable List<HomeworkInfoEntity> data, String state) {
        super(layoutResId, data);
        this.state = state;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, HomeworkInfoEntity bean) {
        // Default text colour; branches overwrite it, and the non-"0" state path for identity "8"
        // uses it untouched, so that path always colours the time line with color_black_45.
        int reid = R.color.color_black_45;
        //判断当前是老师还是学生
        String identity = MySPUtilsUser.getInstance().getUserIdentity();

        ConstraintLayout teacherPubulishl = helper.getView(R.id.teacher_pubulished_ll);
        LinearLayout goodPublish = helper.getView(R.id.goto_publish_ll);
        LinearLayout gotoComplete = helper.getView(R.id.goto_complete_ll);
        LinearLayout completeLayout = helper.getView(R.id.complete_ll);
        LinearLayout itemll = helper.getView(R.id.item_ll);

        // The first row gets a 10dp top margin; the else branch resets it to 0 because a recycled
        // first-row view would otherwise keep the margin at another position.
        if (helper.getLayoutPosition() == 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.getConvertView().getLayoutParams();
            params.topMargin = ScreenUtils.getInstance().dp2px(mContext, 10);
            helper.getConvertView().setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) helper.getConvertView().getLayoutParams();
            params.topMargin = 0;
            helper.getConvertView().setLayoutParams(params);
        }
        TextView title = helper.getView(R.id.tv_homework_title);
        ImageView more = helper.getView(R.id.img_top_back);
        TextView timeDes = helper.getView(R.id.tv_time_des);
        TextView noCommit = helper.getView(R.id.tv_nocommit_num);
        TextView sendCommit = helper.getView(R.id.tv_commit_num);
        TextView noRate = helper.getView(R.id.tv_norate_num);
        TextView gotoCompleteText = helper.getView(R.id.tv_goto_complete);
        TextView publishText = helper.getView(R.id.tv_goto_publish);
        TextView rateStatus = helper.getView(R.id.tv_students_draft);
        TextView fileNum = helper.getView(R.id.tv_file_num);
        TextView studentCompleteStatus = helper.getView(R.id.tv_student_complete_staus);

        // A null bean or null status skips all binding, leaving whatever the recycled views last
        // showed.
        if (bean != null && bean.getStatus() != null) {
            title.setText(bean.getTitle());
            String status = bean.getStatus(); //作业状态
            int timeStatus = bean.getTime_status(); //时间状态
            // identity must be non-null here; values other than "8" and "7" bind only the title.
            if (identity.equals("8")) {
                more.setVisibility(View.GONE);
                goodPublish.setVisibility(View.GONE);
                teacherPubulishl.setVisibility(View.GONE);
                // Creation time formatted once and reused by both state paths below.
                String time = MKDateUtils.INSTANCE.formatDataYMDHM(bean.getCreate_time());
                String str = "";

                // Status matters only while time status is 2; time statuses 1 and 3 give fixed
                // labels, and any other value leaves str empty with the default colour.
                if (TextUtils.equals(state, "0")) {
                    switch (timeStatus) {
                        case 1: //未开始
                            str = mContext.getString(R.string.mk_not_begin);
                            reid = R.color.color_black_45;
                            break;
                        case 2: //进行中
                            // A status outside "0"–"4" leaves str empty and reid at its default,
                            // so the label is blank and black.
                            switch (status) {
                                case "0": //草稿
                                    reid = R.color.color_ff2855;
                                    str = mContext.getString(R.string.mk_draft);
                                    break;
                                case "1"://未提交
                                    reid = R.color.color_8f92a1;
                                    str = mContext.getString(R.string.mk_no_commit);
                                    break;
                                case "2": //已提交
                                    reid = R.color.color_8f92a1;
                                    str = mContext.getString(R.string.mk_commited);
                                    break;
                                case "3": //已批改
                                    reid = R.color.color_8f92a1;
                                    str = mContext.getString(R.string.mk_rated);
                                    break;
                                case "4": //不合格
                                    reid = R.color.color_ff2855;
                                    str = mContext.getString(R.string.mk_hw_unpass);
                                    break;
                            }
                            break;
                        case 3: //已结束
                            str = mContext.getString(R.string.mk_closed);
                            reid = R.color.color_black_45;
                            break;
                    }
                    rateStatus.setTextColor(ContextCompat.getColor(mContext, reid));
                    rateStatus.setText(str);
                    // Builds "<time> <publish> <dot> <submits> <submit-count label>", e.g. with 3
                    // submits: "<time> <publish> <dot> 3 <submit-count label>".
                    timeDes.setText(new StringBuffer(time).append(" ").append(mContext.getResources().getString(R.string.mk_publish))
                            .append(" ").append(mContext.getResources().getString(R.string.course_dot)).append(" ").append(bean.getSubmits()).append(" ").append(mContext.getResources().getString(R.string.mk_num_submit)));
                } else {
                    timeDes.setTextColor(ContextCompat.getColor(mContext, reid));
                    // Statuses "0", "1" and "4" show the creation time with the publish word; "2"
                    // and "3" show the submission time with the submit word; other statuses leave
                    // the text unchanged.
                    switch (status) {
                        case "0": //草稿
                        case "1"://未提交
                        case "4": //不合格
                            timeDes.setText(new StringBuilder(time).append(" ").append(mContext.getResources().getString(R.string.mk_publish)).append(" ").append(mContext.getResources().getString(R.string.course_dot)).append(" ").append(bean.getSubmits()).append(" ").append(mContext.getResources().getString(R.string.mk_num_submit)).toString());
                            break;
                        case "2": //已提交
                        case "3": //已批改
                            // submit_time must hold a decimal number that Long.parseLong accepts;
                            // it is converted with the same stampToDate call and argument 8 used
                            // elsewhere in this method.
                            timeDes.setText(MKDateUtils.INSTANCE.stampToDate(Long.parseLong(bean.getSubmit_time()), 8) + " " + mContext.getResources().getString(R.string.mk_submit) + " " + mContext.getResources().getString(R.string.course_dot) + " " + bean.getSubmits() + " " + mContext.getResources().getString(R.string.mk_num_submit));
                            break;
                    }
                }

                // Chooses the action area independently of state: statuses "0", "1" and "4" show
                // the go-to-complete button, "2" and "3" show the completed label instead.
                switch (status) {
                    case "0": //草稿
                        gotoComplete.setVisibility(View.VISIBLE);
                        completeLayout.setVisibility(View.GONE);
                        // A file count of 0 or less hides the badge, so a recycled badge from
                        // another row never shows a stale number.
                        if (bean.getFiles() > 0) {
                            fileNum.setVisibility(View.VISIBLE);
                            fileNum.setText(String.valueOf(bean.getFiles()));
                        } else {
                            fileNum.setVisibility(View.GONE);
                        }
                        gotoCompleteText.setText(mContext.getResources().getString(R.string.mk_to_submit));
                        gotoCompleteText.setTextColor(mContext.getColor(android.R.color.white));
                        // Paints the button background from VariableConfig.color_button_selected,
                        // passing 22dp converted to pixels; this also replaces the drawable set
                        // for status "4" when a view is reused.
                        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, gotoCompleteText, ScreenUtils.getInstance().dp2px(mContext, 22), -1, "", VariableConfig.color_button_selected);
                        break;
                    case "1"://未提交
                        gotoComplete.setVisibility(View.VISIBLE);
                        completeLayout.setVisibility(View.GONE);
                        if (bean.getFiles() > 0) {
                            fileNum.setVisibility(View.VISIBLE);
                            fileNum.setText(String.valueOf(bean.getFiles()));
                        } else {
                            fileNum.setVisibility(View.GONE);
                        }
                        gotoCompleteText.setText(mContext.getResources().getString(R.string.mk_to_complete_tag));
                        gotoCompleteText.setTextColor(mContext.getColor(android.R.color.white));
                        //设置背景色
                        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, gotoCompleteText, ScreenUtils.getInstance().dp2px(mContext, 22), -1, "", VariableConfig.color_button_selected);
                        break;
                    case "2": //已提交
                        gotoComplete.setVisibility(View.GONE);
                        completeLayout.setVisibility(View.VISIBLE);
                        studentCompleteStatus.setText(mContext.getResources().getString(R.string.mk_commited));
                        // Submitted rows use the grey colour, while rated rows below use
                        // color_1d6aff, so the two completed states differ only in text and
                        // colour.
                        studentCompleteStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_8f92a1));
                        break;
                    case "3": //已批改
                        gotoComplete.setVisibility(View.GONE);
                        completeLayout.setVisibility(View.VISIBLE);
                        studentCompleteStatus.setText(mContext.getResources().getString(R.string.mk_rated));
                        studentCompleteStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_1d6aff));
                        break;
                    case "4": //不合格
                        gotoComplete.setVisibility(View.VISIBLE);
                        completeLayout.setVisibility(View.GONE);
                        if (bean.getFiles() > 0) {
                            fileNum.setVisibility(View.VISIBLE);
                            fileNum.setText(String.valueOf(bean.getFiles()));
                        } else {
                            fileNum.setVisibility(View.GONE);
                        }
                        // The redo button uses a fixed drawable and the primary colour instead of
                        // the painted shape used for statuses "0" and "1".
                        gotoCompleteText.setText(mContext.getString(R.string.mk_hw_redo));
                        gotoCompleteText.setTextColor(mContext.getColor(R.color.mk_color_primary));
                        gotoCompleteText.setBackgroundResource(R.drawable.bg_no_pass_btn);
                        break;
                }
            } else if (identity.equals("7")) {
                //隐藏去完成和已完成按钮
                String status2 = bean.getStatus();
                // Hides both student action areas, since a recycled view may come from an
                // identity-"8" row.
                gotoComplete.setVisibility(View.GONE);
                completeLayout.setVisibility(View.GONE);

                more.setVisibility(View.VISIBLE);
                // Re-shows the time line because the status "3" branch hides it on a view that may
                // be reused here.
                timeDes.setVisibility(View.VISIBLE);
                if (status2.equals("0")) {
                    //草稿
                    goodPublish.setVisibility(View.VISIBLE);
                    teacherPubulishl.setVisibility(View.GONE);
                    // Draft rows get the "more" icon and a click handler; non-draft rows swap the
                    // icon and clear the handler below.
                    more.setImageResource(R.drawable.ic_more);
                    PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, publishText, ScreenUtils.getInstance().dp2px(mContext, 22), -1, "", VariableConfig.color_button_selected);
                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                // The position is read when the tap happens, not at bind time, so
                                // it matches the row's current place if items moved.
                                clickListener.clickMore(bean, helper.getLayoutPosition());
                            }
                        }
                    });
                    //更新修改时间
                    if (bean.getCreate_time() != 0) {
                        String date = MKDateUtils.INSTANCE.stampToDate(bean.getCreate_time(), 8);
                        timeDes.setText(date + " " + mContext.getResources().getString(R.string.mk_edit));
                        timeDes.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_45));
                    }

                } else {
                    more.setImageResource(R.drawable.ic_right_back);
                    // Clears the handler a recycled draft row may have attached, so taps on
                    // non-draft rows are not reported.
                    more.setOnClickListener(null);
                    more.setClickable(false);
                    // Statuses "1" and "2" share the counts block with a time-status label; status
                    // "3" uses the counts block without a time line; other statuses change no
                    // layout here.
                    if (status2.equals("2") || status2.equals("1")) {
                        goodPublish.setVisibility(View.GONE);
                        teacherPubulishl.setVisibility(View.VISIBLE);
                        //设置数量
                        noCommit.setText("" + bean.getUnsubmits());
                        sendCommit.setText("" + bean.getSubmits());
                        noRate.setText("" + bean.getUnremarks());
                        // Any unremarked entry turns the number red, e.g. 2 gives color_e55e67
                        // while 0 gives color_black_45.
                        noRate.setTextColor(ContextCompat.getColor(mContext, bean.getUnremarks() == 0 ? R.color.color_black_45 : R.color.color_e55e67));

                        String tip = "";
                        switch (timeStatus) {
                            case 1: //未开始
                                tip = mContext.getString(R.string.mk_not_begin);
                                reid = R.color.color_black_45;
                                break;
                            case 2: //进行中
                                tip = mContext.getString(R.string.mk_moving_on);
                                reid = R.color.color_e55e67;
                                break;
                            case 3: //已结束
                                tip = mContext.getString(R.string.mk_closed);
                                reid = R.color.color_52c41a;
                                break;
                            // A time status outside 1–3 shows the creation date followed by the
                            // publish word in the default colour.
                            default:
                                tip = MKDateUtils.INSTANCE.stampToDate(bean.getCreate_time(), 8) + " "
                                        + mContext.getResources().getString(R.string.mk_publish);
                                reid = R.color.color_black_45;
                                break;
                        }

                        // Colour and text are both set here, after the switch, so each time status
                        // keeps its label and colour paired.
                        timeDes.setTextColor(ContextCompat.getColor(mContext, reid));
                        timeDes.setText(tip);
                    } else if (status2.equals("3")) {
                        goodPublish.setVisibility(View.GONE);
                        teacherPubulishl.setVisibility(View.VISIBLE);
                        // Status "3" hides the time line entirely and shows only the counts.
                        timeDes.setVisibility(View.GONE);
                        noCommit.setText("" + bean.getUnsubmits());
                        sendCommit.setText("" + bean.getSubmits());
                        noRate.setText("" + bean.getUnremarks());
                        //修改标题和数量的颜色
                        noCommit.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_45));
                        noRate.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_45));
                        sendCommit.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_45));
                        title.setTextColor(ContextCompat.getColor(mContext, R.color.color_92949a));
                    }
                }
            }
        }
    }
}
