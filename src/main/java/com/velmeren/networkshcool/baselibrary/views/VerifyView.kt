package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.LoginEntity
import com.velmeren.networkshcool.baselibrary.entity.ServerInfo
import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity

/**
 * Results of VerifyPresenter: server info (null when it could not be read), code sending, login,
 * identity switch and unbinding.
 */
interface VerifyView {
    fun serverinfo(info: ServerInfo?)

    fun smsCallback(isok: Boolean, respmsg: String?)

    fun passwordLoginCallback(isok: Boolean, loginEntity: LoginEntity?, respmsg: String?)

    fun passwordLoginCallbackPS(isok: Boolean, respdata: String?, respmsg: String?)

    fun changeloginidentityCallback(isok: Boolean, userIdentityEntity: UserIdentityEntity?, respmsg: String?)

    fun unbindCallback(isok: Boolean, respmsg: String?)
}
