/*
 * Builds a tracking URL for one user-interface event and sends it as a GET request through
 * HttpHelp. Each call reads fresh values for the time, room serial, user id, nickname, room type,
 * device model, OS release and role. The version, company id and action come from static fields.
 * Both response callbacks have empty bodies, so nothing flows back to the caller.
 */
package com.rennelix.utils;

import android.os.Build;

import com.talmeno.http.HttpHelp;
import com.talmeno.http.ResponseCallBack;
import com.rennelix.room.TkLiveInfo;
import com.velmeren.room.TKRoomManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class AliYunBuryingPoint {

    private static final String APIVersion = "0.6.0";//阿里云版本号
    private static String companyId = "10076";
    private static String action = "click"; //事件类型
    /**
     * Read again on every event from the user TKRoomManager returns at that moment, so a later
     * change of the local user's role shows up in events sent afterwards.
     */
    private static String role; // 房间内角色


    /**
     * @param item 具体的事件
     * @description 事件阿里云统计
     */
    public static void BuryingPointEvent(String item) {
        // Parameters are URL-encoded and concatenated in a fixed order; apart from the values read at
        // call time, item is the only part that differs between calls.
        role = TKRoomManager.getInstance().getMySelf().getRole() + "";
        String getUrl = "https://tracking.example/logstores/user-op/track?" +//日志库实时日志服务
                "APIVersion=" + APIVersion + //sdk的版本号
                "&ts=" + getUTCTimeStr() +  //时间戳
                "&serial=" + encode(getCurrentSerial()) + //房间号
                "&companyid=" + companyId + //公司ID
                "&userid=" + encode(getUserId()) + //用户ID
                "&action=" + action + //事件类型
                "&item=" + encode(item) +  //具体的事件
                "&name=" + encode(getUserNickName()) + //用户的昵称
                "&device_type=" + encode(getSystemModelType()) + //设备型号
                "&role=" + encode(role) + //房间内角色
                "&room_type=" + getRoomType() + //房间的类型
                "&os=" + encode(getPhoneSystemVersion());// 设备版本号
        // Goes through the shared HttpHelp instance; neither the response nor a failure reaches
        // the caller of BuryingPointEvent.
        HttpHelp.getInstance().onGet(getUrl, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {

            }

            @Override
            public void failure(int statusCode, Throwable throwable, JSONObject errorResponse) {

            }
        });
    }

    /**
     * UTC时间字符串，精度为毫秒。
     */
    private static String getUTCTimeStr() {
        Calendar mCalendar = Calendar.getInstance();
        // 时区转换为UTC时区
        mCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        // getTimeInMillis is milliseconds since the epoch, turned into a decimal string (a
        // 13-digit value) for the ts parameter.
        return mCalendar.getTimeInMillis() + "";
    }

    /**
     * 获取房间号
     */
    private static String getCurrentSerial() {
        return TkLiveInfo.getInstance().getSerial();
    }

    /**
     * 获取用户id
     */
    private static String getUserId() {
        return TKRoomManager.getInstance().getMySelf().getPeerId();
    }

    /**
     * 获取用户名称
     */
    private static String getUserNickName() {
        return TKRoomManager.getInstance().getMySelf().getNickName();
    }

    /**
     * Room_type 房间类型
     */
    private static int getRoomType() {
        return TkLiveInfo.getInstance().getRoomType(); //传房间模式
    }

    /**
     * 手机型号的获取
     */
    private static String getSystemModelType() {
        return Build.MODEL; // 手机型号
    }

    /**
     * 手机系统版本号
     */
    private static String getPhoneSystemVersion() {
        return Build.VERSION.RELEASE; // 设备版本号
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

}
