/*
 * Binds the home page lesson list into a RecyclerView, where each LessonInfoEntity becomes either
 * a lesson card or, when its serial is empty, a "no more data" footer. For each card,
 * onBindViewHolder finds the lesson's company in the cached company list and derives the
 * courseware, preview and prepare flags, which it stores in adapter fields. It then picks the
 * status text, the buttons and the enter-room state from the lesson's state code and its start and
 * end times in epoch seconds. showPreviewLessons and showPrepareLessons read those fields
 * afterwards, so they must run after the flags are set in the same bind. Lessons that are about to
 * start get a CountDownTimer that is kept on the holder and in countDownMap, and cancelAllTimers
 * stops all of them. Clicks open the detail, remark or report activities, or go to the
 * OnRoomItemClickListener.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.rennelix.utils.CommonUtil;
import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.TeacherOrAssitantEntity;
import com.velmeren.networkshcool.baselibrary.entity.UserCompany;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkRemarkActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonReportActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppCacheManager;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;

import java.io.Serializable;
import java.util.List;

/**
 * desc   : 主页的课程列表
 */
public class LessonListMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for a real lesson card, returned when the entity has a non-empty serial.
     */
    private final int TYPE_ITEM = 0;//正常条目
    /**
     * View type for the footer row, chosen for any entity whose serial is null or empty.
     */
    private final int TYPE_NO_MORE_DATE = 1;//没有更多数据
    /**
     * Kept as passed in, with no copy. A null list gives a count of 0.
     */
    private List<LessonInfoEntity> mlist;
    private Context mContext;
    /**
     * Scratch value that each bind overwrites with the company matching the bound lesson, or null
     * when none matches.
     */
    private UserCompany currentCompany;
    /**
     * Set to 1 when the current role's courseware view flag in the matched company config is 1.
     * Otherwise it is reset to 0 on each bind.
     */
    private int courseware_view;
    /**
     * Read once when the adapter is built, so a later change to the stored identity is not picked
     * up. Other checks in this class read identity fresh through MySPUtilsUser.
     */
    private boolean isUserTeacher = AppPrefsUtil.getUserIdentity().equals("7");
    /**
     * Set to 1 only for the "7" identity when its courseware view flag is 1. Reset on every bind.
     */
    private int prepare_lessons = 0;
    private int preview_lessons = 0;//预习资源开关
    /**
     * Keyed by the hashCode of a holder's countdown TextView, so a recycled holder overwrites its
     * own earlier entry instead of adding a new one.
     */
    private SparseArray<CountDownTimer> countDownMap ;
    /**
     * May be null. The enter-room and playback paths check for null before calling it.
     */
    private OnRoomItemClickListener roomItemClickListener;

    /**
     * Starts with an empty timer map. The listener is set separately through
     * setOnRoomItemClickListener.
     */
    public LessonListMainAdapter(Context context, List<LessonInfoEntity> list) {
        mContext = context;
        mlist = list;
        countDownMap = new SparseArray<>();

    }

    public void setOnRoomItemClickListener(OnRoomItemClickListener onRoomItemClickListener) {
        roomItemClickListener = onRoomItemClickListener;
    }


    /**
     * Any view type other than TYPE_ITEM inflates the footer layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lesson_main_page, parent, false));
        }
        return new NoMoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_no_more_data, parent, false));
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one turns the row into the
     * footer.
     */
    @Override
    public int getItemViewType(int position) {
        //判断 serial 为空，则无更多数据提示
        if (TextUtils.isEmpty(mlist.get(position).getSerial())) {
            return TYPE_NO_MORE_DATE;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mlist == null ? 0 : mlist.size();
    }

    /**
     * Footer rows have nothing to bind. Everything below assumes an ItemViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_ITEM) return;
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        LessonInfoEntity entity = mlist.get(position);
        // Cleared first because the field outlives a single bind. Without the reset, a lesson with
        // no matching company would inherit the previous card's company.
        currentCompany = null;
        // The cached list is read again for every bind. A match compares the lesson's company_id
        // string with the company id as text, so "12" matches id 12.
        List<UserCompany> dataList = AppCacheManager.getInstance().getList("key_user_company_info", UserCompany.class);
        if (dataList != null && !dataList.isEmpty()) {
            for (UserCompany userCompany : dataList) {
                if (TextUtils.equals(entity.getCompany_id(), String.valueOf(userCompany.getId()))) {
                    currentCompany = userCompany;
                    break;
                }
            }
        }
        // Calls getConfig().getCourseware() on a matched company with no null checks, so a matched
        // company must carry a full config.
        courseware_view = 0;
        if (currentCompany != null) {
            if (isUserTeacher) {
                if (currentCompany.getConfig().getCourseware().getTeacher().getView() == 1) {
                    courseware_view = 1;
                }
            } else {
                if (currentCompany.getConfig().getCourseware().getStudent().getView() == 1) {
                    courseware_view = 1;
                }
            }
        }
        // Uses the same view flag as courseware_view but splits it by role. For example, a teacher
        // whose view flag is 1 gets prepare_lessons=1 and preview_lessons=0.
        prepare_lessons = 0;
        preview_lessons = 0;
        if (currentCompany != null) {
            if (isUserTeacher) {
                if (currentCompany.getConfig().getCourseware().getTeacher().getView() == 1) {
                    prepare_lessons = 1;
                }
            } else {
                if (currentCompany.getConfig().getCourseware().getStudent().getView() == 1) {
                    preview_lessons = 1;
                }
            }
        }
        // Identity is read from MySPUtilsUser here, while isUserTeacher came from AppPrefsUtil.
        // The two checks below use different sources.
        String identity = MySPUtilsUser.getInstance().getUserIdentity();
        // A recycled holder may still have a running timer from its previous lesson. Cancelling it
        // stops that timer from writing an old countdown into this card.
        if (itemHolder.countDownTimer != null) {
            itemHolder.countDownTimer.cancel();
        }
        //处理item 背景色
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, itemHolder.clContent,
                mContext.getResources().getDimensionPixelSize(R.dimen.dimen_12x), -1, -1, (TextUtils.equals(entity.getState(),"4") || entity.isChange())?R.color.color_black_4:R.color.white);
        // The font asset is loaded again on every bind.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/din.ttf");
        itemHolder.tvClassTime.setTypeface(typeface);
        itemHolder.tvClassTime.setText(entity.getStart_to_end_time());
        itemHolder.tvClassName.setText(entity.getRoomname());
        if (!TextUtils.isEmpty(entity.getIntro())){
            itemHolder.tvIntro.setText(entity.getIntro());
            itemHolder.tvIntro.setVisibility(View.VISIBLE);
        }else {
            itemHolder.tvIntro.setVisibility(View.GONE);
        }
        // Every optional label and button starts hidden because the holder is reused. The state
        // switch then turns on only what the current state needs.
        itemHolder.tvClassDes.setVisibility(View.GONE);
        itemHolder.tvTimeCountdown.setVisibility(View.GONE);
        itemHolder.tvReply.setVisibility(View.GONE);
        itemHolder.tvComment.setVisibility(View.GONE);
        itemHolder.tvPrepare.setVisibility(View.GONE);
        itemHolder.tvPreview.setVisibility(View.GONE);
        itemHolder.tvEnterRoom.setVisibility(View.GONE);
        // A null state skips the whole switch and leaves all status views hidden.
        if (entity.getState() != null) {
            //如果 "回放" 为开，则不显示 "已结束", 显示 "回放"
            if (entity.getState().equals("4") && entity.getShow_record() == 1) {
                // Changes the entity itself. Later binds therefore see state "3" with isChange
                // true, which keeps the grey background chosen above and suppresses the comment
                // entry below.
                entity.setState("3");
                entity.setChange(true);
            }
            switch (entity.getState()) {
                case "1":
                    itemHolder.tvClassDes.setVisibility(View.VISIBLE);
                    // Seconds until start, because starttime is in epoch seconds. For example,
                    // starting 10000 s from now gives 10000 > 7200, so only the grey "not started"
                    // text is shown.
                    long countdown = entity.getStarttime() - System.currentTimeMillis() / 1000;
                    if (countdown > 2 * 3600) {
                        itemHolder.tvClassDes.setText(mContext.getString(R.string.mk_course_not_start));
                        itemHolder.tvClassDes.setTextColor(ContextCompat.getColor(mContext,R.color.color_black_45));
                    }else {
                        // The start time has passed but the state is still "1", so the card keeps
                        // the "not started" text and shows no countdown.
                        if (countdown <=0){
                            itemHolder.tvClassDes.setText(mContext.getString(R.string.mk_course_not_start));
                            itemHolder.tvClassDes.setTextColor(ContextCompat.getColor(mContext,R.color.color_black_45));
                        }else {
                            // For a countdown in (0, 7200], the label switches to the primary
                            // colour and the live countdown view is shown.
                            itemHolder.tvClassDes.setText(mContext.getString(R.string.class_countdown));
                            itemHolder.tvClassDes.setTextColor(ContextCompat.getColor(mContext,R.color.mk_color_primary));
                            itemHolder.tvTimeCountdown.setVisibility(View.VISIBLE);
                        }
                    }
                    itemHolder.tvEnterRoom.setVisibility(View.VISIBLE);
                    // With before_enter at 600 and countdown at 900, the button starts disabled.
                    // The timer's onTick enables it once 600 s remain. A before_enter of 0 or less
                    // enables it at once.
                    if (entity.getBefore_enter()>0){
                        updateEnterRoomState(itemHolder,countdown<=entity.getBefore_enter());
                    }else {
                        updateEnterRoomState(itemHolder,true);
                    }
                    //处理"距离开课"时间
                    startCountDown(entity, countdown, itemHolder, identity);
                    // startCountDown decides for itself whether to create a timer, so a lesson far
                    // in the future gets none.
                    break;
                case "2":
                    itemHolder.tvClassDes.setVisibility(View.VISIBLE);
                    itemHolder.tvClassDes.setText(mContext.getString(R.string.course_doing));
                    itemHolder.tvClassDes.setTextColor(ContextCompat.getColor(mContext,R.color.mk_color_primary));
                    // A lesson in progress can always be entered.
                    updateEnterRoomState(itemHolder,true);
                    break;
                case "3":
                    itemHolder.tvClassDes.setText(mContext.getString(R.string.mk_course_finished));
                    itemHolder.tvClassDes.setVisibility(View.VISIBLE);
                    itemHolder.tvClassDes.setTextColor(ContextCompat.getColor(mContext,R.color.color_black_45));
                    // Finished lessons, including expired ones rewritten to "3" above, always show
                    // the replay button.
                    showReply(itemHolder, true);
                    // If the end time has not yet passed, the room can still be entered.
                    if (entity.getEndtime() > System.currentTimeMillis() / 1000) {
                        updateEnterRoomState(itemHolder,true);
                    } else {
                        // Rewritten lessons (isChange) show no comment or report entry. Only
                        // lessons that arrived in state "3" do.
                        if (entity.isChange()) {
                            // 在代码中 处理 <=> 的逻辑，不展示入口
                        } else {
                            showComment(itemHolder, identity, entity);
                        }
                    }
                    break;
                case "4":
                    // Expired lessons get only the grey label. No buttons are shown.
                    itemHolder.tvClassDes.setText(mContext.getString(R.string.expired));
                    itemHolder.tvClassDes.setVisibility(View.VISIBLE);
                    itemHolder.tvClassDes.setTextColor(ContextCompat.getColor(mContext,R.color.color_black_45));
                    break;
                default:
                    break;
            }
        }
        // 课程卡片展示逻辑
        if (entity.getIs_ai() == 1){
            // ai 课程卡片展示
            itemHolder.clContent.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.bg_gradient_ai_item));
            // AI cards replace the background drawn above with a gradient and hide the type,
            // avatar and teacher name.
            itemHolder.tvAiIcon.setVisibility(View.VISIBLE);
            itemHolder.tvRoomType.setVisibility(View.GONE);
            itemHolder.ivAvatar.setVisibility(View.GONE);
            itemHolder.tvPeopleName.setVisibility(View.GONE);
        }else {
            itemHolder.tvRoomType.setVisibility(View.VISIBLE);
            itemHolder.tvRoomType.setText(entity.getType_name());
            itemHolder.tvAiIcon.setVisibility(View.GONE);
            itemHolder.tvPeopleName.setVisibility(View.VISIBLE);
            // For identity "7", the teacher's own avatar and name are not shown.
            if (identity.equals("7")){
                // 老师端，直接不展示老师信息
               itemHolder.ivAvatar.setVisibility(View.GONE);
               itemHolder.tvPeopleName.setVisibility(View.GONE);
            }else {
                // The avatar comes from the first teacher only. The list element must be cast to
                // TeacherOrAssitantEntity.
                String url = null;
                if (entity.getTeachers() != null && !entity.getTeachers().isEmpty()){
                    url = ((TeacherOrAssitantEntity) entity.getTeachers().get(0)).getAvatar();
                }
                if (TextUtils.isEmpty(url)){
                    itemHolder.ivAvatar.setVisibility(View.GONE);
                }else {
                    itemHolder.ivAvatar.setVisibility(View.VISIBLE);
                    // Glide loads the avatar with a circular crop, using the ImageView's own
                    // context.
                    Glide.with(itemHolder.ivAvatar.getContext())
                            .load(url)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(itemHolder.ivAvatar);
                }
                if (entity.getTeachers() != null && !entity.getTeachers().isEmpty()){
                    // Formats the text as "name（teacher label）" with full-width parentheses.
                    itemHolder.tvPeopleName.setText(String.format("%s（%s）",((TeacherOrAssitantEntity) entity.getTeachers().get(0)).getName(), itemHolder.itemView.getContext().getString(R.string.mk_teacher)));
                }else {
                    itemHolder.tvPeopleName.setVisibility(View.GONE);
                }
            }
        }

        // Both calls read courseware_view, preview_lessons and prepare_lessons as set earlier in
        // this bind, so they must stay after that setup.
        showPreviewLessons(itemHolder, identity, entity);
        showPrepareLessons(itemHolder, identity, entity);

        //点击课程，进入课程详情页面
        itemHolder.clContent.setOnClickListener(v -> {
            // Each listener captures this bind's entity. Rebinding the holder replaces the
            // listeners, so clicks always act on the lesson currently shown.
            toDetail(entity);
        });
        //查看回放
        itemHolder.tvReply.setOnClickListener(v -> {
            // Returns early when CommonUtil.isFastClick flags a repeated click for this view id.
            if (CommonUtil.isFastClick(String.valueOf(v.getId()))) return;
            toPlayback(entity);
        });
        //查看点评/报告
        itemHolder.tvComment.setOnClickListener(v -> {
            toComment(identity, entity);
        });
        //查看点评/报告
        itemHolder.tvComment.setOnClickListener(v -> {
            toComment(identity, entity);
        });
        entity.getHomeworks();
        //进入教室
        itemHolder.tvEnterRoom.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(String.valueOf(v.getId()))) return;
            // The join model is built at click time, so it uses the user prefs current at that
            // moment.
            if (roomItemClickListener != null) {
                TKJoinRoomModel model= getTkJoinRoomModel(entity);
                roomItemClickListener.onJoinRoom(entity.getSerial(),model);
            }
        });
    }

    /**
     * 进入教室接口，需要的参数 model
     * @param entity
     * @return
     */
    private TKJoinRoomModel getTkJoinRoomModel(LessonInfoEntity entity) {
        // Uses the lesson's own user when present and falls back to the stored user id and name
        // otherwise. The role is 0 for identity "7" and 2 for anyone else.
        TKJoinRoomModel model = new TKJoinRoomModel();
        model.setRoomId(entity.getSerial());
        if (entity.getUser() != null){
            model.setUserId(entity.getUser().getUserid());
            model.setNickName(entity.getUser().getNickname());
        }else {
            model.setUserId(AppPrefsUtil.getUserId());
            model.setNickName(AppPrefsUtil.getUserName());
        }
        model.setUserRole(AppPrefsUtil.getUserIdentity().equals("7")?0:2);
        model.setStartTime(entity.getStarttime());
        return model;
    }

    /**
     * 进入课程详情页
     *
     * @param lessonInfo 课程信息
     */
    private void toDetail(LessonInfoEntity lessonInfo) {
        // LessonDetailActivity receives the lesson serial and the appoint flag as extras.
        Intent intent = new Intent(mContext, LessonDetailActivity.class);
        intent.putExtra("serial", lessonInfo.getSerial());
        intent.putExtra("isAppoint", lessonInfo.getIs_appoint());
        mContext.startActivity(intent);
    }

    /**
     * 进入回放页面
     *
     * @param lessonsEntity 课程信息
     */
    private void toPlayback(LessonInfoEntity lessonsEntity) {
        if (roomItemClickListener != null) {
            roomItemClickListener.onJoinPlayBackRoom(lessonsEntity.getSerial());
        }
    }

    /**
     * Identity "7" opens HomeworkRemarkActivity with the remark list cast to Serializable, and
     * every other identity opens LessonReportActivity. The lessonId extra is added only when the
     * serial is non-empty.
     */
    private void toComment(String identity, LessonInfoEntity lessonsEntity) {
        Intent intent;
        if (identity.equals("7")) {
            intent = new Intent(mContext, HomeworkRemarkActivity.class);
            intent.putExtra("remarkConfig", (Serializable) lessonsEntity.getLesson_remark().getRemarks());
        } else {
            intent = new Intent(mContext, LessonReportActivity.class);
        }
        if (!TextUtils.isEmpty(lessonsEntity.getSerial())) {
            intent.putExtra("lessonId", lessonsEntity.getSerial());
        }
        mContext.startActivity(intent);
    }

    /**
     * 处理课程即将开始列表的倒计时
     *
     * @param bean      bean
     * @param countdown 倒计时
     * @param holder    控件
     */
    private void startCountDown(LessonInfoEntity bean, long countdown, ItemViewHolder holder, String identity) {
        // formatDataMD works on starttime in seconds. The empty-string case is covered by the
        // comment below.
        String countdownTime = MKDateUtils.INSTANCE.formatDataMD(bean.getStarttime(), true);
        // A timer is created when the start is still ahead and either today (formatDataMD gives
        // an empty string) or within the two hours that show the countdown, as after midnight.
        if ((TextUtils.isEmpty(countdownTime) || countdown <= 2 * 3600) && countdown > 0) {
            // Runs for countdown seconds plus 500 ms, ticking every second. For example, a
            // countdown of 90 gives 90500 ms.
            holder.countDownTimer = new CountDownTimer(countdown * 1000 + 500, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The countdown text is rebuilt from the remaining milliseconds on every tick.
                    holder.tvTimeCountdown.setText(MKDateUtils.INSTANCE.getCountTimeByLong(millisUntilFinished));
                    long timeCanEnter = millisUntilFinished / 1000;
                    // timeCanEnter is the remaining whole seconds. A timer started for a lesson
                    // more than two hours away switches its label to the countdown style once it
                    // crosses 7200 s.
                    if(timeCanEnter <= 2*3600) {
                        holder.tvClassDes.setText(mContext.getString(R.string.class_countdown));
                        holder.tvClassDes.setTextColor(ContextCompat.getColor(mContext,R.color.mk_color_primary));
                        holder.tvTimeCountdown.setVisibility(View.VISIBLE);

                    }
                    // Enables the enter button as soon as the remaining seconds reach the lesson's
                    // before_enter value.
                    if (timeCanEnter<=bean.getBefore_enter()){
                        updateEnterRoomState(holder,true);
                    }
                }

                @Override
                public void onFinish() {
                    // Hides only the status label and countdown. The enter button and the lesson
                    // state stay as they were until the card is bound again.
                    holder.tvClassDes.setVisibility(View.GONE);
                    holder.tvTimeCountdown.setVisibility(View.GONE);
                }
            }.start();
            // Registers the timer so cancelAllTimers can stop it even after the holder has been
            // rebound.
            countDownMap.put(holder.tvTimeCountdown.hashCode(),holder.countDownTimer);
        }
    }
    /**
     * 设置进教室的状态
     */
    private void updateEnterRoomState(ItemViewHolder holder,Boolean isCanEnterRoom) {
        // The background colour follows the flag. A true flag also makes the button visible, while
        // a false flag only disables it and leaves its visibility as the caller set it.
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, holder.tvEnterRoom, ScreenUtils.getInstance().dp2px(mContext, 10), Color.WHITE, "", isCanEnterRoom ? VariableConfig.color_button_selected : VariableConfig.color_button_unselected);
        if(isCanEnterRoom) {
            holder.tvEnterRoom.setVisibility(View.VISIBLE);
        }
        holder.tvEnterRoom.setEnabled(isCanEnterRoom);
    }

    /**
     * For identity "7", the entry is shown only when the lesson remark switch is 1, and its text
     * is the comment label. Every other identity always sees the report label.
     */
    private void showComment(ItemViewHolder holder, String identity, LessonInfoEntity lessonsEntity) {
        holder.tvComment.setVisibility(TextUtils.equals(identity, "7") ? (lessonsEntity.getLesson_remark().getSwitchX() == 1 ? View.VISIBLE : View.GONE) : View.VISIBLE);
        holder.tvComment.setVisibility(TextUtils.equals(identity, "7") ? (lessonsEntity.getLesson_remark().getSwitchX() == 1 ? View.VISIBLE : View.GONE) : View.VISIBLE);
        holder.tvComment.setText(TextUtils.equals(identity, "7") ? R.string.mk_comment : R.string.mk_report);
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, holder.tvComment, ScreenUtils.getInstance().dp2px(mContext, 10), ScreenUtils.getInstance().dp2px(mContext, 1), R.color.color_black_15, R.color.color_transparent);
    }

    /**
     * Only ever called with true in this adapter. The outlined style is applied in both branches.
     */
    private void showReply(ItemViewHolder holder, boolean isRePlay) {
        if (isRePlay) {
            holder.tvReply.setVisibility(View.VISIBLE);
        } else {
            holder.tvReply.setVisibility(View.GONE);
        }

        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, holder.tvReply, ScreenUtils.getInstance().dp2px(mContext, 10), ScreenUtils.getInstance().dp2px(mContext, 1), R.color.color_black_15, R.color.color_transparent);
    }

    /**
     * 预习资源
     */
    private void showPreviewLessons(ItemViewHolder holder, String identity, LessonInfoEntity lessonsEntity) {
        // String.valueOf turns a null state into "null", which falls to the default branch and
        // hides the button. States "2" and "3" show the lesson source label only to non-teachers
        // with lesson_config present and courseware_view set.
        switch (String.valueOf(lessonsEntity.getState())) {
            case "1":
                // Shown only for identity "8" while the lesson has not started, and only when the
                // company enables preview for students.
                if (identity.equals("8") && preview_lessons == 1) {
                    holder.tvPreview.setVisibility(View.VISIBLE);
                    holder.tvPreview.setText(R.string.lesson_preview);
                }
                break;
            case "2":
                if (lessonsEntity.getLesson_config() != null && courseware_view == 1 && !isUserTeacher) {
                    holder.tvPreview.setVisibility(View.VISIBLE);
                    holder.tvPreview.setText(R.string.tk_lesson_source);
                }
                break;
            case "3":
                if (lessonsEntity.getEndtime() > System.currentTimeMillis() / 1000) {
                    if (lessonsEntity.getLesson_config() != null && courseware_view == 1 && !isUserTeacher) {
                        holder.tvPreview.setVisibility(View.VISIBLE);
                        holder.tvPreview.setText(R.string.tk_lesson_source);
                    }
                } else {
                    holder.tvPreview.setVisibility(View.GONE);
                }
                break;
            default:
                holder.tvPreview.setVisibility(View.GONE);
                break;
        }
        // The button is styled and wired only when a branch above made it visible. A hidden button
        // keeps whatever listener an earlier bind left on it.
        if (holder.tvPreview.getVisibility() == View.VISIBLE) {
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, holder.tvPreview, ScreenUtils.getInstance().dp2px(mContext, 10), ScreenUtils.getInstance().dp2px(mContext, 1), R.color.color_black_15, R.color.color_transparent);
            //预习资源
            holder.tvPreview.setOnClickListener(v -> {
                roomItemClickListener.onStuLessonPreparation(lessonsEntity.getSerial());
            });
        }
    }

    /**
     * 备课资源
     */
    private void showPrepareLessons(ItemViewHolder holder, String identity, LessonInfoEntity lessonsEntity) {
        // Mirrors showPreviewLessons for the teacher side: "1" needs identity "7" with
        // prepare_lessons, while "2" and "3" need isUserTeacher.
        switch (String.valueOf(lessonsEntity.getState())) {
            case "1":
                if (identity.equals("7") && prepare_lessons == 1) {
                    holder.tvPrepare.setVisibility(View.VISIBLE);
                    holder.tvPrepare.setText(R.string.lesson_preparation);
                }
                break;
            case "2":
                if (lessonsEntity.getLesson_config() != null && courseware_view == 1 && isUserTeacher) {
                    holder.tvPrepare.setVisibility(View.VISIBLE);
                    holder.tvPrepare.setText(R.string.tk_lesson_source);
                }
                break;
            case "3":
                if (lessonsEntity.getEndtime() > System.currentTimeMillis() / 1000) {
                    if (lessonsEntity.getLesson_config() != null && courseware_view == 1 && isUserTeacher) {
                        holder.tvPrepare.setVisibility(View.VISIBLE);
                        holder.tvPrepare.setText(R.string.tk_lesson_source);
                    }
                } else {
                    holder.tvPrepare.setVisibility(View.GONE);
                }
                break;
            default:
                holder.tvPrepare.setVisibility(View.GONE);
                break;
        }
        // The click sends the serial to onLessonPreparation, while the preview button calls
        // onStuLessonPreparation.
        if (holder.tvPrepare.getVisibility() == View.VISIBLE) {
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(mContext, holder.tvPrepare, ScreenUtils.getInstance().dp2px(mContext, 10), ScreenUtils.getInstance().dp2px(mContext, 1), R.color.color_black_15, R.color.color_transparent);
            //备课资源
            holder.tvPrepare.setOnClickListener(v -> {
                roomItemClickListener.onLessonPreparation(lessonsEntity.getSerial());
            });
        }

    }

    public interface ClickListener {
        void onClick(LessonInfoEntity lessonInfoEntity);
    }

    /**
     * Holds the views of one lesson card, looked up once when the holder is created.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout clContent;
        private TextView tvClassName;
        private TextView tvClassTime;
        private TextView tvIntro;
        private TextView tvClassDes;
        private TextView tvTimeCountdown;
        //"作业考试"无
        private TextView tvHomework;
        private TextView tvTest;
        private TextView tvComment;
        private TextView tvReply;
        private TextView tvPrepare;
        private TextView tvPreview;
        private TextView tvEnterRoom;
        /**
         * The timer for the lesson currently bound to this holder. The next bind cancels it before
         * drawing the new lesson.
         */
        public CountDownTimer countDownTimer;
        private ImageView tvAiIcon; // ai 图标
        private TextView tvRoomType; // 课程类型
        private TextView tvPeopleName; // 老师信息
        private ImageView ivAvatar; // 老师头像

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            clContent = itemView.findViewById(R.id.cl_content);
            tvClassName = itemView.findViewById(R.id.class_name);
            tvClassTime = itemView.findViewById(R.id.class_time);
            tvIntro = itemView.findViewById(R.id.class_intro);
            tvClassDes = itemView.findViewById(R.id.class_des);
            tvTimeCountdown = itemView.findViewById(R.id.time_countdown);
            tvComment = itemView.findViewById(R.id.tv_comment);
            tvReply = itemView.findViewById(R.id.tv_reply);
            tvPrepare = itemView.findViewById(R.id.tv_lesson_prepare);
            tvPreview = itemView.findViewById(R.id.tv_lesson_preview);
            tvEnterRoom = itemView.findViewById(R.id.enter_room);
            tvAiIcon = itemView.findViewById(R.id.tv_ai_icon);
            tvRoomType = itemView.findViewById(R.id.tv_room_type);
            tvPeopleName = itemView.findViewById(R.id.tv_people_name);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
        }
    }

    /**
     * The footer row binds no data, so the holder needs no fields.
     */
    private static class NoMoreViewHolder extends RecyclerView.ViewHolder {
        public NoMoreViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 将countDownMap中所有的CountDownTimer计时器取消
     */
    public void cancelAllTimers() {
        // Cancels every timer stored in the map. The entries are not removed, so the map keeps
        // holding those timers afterwards.
        if (countDownMap == null) {
            return;
        }
        for (int i = 0, length = countDownMap.size(); i < length; i++) {
            // The loop walks by index because SparseArray keys are hash codes, not positions.
            CountDownTimer cdt = countDownMap.get(countDownMap.keyAt(i));
            if(cdt != null) {
                cdt.cancel();
            }
        }
    }

}
