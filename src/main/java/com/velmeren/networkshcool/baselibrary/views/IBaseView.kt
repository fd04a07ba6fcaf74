package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.InterimToken
import com.velmeren.networkshcool.baselibrary.entity.UploadEntity
import com.velmeren.networkshcool.baselibrary.entity.UserCompany
import java.util.concurrent.ConcurrentHashMap

/**
 * Callbacks every MVP view may get from its presenter; all are empty by default, so a view
 * overrides only those it shows.
 */
interface IBaseView {
    fun showLoading() {}

    fun hideLoading() {}

    fun hideSuccessLoading() {}

    fun showFailed() {}

    fun uploading(uploadMap: ConcurrentHashMap<String, UploadEntity>) {}

    fun onCompanyList(list: MutableList<UserCompany>?) {}

    fun interimToken(token: InterimToken) {}

    fun onToastFailed(msg: String?) {}
}
