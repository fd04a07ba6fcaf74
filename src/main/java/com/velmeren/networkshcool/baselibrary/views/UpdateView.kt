package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.UpdateInfo

/** The update check's answer, null when it failed; called on the HTTP thread. */
interface UpdateView : IBaseView {
    fun onUpdateInfo(updateInfo: UpdateInfo?)
}
