package com.velmeren.networkshcool.baselibrary.ui.activities

import com.velmeren.networkshcool.baselibrary.presenters.CloudDiskPresenter

/** New-folder name from EditInputDialog: creates the folder in the folder the cloud disk shows. */
class CloudDiskActivityOnClick21(private val activity: CloudDiskActivity) : (String) -> Unit {
    override fun invoke(name: String) {
        CloudDiskPresenter(activity, activity).onCreateNewFiles(name, activity.mYdirId, activity.submitWay)
    }
}
