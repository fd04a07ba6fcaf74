/*
 * Decides, from the room's publish list and its video limit, whether a role-2 user can still show
 * video. Both checks call getUserPublishStateList and then read the static
 * TkLiveSession.publishState list. They count publishers whose role is not 0 or 1 and compare the
 * slots getMaxVideo leaves against a threshold.
 */
package com.rennelix.utils;

import android.text.TextUtils;

import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveSession;
import com.velmeren.room.entity.RoomUser;

public class MaxVideoUtil {
    /**
     * 是否只显示主摄像头
     * @param roomUser 当前用户
     * @return 是否超出限制，只显示主摄像头
     */
    public static boolean isOnlyShowMainCamer(RoomUser roomUser){
        TkLiveSession.getInstance().getUserPublishStateList();
        int num = 0;
        // size minus the count of role-0 and role-1 entries gives the other publishers, which take
        // up slots.
        int size = TkLiveSession.publishState.size();
        for (int i = 0; i < size; i++) {
            int role = TkLiveSession.publishState.get(i).getRole();
            if (role == 0 || role == 1) {
                num++;
            }
        }
        // True only for a role-2 user with both camera names set when at most one slot remains.
        // For example, max video 6 with 7 publishers, 2 of them role 0 or 1, leaves 6 - 5 = 1, so
        // only the main camera is shown.
        return (roomUser != null) &&
                (roomUser.getProperties() != null) &&
                (roomUser.getProperties().containsKey("tk_maincamera")) &&
                (roomUser.getProperties().get("tk_maincamera") != null) &&
                (!TextUtils.isEmpty((String) roomUser.getProperties().get("tk_maincamera"))) &&
                (roomUser.getProperties().containsKey("tk_vicecamera")) &&
                (roomUser.getProperties().get("tk_vicecamera") != null) &&
                (!TextUtils.isEmpty((String) roomUser.getProperties().get("tk_vicecamera"))) &&
                (TkLiveInfo.getInstance().getMaxVideo() - (size - num) <= 1) &&
                (roomUser.getRole() == 2);
    }
    /**
     * 是否达到视频上限
     * @return 是否超出限制
     */
    public static boolean isAchieveMaxVideo(RoomUser roomUser){
        TkLiveSession.getInstance().getUserPublishStateList();

        int num = 0;

        int size = TkLiveSession.publishState.size();

        for (int i = 0; i < size; i++) {
            int role = TkLiveSession.publishState.get(i).getRole();
            if (role == 0 || role == 1) {
                num++;
            }
        }

        // True once no slot remains for a role-2 user; unlike isOnlyShowMainCamer, roomUser must
        // not be null here.
        return TkLiveInfo.getInstance().getMaxVideo() - (size - num) <= 0 && roomUser.getRole() == 2;
    }
}
