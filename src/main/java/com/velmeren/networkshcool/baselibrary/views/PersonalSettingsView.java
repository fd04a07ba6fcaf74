/*
 * Personal settings callbacks with empty defaults: logout and user info results carry a success
 * flag and a raw response, plus an eye protection toggle.
 */
package com.velmeren.networkshcool.baselibrary.views;

import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity;

public interface PersonalSettingsView {

    /**
     * 退出登录
     */
    default void  logoutCallback(boolean isSuccess,String response){}

    /**
     * 用户详细信息
     */
    default void  userInfoCallback(boolean isSuccess,UserInfoEntity userInfo,String response){}

    /**
     * 护眼模式是否显示
     */
    default void eyeProtectionCallback(boolean isOpen){}
}
