/*
 * Callbacks that the live-room model makes on the live screen. Each one is a default method with
 * an empty body, so a screen overrides only the events it reacts to, and any other call does
 * nothing. The interface holds no state, so it places no order on the calls.
 */
package com.rennelix.ui.ViewModelInterfaces;

import com.rennelix.entity.QuestionNairInBean;
import com.velmeren.room.entity.RoomUser;

import org.json.JSONObject;

/** What the live-room model asks of the live screen; a screen overrides what it shows. */
public interface RenneLixViewInterface {
    default void answerResult() {}
    default void getUserListResult() {}
    default void isSHowFloatView(boolean isSHow) {}
    default void isShowHandLianMai(boolean isHide) {}
    default void onAcceptClassBegin() {}
    /**
     * A single callback both adds and removes a tile: toAdd chooses which, and the id and mode are
     * passed through unchanged.
     */
    default void onAddDelVideoView(String id, String mode, boolean toAdd) {}
    default void onBanChat() {}
    default void onChangeFloatView(boolean isShow) {}
    default void onChangeMainView(boolean isShow, String peerid) {}
    default void onChangeViewPagerOnScroll(boolean canScroll) {}
    default void onChangeWbBg(String url) {}
    default void onChangeWhiteBoardSize() {}
    default void onChangeWhiteBoardZoomScroll() {}
    default void onChatListImageClick(String url) {}
    default void onConnectionLost() {}
    default void onDelClassBegin() {}
    /**
     * Besides naming the tile, the caller sends two flags: isRemove and isInvalidate choose what
     * the screen does with that drawing layer.
     */
    default void onDelVideoPaint(double parentIndex, boolean isRemove, boolean isInvalidate) {}
    default void onDisableQuestion(boolean isHidden) {}
    default void onHandDown() {}
    default void onIMRefresh(boolean isMain) {}
    default void onIsShowTkWjDialog(QuestionNairInBean questionNaire, boolean isShow) {}
    default void onLikeNumUpdate(int like) {}
    default void onMyQaListSuccess(boolean isMyQA) {}
    default void onPlayMedia(String perid, boolean isPlayMp3) {}
    default void onPlayUserLive(String peerId, String userId, boolean videoOn) {}
    default void onPreLoadCourse() {}
    default void onPublishQaListSuccess(boolean moreData, boolean isQA) {}
    default void onReFreshLiveUVPV() {}
    default void onRtcAudioState(String userid, int audio_open) {}
    default void onRtcVideoState(String userId, int state, String type) {}
    default void onSelectImFilter(boolean selectAll) {}
    default void onSendQaFailure() {}
    default void onShowPutAwayView() {}
    default void onTimerStatus(boolean start) {}
    default void onUserJoin(RoomUser user) {}
    default void openPhotoSend(int chatSelectImage) {}
    default void setLiveRotate() {}
    /**
     * The screen receives the question data as raw JSON together with the countdown, the sender's
     * role flag and the signalling command, and isVisible tells it whether to show the dialog or
     * hide it.
     */
    default void showLiveAnserDialog(JSONObject data, long countdown, boolean isTeacher, String cmd, boolean isVisible) {}
    default void showLiveNoticeDialog() {}
    default void showLiveSignDialog() {}
    default void showTime() {}
}
