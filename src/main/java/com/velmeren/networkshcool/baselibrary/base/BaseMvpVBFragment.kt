/*
 * Fragment counterpart of the presenter-backed base activity. It builds a loading dialog from
 * mContext in onCreate and routes the IBaseView loading and failure callbacks to it. Each callback
 * is guarded by an isInitialized check, so calls made before onCreate do nothing.
 */
package com.velmeren.networkshcool.baselibrary.base

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.velmeren.networkshcool.baselibrary.presenters.BasePresenter
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKLoadingDialog
import com.velmeren.networkshcool.baselibrary.views.IBaseView

abstract class BaseMvpVBFragment<VB : ViewBinding, T : BasePresenter<*>>  : BaseVBFragment<VB>(),
    IBaseView {

    private lateinit var mLoadingDialog: MKLoadingDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog is built right after super.onCreate returns. Unlike the activity base,
        // nothing here hides the dialog on destroy.
        mLoadingDialog = MKLoadingDialog(mContext)
    }

    override fun showLoading() {
        if (this::mLoadingDialog.isInitialized) {
            mLoadingDialog.showLoading()
        }
    }

    override fun hideLoading() {
        if (this::mLoadingDialog.isInitialized) {
            mLoadingDialog.hideLoading()
        }
    }

    override fun hideSuccessLoading() {
        if (this::mLoadingDialog.isInitialized) {
            mLoadingDialog.hideSuccessLoading()
        }
    }

    override fun showFailed() {
        if (this::mLoadingDialog.isInitialized) {
            mLoadingDialog.showFailed()
        }
    }

}
