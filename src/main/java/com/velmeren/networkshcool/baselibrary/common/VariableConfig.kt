/*
 * Keeps app-wide settings in one singleton: codes for verification-code purposes and login stages,
 * default country values, version-check values and color hex strings. It also holds three mutable
 * @JvmField vars (CODE_TYPE, login_process, checkIdentityFlag). These act as process-wide shared
 * state that Java code reads and writes as plain static fields.
 */
package com.velmeren.networkshcool.baselibrary.common

import com.velmeren.networkshcool.BuildConfig

object VariableConfig {

    object UrlPathHelp {
        const val TEACHERS_STUDENTS = MKHttpConfigs.BASE_TEA_STU
    }

    // 验证码用途，0 为登录：StringUtils.getEmailDes
    const val CODE_RESETPWD = 1
    const val CODE_CHANGEEMAIL = 2
    const val CODE_UNBINDEMAIL = 3
    @JvmField
    var CODE_TYPE = 0

    // 登录流程
    const val login_process_normal = 0
    const val login_process_changemobile = 1
    const val login_process_changepassword = 2
    /**
     * Starts at login_process_normal, so a fresh process begins in the normal login stage.
     */
    @JvmField
    var login_process = login_process_normal

    @JvmField
    var checkIdentityFlag = false

    // 默认国家地区
    const val default_locale = "CN"
    const val default_localecode = "86"
    const val default_localename = "China"

    // 版本更新
    const val versionUpdateVersion = BuildConfig.VERSION_NAME
    const val versionUpdateUrl = MKHttpConfigs.BASE_USER + "v1/version/check"

    // 颜色
    const val color_btn = "#F5F6F7"
    const val color_button_selected = "#0F77F0"
    const val color_button_unselected = "#9FC8F9"
    const val color_inputbox_focus_bg = "#0F77F0"
    const val color_inputbox_unfocus_bg = "#E5E5E5"
    const val color_networkshcool_0f0F77F0 = "#0F0F77F0"
    const val color_text_selected = "#FFFFFF"
    const val color_transparent_bg = "#00000000"
}
