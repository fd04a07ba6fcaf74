/*
 * Base activity for presenter-backed screens with view binding. On create it makes the status bar
 * transparent and builds a loading dialog, which the IBaseView callbacks then drive. Each
 * callback, and onDestroy, first checks that the dialog was initialized, so calls made before it
 * exists are ignored. Once a subclass registers an EditText through setEditText, each touch-down
 * also hides or shows the soft keyboard.
 */
package com.velmeren.networkshcool.baselibrary.base

import android.os.Bundle
import android.view.MotionEvent
import android.widget.EditText
import androidx.viewbinding.ViewBinding
import com.velmeren.networkshcool.baselibrary.presenters.BasePresenter
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKLoadingDialog
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.views.IBaseView

abstract class BaseMvpVBActivity<VB : ViewBinding, T : BasePresenter<*>> : BaseVBActivity<VB>(),
    IBaseView {

    override fun onBeforeSetContentLayout() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PublicPracticalMethodFromJAVA.getInstance()
            .transparentStatusBar(this, true, true, android.R.color.white)
        // The dialog is created only after super.onCreate returns, so any loading call that runs
        // during the parent's onCreate finds it uninitialized and does nothing.
        mLoadingDialog = MKLoadingDialog(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the dialog here so it is not left showing when the activity is destroyed.
        if (this::mLoadingDialog.isInitialized) {
            mLoadingDialog.hideLoading()
        }
    }

    lateinit var mLoadingDialog: MKLoadingDialog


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

    private var mEditText: EditText? = null


    fun setEditText(editText: EditText) {
        this.mEditText = editText
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is handled, and only after setEditText. The event is always passed on
        // to super afterwards, so normal dispatch continues.
        if (null != mEditText && ev.action == MotionEvent.ACTION_DOWN) {
            //获取当前获得焦点的View
            val v = currentFocus
            if (KeyBoardUtil.getInstance().isShouldHideKeyboard(v, ev)) {
                //调用方法判断是否需要隐藏键盘
                KeyBoardUtil.getInstance().hideKeyBoard(this, mEditText)
            } else {
                KeyBoardUtil.getInstance().showKeyBoard(this, mEditText)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

}
