/*
 * Inflates the title bar layout into itself and binds its toggles, labels and plain views to
 * public fields. initOnClick attaches one click listener to a fixed set of ids and one
 * checked-change listener to all ten toggle buttons, so the host tells events apart by view id.
 * The host calls the other methods to change visibility or enabled state, and to show elapsed
 * times formatted as hours, minutes and seconds.
 */
package com.zalnotra.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelix.room.TkLiveSession;
import com.rennelix.utils.TKUserUtil;
import com.zalnotra.R;

import java.util.Locale;

/** The classroom's title bar: class control, line, clock, share and the toolbar toggles. */
public class ClassRoomTitleBarView extends RelativeLayout {
    /**
     * These ten toggle buttons all receive the checked-change listener in initOnClick.
     */
    public CompoundButton cb_control, cb_file_person_media_list, cb_tool_case, cb_member_list, cb_layout, cb_setting,
            cb_choose_photo, cb_speed_mode, eye_protection, share;
    public TextView tk_line_name, txt_class_begin, txt_online_time;
    public View ivShareScreen, llyt_net_line, ll_time_text, ll_online_time, re_top_right, rl_hand_up, ivRefreshRoom,
            playBackList, iv_time_arrow, iv_record;

    public ClassRoomTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated views under this RelativeLayout, so the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(R.layout.tk_title_bar, this, true);
        cb_control = findViewById(R.id.cb_control);
        cb_file_person_media_list = findViewById(R.id.cb_file_person_media_list);
        cb_tool_case = findViewById(R.id.cb_tool_case);
        cb_member_list = findViewById(R.id.cb_member_list);
        cb_layout = findViewById(R.id.cb_layout);
        cb_setting = findViewById(R.id.cb_setting);
        cb_choose_photo = findViewById(R.id.cb_choose_photo);
        cb_speed_mode = findViewById(R.id.cb_speed_mode);
        eye_protection = findViewById(R.id.eye_protection);
        share = findViewById(R.id.share);
        tk_line_name = findViewById(R.id.tk_line_name);
        txt_class_begin = findViewById(R.id.txt_class_begin);
        txt_online_time = findViewById(R.id.txt_online_time);
        ivShareScreen = findViewById(R.id.tk_iv_share_screen);
        llyt_net_line = findViewById(R.id.llyt_net_line);
        ll_time_text = findViewById(R.id.ll_time_text);
        ll_online_time = findViewById(R.id.ll_online_time);
        re_top_right = findViewById(R.id.re_top_right);
        rl_hand_up = findViewById(R.id.rl_hand_up);
        ivRefreshRoom = findViewById(R.id.tk_img_refresh_room);
        playBackList = findViewById(R.id.playback_list);
        iv_time_arrow = findViewById(R.id.iv_time_arrow);
        iv_record = findViewById(R.id.iv_record);
    }

    /**
     * Ids that get the click listener. Each must exist in the inflated layout, because a null from
     * findViewById would throw at setOnClickListener. Several of these, such as flip_camera and
     * txt_disband, have no field and are reached only here.
     */
    private static final int[] CLICKS = {R.id.txt_class_begin, R.id.flip_camera, R.id.txt_go_big_class, R.id.txt_list,
            R.id.txt_disband, R.id.tk_iv_share_screen, R.id.iv_report_problem, R.id.playback_list, R.id.ll_action_bar_item_notice,
            R.id.llyt_net_line, R.id.tk_img_refresh_room, R.id.ll_time_text, R.id.ll_online_time, R.id.iv_time_arrow};

    /**
     * Call this after construction. Calling it again replaces the listeners, because each view
     * keeps only one listener of each kind.
     */
    public void initOnClick(OnClickListener click, CompoundButton.OnCheckedChangeListener check) {
        for (int id : CLICKS) {
            findViewById(id).setOnClickListener(click);
        }
        for (CompoundButton b : new CompoundButton[]{cb_control, cb_file_person_media_list, cb_tool_case, cb_member_list,
                cb_layout, cb_setting, cb_choose_photo, cb_speed_mode, eye_protection, share}) {
            b.setOnCheckedChangeListener(check);
        }
    }

    public void setRecordStatus(boolean record) {
        iv_record.setVisibility(record ? VISIBLE : GONE);
    }

    /** 0 shows the class clock, 1 the paid online time. */
    public void showTimeType(int type) {
        // Any value other than 1 shows the class clock, not only 0.
        ll_time_text.setVisibility(type == 1 ? GONE : VISIBLE);
        ll_online_time.setVisibility(type == 1 ? VISIBLE : GONE);
    }

    /** The teacher chooses the clock once class has begun. */
    public void isShowTimeArrow() {
        // Both conditions are read when this is called, so it must be called again after the class
        // begins or the role changes.
        iv_time_arrow.setVisibility(TKUserUtil.mySelf_isTeacher() && TkLiveSession.isClassBegin ? VISIBLE : GONE);
    }

    /** While this device shares its screen, the panels that would cover it are off. */
    public void onShareScreenTabbarUi(boolean sharing) {
        // Only four of the ten toggles are disabled here, and calling with false enables them
        // again.
        for (View v : new View[]{cb_file_person_media_list, cb_tool_case, cb_layout, cb_choose_photo}) {
            v.setEnabled(!sharing);
        }
    }

    /** The class clock (ll_time_text): time since class began. */
    public void updateClassTime(long seconds) {
        ((TextView) findViewById(R.id.txt_class_time)).setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    public void updateOnlineTime(boolean reset, long seconds) {
        // Example: 3725 s gives 3725/3600 = 1, 3725/60%60 = 2 and 3725%60 = 5, shown as
        // "01:02:05". Hours are not wrapped, so 360000 s shows as "100:00:00".
        txt_online_time.setText(reset ? "00:00:00" : String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
