// Stand-in for the live-room SDK's room observer (com.velmeren.room.TKRoomManagerObserver).
package com.velmeren.room;

import com.velmeren.media.entity.RtcStats;
import com.velmeren.media.entity.TK_AUDIO_STATE;
import com.velmeren.media.entity.TK_VIDEO_STATE;
import com.velmeren.room.entity.RoomUser;
import com.velmeren.room.entity.TK_RECORD_STATE;
import com.velmeren.room.entity.TkAudioStatsReport;
import com.velmeren.room.entity.TkVideoStatsReport;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface TKRoomManagerObserver {
    void onRoomJoined();
    void onRoomLeaved();
    void onConnectionLost();
    void onError(int errCode, String errMsg);
    void onWarning(int warningCode);
    void onInfo(int what, String extra);
    void onUserJoined(RoomUser user, boolean inList);
    void onUserJoinedOnlyIM(RoomUser user);
    void onUserLeft(RoomUser user, int reason);
    void onUserPropertyChanged(RoomUser user, Map<String, Object> changeProperty, String fromId);
    void onUserVideoStatus(String peerId, int status, String userId);
    void onUserVideoStatus(String peerId, int status);
    void onUserAudioStatus(String peerId, int status);
    void onKickedout(JSONObject message);
    void onKickout(RoomUser operator, String action, int id, String message, boolean fromId);
    void onMessageReceived(RoomUser user, String msgId, JSONObject message, long ts);
    void onRemotePubMsg(String msgID, String msgName, long ts, Object data, boolean inlist, String fromID, String associatedMsgID, String associatedUserID, JSONObject extensionObject);
    void onRemotePubMsg(String msgID, String msgName, long ts, Object data, boolean inlist, String fromID, String associatedMsgID, String associatedUserID);
    void onRemotePubMsg(String msgID, String msgName, long ts, String data, boolean inlist, String fromID, String associatedMsgID, String associatedUserID);
    void onRemoteDelMsg(String msgID, String msgName, long ts, Object data, boolean inlist, String fromID, String associatedMsgID, String associatedUserID, JSONObject extensionObject);
    void onRemoteDelMsg(String msgID, String msgName, long ts, Object data, boolean inlist, String fromID, String associatedMsgID, String associatedUserID);
    void onRemoteDelMsg(String msgID, String msgName, long ts, String data, boolean inlist, String fromID, String associatedMsgID, String associatedUserID);
    void onUpdateAttributeStream(String peerId, long pubTime, boolean isPause, HashMap<String, Object> message);
    void onShareMediaState(String peerId, int state, Map<String, Object> attribute);
    void onShareScreenState(String peerId, int state, Map<String, Object> attribute);
    void onShareFileState(String peerId, int state, Map<String, Object> attribute);
    void onAudioVolume(String peerId, int volume);
    void onAudioRoomSwitch(String peerId, boolean enabled);
    void onVideoStatsReport(String peerId, TkVideoStatsReport stats);
    void onAudioStatsReport(String peerId, TkAudioStatsReport stats);
    void onRtcStatsReport(RtcStats rtcStats);
    void onFirstVideoFrame(String peerId, int elapsed, int width, int height);
    void onFirstVideoFrame(String peerId, int width, int height, int rotation, String userId);
    void onFirstAudioFrame(String peerId, int elapsed);
    void onVideoStateChange(String peerId, String userId, TK_VIDEO_STATE state);
    void onAudioStateChange(String peerId, TK_AUDIO_STATE state);
    void onNetworkQuality(int quality, long delay);
    void onMediaError(int errorCode, String errorMsg);
    void onGroupJoined(List<RoomUser> userList);
    void onGroupExited();
    void onRoomServerRecordStateChange(TK_RECORD_STATE state, String recordId, String filePath, String errorMessage);
    void onRoomServerRecordStateChange(TK_RECORD_STATE state, String recordId, HashMap<String, Object> statusCodes);
    void onVideoDeviceStateChanged(String serial, int state);
    void onVideoDeviceDisableStateChanged(String targetUid, boolean state);
    void onGetRoomUsersBack(int code, ArrayList<RoomUser> roomUserList);
    void onGetRoomUserNumBack(int code, int number);
    void onGetStreamStatus(int code, JSONObject message);
    void onGetRoomPullUrlList(String message);
}
