/*
 * Runs the large-class room screen. onCreate builds the layout, the holder and the title bar. The
 * room's callbacks keep videoItems in step with each user's publish state and keep the notice and
 * the layout state from room messages, and do1vsnStudentVideoLayout re-places the strip and the
 * chat after each change to the tiles. Title-bar clicks open popups (members, settings, notice) or
 * act on the room: ending the class, muting students, page turning. Leaving the room or class over
 * stops every tile's video and empties videoItems.
 */
package com.zalnotra.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.quarero.layout.TkVideoLeftAndRightLayout;
import com.rennelix.room.TkLiveCheck;
import com.rennelix.room.TkLiveOperation;
import com.rennelix.ui.vlive.TKVLiveNoticeDialog;
import com.rennelix.utils.TKUserUtil;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.R;
import com.zalnotra.entity.Trophy;
import com.zalnotra.interfaces.VideoClickCallListenerImpl;
import com.zalnotra.setting.SettingPopupWindow;
import com.zalnotra.toolcase.ToolCaseMgr;
import com.zalnotra.tools.Tools;
import com.zalnotra.ui.dialog.CourseDialog;
import com.zalnotra.ui.dialog.TkVideoToolsDialogFragment;
import com.zalnotra.ui.fragment.MovieFragment;
import com.zalnotra.ui.holder.TKBaseRootHolder;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.ui.view.TKAllActionPopupView;
import com.zalnotra.utils.OralUtil;
import com.zalnotra.viewutils.MemberListPopupWindowUtils;
import com.zalnotra.viewutils.UploadPhotoPopupWindowUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.tkwebrtc.RendererCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The large-class room: the board in the middle, the users on stage in a strip at the side, the
 * chat at the right. Users go on stage with a publish state above 0 and leave it at 0.
 */
