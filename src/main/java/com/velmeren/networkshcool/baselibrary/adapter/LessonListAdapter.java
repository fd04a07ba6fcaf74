/*
 * Binds each LessonInfoEntity row and routes its clicks to one OnRoomItemClickListener. The enter
 * button opens either the live room, with a TKJoinRoomModel built here, or playback by serial; the
 * course and related-course labels pass the whole lesson.
 */
package com.velmeren.networkshcool.baselibrary.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;

import java.util.List;

/** The lessons of one course: name and time; enter (or, once ended with a recording, play back), the course and related course links. */
public class LessonListAdapter extends BaseQuickAdapter<LessonInfoEntity, BaseViewHolder> {
    /**
     * May stay null; every click handler then returns without acting.
     */
    private OnRoomItemClickListener listener;

    public LessonListAdapter(int layoutResId, List<LessonInfoEntity> data) {
        super(layoutResId, data);
    }

    public void setOnRoomItemClickListener(OnRoomItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, LessonInfoEntity item) {
        helper.setText(R.id.class_name, item.getRoomname());
        helper.setText(R.id.class_time, MKDateUtils.INSTANCE.stampToDate(item.getStarttime(), MKDateUtils.YMD_HM));
        // ended as the main list reads it: expired ("4"), or finished ("3") once its end time has passed
        boolean ended = "4".equals(item.getState()) || "3".equals(item.getState()) && item.getEndtime() <= System.currentTimeMillis() / 1000;
        View enter = helper.getView(R.id.enter_room);
        // && binds tighter than ||, so state "4" counts as ended whatever its end time. E.g. state
        // "3" with endtime 1000 s and now 1500 s is ended: the button shows playback when
        // show_record is 1 and is hidden otherwise, while a state "3" lesson ending later keeps a
        // live enter button.
        enter.setVisibility(!ended || item.getShow_record() == 1 ? View.VISIBLE : View.GONE);
        helper.setText(R.id.enter_room, mContext.getString(ended ? R.string.mk_playback : R.string.mk_enter_room));
        // ended is fixed at bind time, so a row that passes its end time while still on screen
        // keeps opening the live room until it is rebound.
        enter.setOnClickListener(v -> {
            if (listener == null) return;
            if (ended) {
                listener.onJoinPlayBackRoom(item.getSerial());
            } else {
                TKJoinRoomModel model = new TKJoinRoomModel();
                // serialId stays null, so TKSdkApi.joinRoom sends roomId as the serial.
                model.setRoomId(item.getSerial());
                model.setUserId(AppPrefsUtil.getUserId());
                model.setNickName(AppPrefsUtil.getUserName());
                // equals is called on the stored identity, so a null identity throws here; "7"
                // gives role 0 and anything else gives 2.
                model.setUserRole(AppPrefsUtil.getUserIdentity().equals("7") ? 0 : 2);
                model.setStartTime(item.getStarttime());
                listener.onJoinRoom(item.getSerial(), model);
            }
        });
        helper.getView(R.id.tv_course).setOnClickListener(v -> {
            if (listener != null) listener.onShowCourse(item);
        });
        // relating courseware is the teacher's, as in the lesson hub
        helper.getView(R.id.tv_course_relate).setVisibility(AppPrefsUtil.getUserIdentity().equals("7") ? View.VISIBLE : View.GONE);
        // The click handler is set even for non-teachers, but a GONE view receives no clicks.
        helper.getView(R.id.tv_course_relate).setOnClickListener(v -> {
            if (listener != null) listener.onRelatedCourse(item);
        });
    }
}
