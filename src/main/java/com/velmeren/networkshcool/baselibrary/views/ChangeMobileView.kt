package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.ServerInfo

/** Results of ChangeMobilePresenter: server info, code sending and the account checks. */
interface ChangeMobileView {
    fun serverinfo(info: ServerInfo?)

    fun smsCallback(isok: Boolean, respmsg: String?)

    fun checkMobileCallback(success: Boolean, exists: Boolean, msg: String?)
}
