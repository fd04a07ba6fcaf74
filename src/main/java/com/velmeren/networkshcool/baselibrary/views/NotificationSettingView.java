/*
 * Notification settings callbacks, all with empty defaults, so implementers override only what
 * they need: the settings result, default settings, or an int failure code.
 */
package com.velmeren.networkshcool.baselibrary.views;

import com.velmeren.networkshcool.baselibrary.entity.NotificationEntity;

public interface NotificationSettingView extends IBaseView {

    /**
     * 通知设置
     * @param datas
     */
    default void  setNotificationSetting(NotificationEntity datas){}

    /**
     * 通知设置默认数据回调
     * @param datas
     */
    default void  getNotificationSettingDefault(NotificationEntity datas){}

    /**
     * 获取通知设置失败回调
     * @param response
     */
    default void getNotificationSettingFailure(int response){}
}