public class LargeClassRoomActivity extends BaseClassRoomActivity implements TKAllActionPopupView.OnTKAllActionItemClickListener {
    public TKBaseRootHolder mRootHolder;
    /**
     * One tile per peer on stage, found by peerid. The teacher's tile (role 0) is put first, and
     * this order is what the strip layout receives.
     */
    public final List<VideoItemToMany> videoItems = new ArrayList<>();
    public MovieFragment movieFragment;
    /**
     * Within this class, isJoinRoom is set only in onRoomJoin, and isZoom holds the last value
     * given to setWhiteBoardNarrow.
     */
    protected boolean isJoinRoom, isZoom;
    /** The room's notice (its LiveRoomNoticeInform's text), kept by the room and so also replayed on joining; null before one and after its deletion. */
    private String notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tk_activity_large_class);
        // The holder is built on the decor view after setContentView, so the layout's views exist
        // for it to find; the title bar setup right after uses its rel_tool_bar.
        mRootHolder = new TKBaseRootHolder(getWindow().getDecorView());
        toolBarHeight = getResources().getDimensionPixelSize(R.dimen.tk_title_bar_height);
        setTkBaseRootHolder(mRootHolder);
        initTitleBarView(mRootHolder.rel_tool_bar);
        initTitleControlView(this);
        initData();
        // commitNow attaches the shared-board fragment at once, before crateToolsPage and the rest
        // of the setup run.
        getSupportFragmentManager().beginTransaction().replace(R.id.wb_proto_genesis, faceShareFragment).commitNow();
        crateToolsPage(null);
        mRootHolder.rel_tool_bar.tk_line_name.setText(getString(R.string.tk_line, 1));
        OralUtil.getInstance().setContext(this);
        OralUtil.getInstance().setRootView(getWindow().getDecorView());
        CourseDialog.getInstance().setPopupWindowClick(new CourseDialog.PopupWindowClick() {
            public void choose_photo() {
                photoClickListener(1002);
            }

            public void take_photo() {
                cameraClickListener(1002);
            }

            public void chooseFile() {
                chooseClickFile();
            }

            // The file panel closed: its toggle is unchecked, and enabled again 100 ms later (as the tool case's).
            public void close_window() {
                titleBarView.cb_file_person_media_list.setChecked(false);
                titleBarView.cb_file_person_media_list.postDelayed(() -> titleBarView.cb_file_person_media_list.setEnabled(true), 100);
            }
        });
    }

    /** A room message's data (a map or a JSON string) as JSON text. */
    private static String json(Object data) {
        // Anything that is not a Map becomes text through String.valueOf, so null data gives
        // "null", which the JSONObject parses below reject with a caught JSONException.
        return data instanceof Map ? new JSONObject((Map) data).toString() : String.valueOf(data);
    }

    @Override
    public void onRemotePubMsg(String msgType, String msgName, long time, Object data, boolean inList, String fromUserId) {
        // The base class handles the message first; the branches below only add this room's
        // reactions.
        super.onRemotePubMsg(msgType, msgName, time, data, inList, fromUserId);
        if (msgName.equals("SpeechAssessment")) {
            OralUtil.getInstance().acceptAss(json(data), time);
        } else if (msgName.equals("UpdateTime")) {
            OralUtil.getInstance().isShowOralDialog(time);
        } else if (msgName.equals("switchLayout")) {
            try {
                // optInt keeps the current layout when nowLayout is missing, and unreadable data
                // leaves it unchanged.
                mLayoutState = new JSONObject(json(data)).optInt("nowLayout", mLayoutState);
            } catch (JSONException ignored) {
            }
        } else if (msgName.equals("LiveRoomNoticeInform")) {
            try {
                // A message without text gives "", which onClickNotice treats the same as null and
                // shows as no notice.
                notice = new JSONObject(json(data)).optString("text");
            } catch (JSONException ignored) {
            }
        } else if (msgName.equals("SyncEdit") && (inList || !TKUserUtil.isMyself(fromUserId))) {
            // the shared editor shows another's text (and on joining, the kept one); one's own typing is not echoed back
            try {
                // acceptSyncEdit opens the editor if needed and sets the text while its receiving
                // flag is on, so the text is not published again.
                ToolCaseMgr.getInstance().acceptSyncEdit(findViewById(android.R.id.content),
                        new JSONObject(json(data)).optString("text"));
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public void onRemoteDelMsg(String msgType, String msgName, Object data, boolean inList, long ts, String fromUserId) {
        super.onRemoteDelMsg(msgType, msgName, data, inList, ts, fromUserId);
        if (msgName.equals("LiveRoomNoticeInform")) {
            // Deleting the notice message clears it, so the notice dialog falls back to its
            // no-notice text.
            notice = null;
        }
    }

    @Override
    public void showTime() {
        super.showTime();
        // A negative local time shows as 0.
        titleBarView.updateClassTime(Math.max(0, TkLiveOperation.localTime));
    }

    @Override
    public void onShareMediaState(String userId, int state, Map<String, Object> map) {
        super.onShareMediaState(userId, state, map);
        // State 0 clears the attributes; any other state passes the map on.
        CourseDialog.getInstance().setShareMediaAttrs(state == 0 ? null : map);
    }

    @Override
    public void onUpdateAttributeStream(String id, long ts, boolean isPause, Map<String, Object> map) {
        super.onUpdateAttributeStream(id, ts, isPause, map);
        CourseDialog.getInstance().setShareMediaAttrs(map);
    }

    @Override
    public void onRoomJoin() {
        super.onRoomJoin();
        isJoinRoom = true;
        // The loading cover that showRefreshRoomLoading shows is hidden once the room is joined.
        mRootHolder.re_loading.setVisibility(View.GONE);
        // Only the teacher begins and ends the class.
        mRootHolder.rel_tool_bar.txt_class_begin.setVisibility(TKUserUtil.mySelf_isTeacher() ? View.VISIBLE : View.GONE);
        mRootHolder.rel_tool_bar.cb_control.setVisibility(TKUserUtil.mySelf_isTeacher() ? View.VISIBLE : View.GONE);
        // The three big-class buttons show only for a teacher in a room whose properties hold a
        // bigClassRoom object.
        if (TKUserUtil.mySelf_isTeacher() && TKRoomManager.getInstance().getRoomProperties().optJSONObject("bigClassRoom") != null) {
            for (int id : new int[]{R.id.txt_go_big_class, R.id.txt_list, R.id.txt_disband}) {
                findViewById(id).setVisibility(View.VISIBLE);
            }
        }
        // Users already on stage at joining get their tiles here. Later changes arrive through
        // onUserPropertyChanged, and addVideo ignores a peer that already has a tile.
        for (RoomUser user : TKRoomManager.getInstance().getUsers().values()) {
            if (user.getPublishState() > 0) {
                addVideo(user);
            }
        }
        do1vsnStudentVideoLayout();
    }

    @Override
    public void onUserPropertyChanged(RoomUser roomUser, Map<String, Object> map, String fromId) {
        super.onUserPropertyChanged(roomUser, map, fromId);
        // && binds tighter than ||. The method returns when publishstate is not among the changed
        // keys, or when this user's own state is now 0, so that own step off stage is not handled
        // below.
        if (!map.containsKey("publishstate") || TKUserUtil.isMyself(roomUser.getPeerId()) && roomUser.getPublishState() == 0) {
            return;
        }
        if (roomUser.getPublishState() > 0) {
            // onStageMyself runs only on this user's first step on stage, when no tile exists yet.
            // A later change, such as 1 to 3, keeps the tile and skips it.
            if (TKUserUtil.isMyself(roomUser.getPeerId()) && find(roomUser.getPeerId()) == null) {
                onStageMyself();
            }
            addVideo(roomUser);
            // find cannot be null here, because addVideo has just added the tile or found it
            // present. The volume status is refreshed for existing tiles too.
            find(roomUser.getPeerId()).setVolumeStatus(roomUser);
        } else {
            VideoItemToMany item = find(roomUser.getPeerId());
            if (item != null) {
                // The tile's video is stopped and its view removed before it leaves the list,
                // because doUnPlay does not touch videoItems.
                doUnPlay(item);
                videoItems.remove(item);
            }
        }
        do1vsnStudentVideoLayout();
    }

    /**
     * Linear search by peer id; returns null when the peer has no tile.
     */
    private VideoItemToMany find(String peerId) {
        for (VideoItemToMany item : videoItems) {
            if (item.peerid.equals(peerId)) {
                return item;
            }
        }
        return null;
    }

    private void addVideo(RoomUser user) {
        if (find(user.getPeerId()) != null) {
            return;
        }
        VideoItemToMany item = new VideoItemToMany(this);
        item.peerid = user.getPeerId();
        item.role = user.getRole();
        item.txt_name.setText(user.getNickName());
        item.setVolumeStatus(user);
        // The tile view is added at 0 x 0 and takes no room until its layout params are changed.
        mRootHolder.rel_control_layout.addView(item.parent, new RelativeLayout.LayoutParams(0, 0));
        item.parent.setOnClickListener(v -> showVideoTools(item));
        // For example, with tiles [student A], a teacher joining makes the list [teacher, student
        // A]. Other roles go at the end in the order they arrive.
        if (user.getRole() == 0) {
            videoItems.add(0, item);
        } else {
            videoItems.add(item);
        }
        TKRoomManager.getInstance().playVideo(user.getPeerId(), item.sf_video, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
    }

    /** The tile's tools, left of it (the strip is at the right). */
    private void showVideoTools(VideoItemToMany item) {
        // A student may open tools only on their own tile; a teacher may open them on any tile.
        if (!TKUserUtil.mySelf_isTeacher() && !TKUserUtil.isMyself(item.peerid)) return;
        TkVideoToolsDialogFragment tools = new TkVideoToolsDialogFragment();
        tools.setOnCallbackListener(new VideoClickCallListenerImpl() {
            @Override
            public void onSendGift(int num, Trophy trophy, HashMap<String, RoomUser> peerMap, boolean isUndefined) {
                TkLiveOperation.getInstance().sendGift(peerMap, trophy, LargeClassRoomActivity.this);
            }

            @Override
            public void onAllResetClick() {
                onAllReset();
            }
        });
        // The tile's window position and height, with TOP | RIGHT gravity, go into the dialog's
        // bundle together with the tile's video state, the layout state and the peer id.
        int[] at = new int[2];
        item.parent.getLocationInWindow(at);
        tools.showDialog(getSupportFragmentManager(), tools.setBundle(item.videoState, mLayoutState, at[0], at[1], item.parent.getHeight(),
                Gravity.TOP | Gravity.RIGHT, item.peerid, "only"), TkVideoToolsDialogFragment.class.getName());
    }

    public void doUnPlay(VideoItemToMany item) {
        // The video is stopped before the view is detached. The tile stays in videoItems, so
        // callers must remove it from the list themselves.
        TKRoomManager.getInstance().unPlayVideo(item.peerid);
        if (item.parent.getParent() instanceof ViewGroup) {
            ((ViewGroup) item.parent.getParent()).removeView(item.parent);
        }
    }

    private void unPlayAll() {
        // doUnPlay does not change the list, so looping first and clearing afterwards avoids a
        // ConcurrentModificationException.
        for (VideoItemToMany item : videoItems) {
            doUnPlay(item);
        }
        videoItems.clear();
    }

    /** The users on stage in the strip at the right, the chat left of it (not under it); the board takes the rest. */
    public void do1vsnStudentVideoLayout() {
        // With no tiles the strip layout is not called, and the margin below drops to 0.
        if (!videoItems.isEmpty()) {
            TkVideoLeftAndRightLayout.getInstance().onChangeVideoRight(videoItems);
        }
        // (in the live view's place, off stage, the chat lies at the right of its column, and the column left of the strip)
        View beside = mRootHolder.tkChatView.getParent() == mRootHolder.rel_control_layout ? mRootHolder.tkChatView : (View) mRootHolder.tkChatView.getParent();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mRootHolder.tkChatView.getLayoutParams();
        // The chat's own right margin is reset first, so when beside is its parent column the
        // margin is not applied twice.
        lp.rightMargin = 0;
        mRootHolder.tkChatView.setLayoutParams(lp);
        lp = (ViewGroup.MarginLayoutParams) beside.getLayoutParams();
        // Right margin = strip width + 2 * allMargin, plus 2 * heightStatusBar when isHaiping. For
        // example, 300 + 2 * 10 = 320, or 320 + 2 * 24 = 368 with isHaiping.
        lp.rightMargin = videoItems.isEmpty() ? 0 : TkVideoLeftAndRightLayout.getInstance().getTeaWidth() + allMargin * 2 + (isHaiping ? heightStatusBar * 2 : 0);
        beside.setLayoutParams(lp);
    }

    public void setChatLayoutParams() {
        ViewGroup.LayoutParams lp = mRootHolder.tkChatView.getLayoutParams();
        // The chat takes a quarter of mScreenValueWidth; for example, 1920 gives 480.
        lp.width = mScreenValueWidth / 4;
        mRootHolder.tkChatView.setLayoutParams(lp);
    }

    public void removeVideoFragment() {
        if (videofragment != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity's state
            // was saved. The field is set to null, so a second call does nothing.
            getSupportFragmentManager().beginTransaction().remove(videofragment).commitAllowingStateLoss();
            videofragment = null;
        }
    }

    public void removeMovieFragment() {
        if (movieFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(movieFragment).commitAllowingStateLoss();
            movieFragment = null;
        }
    }

    /** zoom: the board takes the chat's room too. */
    public void setWhiteBoardNarrow(boolean zoom) {
        isZoom = zoom;
        // Zoom only hides the chat; the tiles and their margins are left as they are.
        mRootHolder.tkChatView.setVisibility(zoom ? View.GONE : View.VISIBLE);
    }

    /** Class over: everyone leaves the stage. */
    public void acceptSignalingClassOver() {
        // After unPlayAll the list is empty, so the relayout resets the chat margin to 0.
        unPlayAll();
        do1vsnStudentVideoLayout();
        mRootHolder.rel_tool_bar.txt_class_begin.setText(R.string.tk_class_begin);
    }

    /** This user came on stage: the photo upload is offered. */
    public void onStageMyself() {
        mRootHolder.rel_tool_bar.cb_choose_photo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickNotice() {
        // as the live room shows it (RenneLixActivity.showLiveNoticeDialog)
        TKVLiveNoticeDialog dialog = new TKVLiveNoticeDialog();
        // A null or empty notice shows the no-notice text; the title is empty.
        dialog.setContent("", TextUtils.isEmpty(notice) ? getString(R.string.tklive_not_notice) : notice);
        dialog.showDialog(getSupportFragmentManager(), null);
    }

    @Override
    public void onClickFileList() {
    }

    @Override
    public void onClickMemberList(boolean isChecked) {
        if (isChecked) {
            // Made once and reused on later checks; unchecking closes it.
            if (memberListPopupWindowUtils == null) {
                memberListPopupWindowUtils = new MemberListPopupWindowUtils();
            }
            // On dismiss the toggle is unchecked, and enabled again 100 ms later (as the tool case's).
            memberListPopupWindowUtils.showPopupWindow(this, titleBarView.re_top_right, () -> {
                titleBarView.cb_member_list.setChecked(false);
                titleBarView.cb_member_list.postDelayed(() -> titleBarView.cb_member_list.setEnabled(true), 100);
            });
        } else if (memberListPopupWindowUtils != null) {
            memberListPopupWindowUtils.dismissPopupWindow();
        }
    }

    @Override
    public void onClickToolCase(boolean isChecked) {
    }

    @Override
    public void onClickSetting(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            // The eye-protection toggle of the settings popup drives the title bar's toggle.
            SettingPopupWindow.getInstance().showPopupWindow(this, button, (b, checked) -> titleBarView.eye_protection.setChecked(checked));
            // its eye protection as the title bar's, which may have been turned since
            SettingPopupWindow.getInstance().eyemode_iv.setChecked(titleBarView.eye_protection.isChecked());
        }
    }

    @Override
    public void onClickUploadFile(boolean isChecked) {
        if (isChecked) {
            // On dismiss the toggle is unchecked, and enabled again 100 ms later (as the tool case's).
            titleBarView.cb_choose_photo.setEnabled(false);
            UploadPhotoPopupWindowUtils.getInstance().setOnDismissListener(() -> {
                titleBarView.cb_choose_photo.setChecked(false);
                titleBarView.cb_choose_photo.postDelayed(() -> titleBarView.cb_choose_photo.setEnabled(true), 100);
            });
        }
    }

    @Override
    public void onClickSpeedMode(boolean isChecked) {
        setWhiteBoardNarrow(isChecked);
    }

    @Override
    public void onClickStartClass() {
        mRootHolder.rel_tool_bar.txt_class_begin.setText(R.string.tk_class_end);
    }

    @Override
    public void onClickExitActivity() {
        unPlayAll();
        // The tiles are stopped first, then every popup is closed, and the tool case is cleared
        // with all set.
        hidePopupWindow(true, true);
        ToolCaseMgr.getInstance().cleanData(true);
    }

    @Override
    public void showRefreshRoomLoading() {
        mRootHolder.re_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRemindClassEndDialog() {
        confirmEndClass(R.string.tk_class_end_remind);
    }

    @Override
    public void showClassDissMissDialog() {
        confirmEndClass(R.string.tk_class_end_sure);
    }

    /** On OK the class ends for everyone. */
    private void confirmEndClass(int message) {
        // Only OK acts: the dialog closes, and deleting the ClassBegin message for everyone ends
        // the class. Cancel just closes it.
        Tools.showDialog(this, R.string.remind, getString(message), dialog -> {
            dialog.dismiss();
            TKRoomManager.getInstance().delMsg("ClassBegin", "ClassBegin", RoomPubMsgToIdUtil.getInstance().getToAll(), null);
        });
    }

    /** A refused camera is explained, with a way to the app's settings, as in the live room. */
    @Override
    public void checkCamera() {
        TkLiveCheck.getInstance().checkCamera(this);
    }

    @Override
    public void checkMicrophone() {
    }

    @Override
    public void setChangeUerPropertyAudio(String state) {
        // Tools.isTure turns the state into a flag: "true" in any case, or "1", gives true;
        // anything else, null included, gives false.
        TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf_peerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "hasaudio", Tools.isTure(state));
    }

    @Override
    public void setChangeUerPropertyVideo(String state) {
        TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf_peerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "hasvideo", Tools.isTure(state));
    }

    @Override
    public void setSettingBtnUi(CompoundButton button) {
        button.setChecked(false);
    }

    @Override
    public void hidePopupWindow(boolean hideTools, boolean hideAll) {
        // The settings popup is always closed; the all-action popup only when hideAll is set.
        SettingPopupWindow.getInstance().dissmis();
        if (hideAll && allActionPopupView != null) {
            allActionPopupView.dismiss();
        }
    }

    @Override
    public void setPopupWindowVisibilityWithShareScreen(int visibility) {
        mRootHolder.rel_tool_bar.setVisibility(visibility);
    }

    @Override
    public void sendDismissPopRemoteMsgWithShareScreen() {
        hidePopupWindow(true, true);
    }

    @Override
    public void onAllMute(boolean mute) {
        for (VideoItemToMany item : videoItems) {
            RoomUser user = TKRoomManager.getInstance().getUser(item.peerid);
            // Only role 2 users are changed, and publish states 2 and 3 count as with video.
            // Muting gives 2 to states 2 and 3 and 4 to the others, so 3 becomes 2 and 1 becomes
            // 4. Unmuting gives 3 or 1 in the same way, so 2 becomes 3 and 4 becomes 1.
            if (user != null && user.getRole() == 2) {
                boolean video = user.getPublishState() == 2 || user.getPublishState() == 3;
                TKRoomManager.getInstance().changeUserProperty(item.peerid, RoomPubMsgToIdUtil.getInstance().getToAll(), "publishstate", mute ? (video ? 2 : 4) : (video ? 3 : 1));
            }
        }
    }

    @Override
    public void onAllTurnPage(boolean allow) {
        // The body is joined as a string, for example {"allTurnPage":true} or
        // {"allTurnPage":false}.
        TKRoomManager.getInstance().pubMsg("allTurnPage", "allTurnPage", RoomPubMsgToIdUtil.getInstance().getToAll(),
                "{\"allTurnPage\":" + allow + "}", true, null, null);
    }

    @Override
    public void onAllReset() {
        // A reset from the tile tools only re-runs the strip and chat layout.
        do1vsnStudentVideoLayout();
    }
}
