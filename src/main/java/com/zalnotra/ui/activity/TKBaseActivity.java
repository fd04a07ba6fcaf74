/*
 * On create it hands itself to the session, posts 1024 and starts a one-second clock. It also
 * records landscape screen sizes and the status-bar height into static fields read by the room
 * views, and builds the report dialog. Each room notification is cast from its argument array and
 * passed to an empty hook for subclasses. Connection loss and leave are the exceptions and have
 * default behaviour. onDestroy stops the clock, stops the session and removes the observers.
 */
package com.zalnotra.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.rennelix.room.TkLiveOperation;
import com.rennelix.room.TkLiveSession;
import com.talmeno.utils.NotificationCenter;
import com.talmeno.utils.TKLog;
import com.zalnotra.R;
import com.zalnotra.tools.TKToast;
import com.velmeren.room.TKNotificationCenter;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.viewutils.InputWindowPop;
import com.zalnotra.viewutils.MemberListPopupWindowUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Base of the classroom screens. Keeps the landscape screen size and the layout values the room
 * views share, and turns the room session's notifications (ids as in the session's list) into
 * the overridable room callbacks on the UI thread, from onStart until the screen is destroyed.
 * The join held after check-room goes on once the screen is up (1024).
 */
public abstract class TKBaseActivity extends AppCompatActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Each id is registered in onStart and has its own case in didReceivedNotification; an id
     * added here without a case is received and dropped by the default branch.
     */
    private static final int[] ROOM_EVENTS = {1, 2, 7, 8, 10, 11, 12, 13, 18, 19, 24, 29};

    /**
     * Static, so each new screen overwrites these for every reader; width is always the longer
     * display side and height the shorter, whatever the current orientation.
     */
    public static int mScreenValueWidth;
    public static int mScreenValueHeight;
    public static int allMargin;
    public static int videoMargin;
    public static int toolBarHeight;
    public static int heightStatusBar;
    /**
     * True when the window reports a display cutout; set only on API 28 and later once attached,
     * otherwise it keeps its last value, false at first.
     */
    public static boolean isHaiping;

    protected int mLayoutState;
    protected int mSelectImageType;
    protected int hid;
    protected boolean isFrontCamera = true;
    protected boolean isBackGround;
    protected Dialog reportProblemDialog;
    protected MemberListPopupWindowUtils memberListPopupWindowUtils;
    protected InputWindowPop mInputWindowPop;
    /**
     * Main-looper handler, so tick and showTime always run on the UI thread.
     */
    private final Handler clock = new Handler(Looper.getMainLooper());
    /** Each second of a begun class the room's clock moves on (serviceTime, localTime since ClassBegin) and the screen shows it (showTime). */
    private final Runnable tick = new Runnable() {
        public void run() {
            if (TkLiveSession.isClassBegin) {
                TkLiveOperation.serviceTime++;
                // Example: serviceTime 3600 after the increment with classStartTime 3000 gives
                // localTime 600, ten minutes into the class.
                TkLiveOperation.localTime = TkLiveOperation.serviceTime - TkLiveOperation.classStartTime;
                showTime();
            }
            // Reposts even while no class has begun, so the clock keeps checking for ClassBegin
            // until onDestroy removes it.
            clock.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session gets this screen before 1024 is posted, so the held join continues against
        // this activity.
        TkLiveSession.getInstance().init(this);
        TKNotificationCenter.getInstance().postNotificationName(1024);
        clock.postDelayed(tick, 1000);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: a 1080 by 2340 display gives width 2340 and height 1080 in either orientation.
        mScreenValueWidth = Math.max(dm.widthPixels, dm.heightPixels);
        mScreenValueHeight = Math.min(dm.widthPixels, dm.heightPixels);
        hid = mScreenValueHeight;
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the platform has no such dimen; heightStatusBar then keeps its previous
        // value.
        if (statusBarId > 0) {
            heightStatusBar = getResources().getDimensionPixelSize(statusBarId);
        }
        // The title bar's report icon: a confirmed report goes into the room's log.
        reportProblemDialog = new AlertDialog.Builder(this).setTitle(R.string.remind).setMessage(R.string.tk_report_problem)
                .setNegativeButton(R.string.tk_cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // Only the positive button uploads; cancel just closes the dialog.
                    TKLog.uploadLog("type=tk_report_problem");
                    TKToast.customToast(this, getString(R.string.tk_report_commit_msg));
                }).create();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Root insets are null until the view is attached, which is why the cutout is read here
        // rather than in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getWindow().getDecorView().getRootWindowInsets() != null) {
            isHaiping = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Observers are added in onStart but removed only in onDestroy, so registration stays in
        // place while the screen is stopped.
        for (int id : ROOM_EVENTS) {
            NotificationCenter.getInstance().addObserver(this, id);
        }
        TkLiveSession.getInstance().onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the tick first stops further showTime calls on a destroyed screen.
        clock.removeCallbacks(tick);
        TkLiveSession.getInstance().onStop();
        NotificationCenter.getInstance().removeObserver(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void didReceivedNotification(final int id, final Object... args) {
        // Casts and callbacks run inside the UI-thread runnable, so overriding hooks may touch
        // views directly; a wrongly typed argument throws there, not in the poster.
        runOnUiThread(() -> {
            switch (id) {
                case 1:
                    onRoomJoin();
                    break;
                case 2:
                    onRoomLeave();
                    break;
                case 7:
                    onUserPropertyChanged((RoomUser) args[0], (Map<String, Object>) args[1], (String) args[2]);
                    break;
                case 8:
                    onUserVideoStatus((String) args[0], (int) args[1], (String) args[2]);
                    break;
                case 10:
                    onMessageReceived((RoomUser) args[0], (JSONObject) args[1]);
                    break;
                case 11:
                    onRemotePubMsg((String) args[0], (String) args[1], (long) args[2], args[3], (boolean) args[4], (String) args[5]);
                    break;
                case 12:
                    // Argument order differs from case 11: data (args[3]) and inList come before
                    // the timestamp args[2], matching onRemoteDelMsg's parameter order.
                    onRemoteDelMsg((String) args[0], (String) args[1], args[3], (boolean) args[4], (long) args[2], (String) args[5]);
                    break;
                case 13:
                    onUpdateAttributeStream((String) args[0], (long) args[1], (boolean) args[2], (Map<String, Object>) args[3]);
                    break;
                case 18:
                    onShareMediaState((String) args[0], (int) args[1], (Map<String, Object>) args[2]);
                    break;
                case 19:
                    onShareScreenState((String) args[0], (int) args[1]);
                    break;
                case 24:
                    onConnectionLost();
                    break;
                case 29:
                    onInfo((int) args[0], (String) args[1]);
                    break;
                default:
                    break;
            }
        });
    }

    public void onRoomJoin() {
    }

    /** The session forgets the screen on a lost connection; it hears it again for the reconnect. */
    public void onConnectionLost() {
        // Same registration call as in onCreate, so the session reports the reconnect to this
        // screen.
        TkLiveSession.getInstance().init(this);
    }

    /** The room is left: the engine is released and the screen closes. */
    public void onRoomLeave() {
        // Releases the room engine before closing the screen.
        TKRoomManager.getInstance().destroy();
        finish();
    }

    public void onInfo(int code, String extra) {
    }

    public void onUserPropertyChanged(RoomUser roomUser, Map<String, Object> changed, String fromId) {
    }

    public void onUserVideoStatus(String peerId, int status, String userId) {
    }

    public void onMessageReceived(RoomUser fromUser, JSONObject message) {
    }

    public void onRemotePubMsg(String msgId, String msgName, long ts, Object data, boolean inList, String fromId) {
    }

    public void onRemoteDelMsg(String msgId, String msgName, Object data, boolean inList, long ts, String fromId) {
    }

    public void onUpdateAttributeStream(String peerId, long ts, boolean isPause, Map<String, Object> attributes) {
    }

    public void onShareMediaState(String peerId, int state, Map<String, Object> attributes) {
    }

    public void onShareScreenState(String peerId, int state) {
    }

    public void showTime() {
    }

    protected void cameraLostResume() {
    }

    public abstract void onClickNotice();

    public abstract void onClickFileList();

    public abstract void onClickMemberList(boolean isChecked);

    public abstract void onClickToolCase(boolean isChecked);

    public abstract void onClickSetting(CompoundButton button, boolean isChecked);

    public abstract void onClickUploadFile(boolean isChecked);

    public abstract void onClickSpeedMode(boolean isChecked);

    public abstract void onClickStartClass();

    public abstract void onClickExitActivity();

    public abstract void showRefreshRoomLoading();

    public abstract void showRemindClassEndDialog();

    public abstract void showClassDissMissDialog();

    public abstract void checkCamera();

    public abstract void checkMicrophone();

    public abstract void setChangeUerPropertyAudio(String state);

    public abstract void setChangeUerPropertyVideo(String state);

    public abstract void setSettingBtnUi(CompoundButton button);

    public abstract void hidePopupWindow(boolean hideTools, boolean hideAll);

    public abstract void setPopupWindowVisibilityWithShareScreen(int visibility);

    public abstract void sendDismissPopRemoteMsgWithShareScreen();
}
