package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.NetworkDiskEntity

/** Cloud disk results: listings, the 403 of a company disk, changes and the upload size limit. */
interface CloudDistView : IBaseView {
    fun onSuccessCloudDiskList(t: NetworkDiskEntity)

    fun onSuccessCloudDiskListForSearch(t: NetworkDiskEntity)

    fun onErrorNoPermission(companyId: Int)

    fun onRefreshList()

    fun onIntentFiles(maxFilesizes: String?)

    fun onDelSuccess()
}
