/*
 * Activity base that backs IBaseView with an MKLoadingDialog. When such an activity is a
 * BaseSubscriber's context, the subscriber's loading calls show and hide this dialog. After
 * setEditText has named a field, every touch-down also shows or hides the soft keyboard.
 */
package com.velmeren.networkshcool.baselibrary.base

import android.os.Bundle
import android.view.MotionEvent
import android.widget.EditText
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKLoadingDialog
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.views.IBaseView

/**
 * Layout-id screen with a presenter-driven loading dialog. The dialog exists before initUiView, so
 * a subclass may replace it there.
 */
abstract class BaseMvpActivity<P> : BaseActivity(), IBaseView {

    lateinit var mLoadingDialog: MKLoadingDialog

    private var mEditText: EditText? = null

    override fun onBeforeSetContentLayout() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate, which runs initUiView, initData and initListener. A
        // subclass that used the dialog there would otherwise hit an unset lateinit.
        mLoadingDialog = MKLoadingDialog(this)
        super.onCreate(savedInstanceState)
        PublicPracticalMethodFromJAVA.getInstance()
            .transparentStatusBar(this, true, true, android.R.color.white)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Keeps the dialog from being left showing once the activity is destroyed.
        mLoadingDialog.hideLoading()
    }

    override fun showLoading() {
        mLoadingDialog.showLoading()
    }

    override fun hideLoading() {
        mLoadingDialog.hideLoading()
    }

    override fun hideSuccessLoading() {
        mLoadingDialog.hideSuccessLoading()
    }

    override fun showFailed() {
        mLoadingDialog.showFailed()
    }

    /**
     * Until this is called, dispatchTouchEvent leaves the keyboard alone.
     */
    fun setEditText(editText: EditText) {
        this.mEditText = editText
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A tap outside the focused field hides the keyboard, a tap on it shows it.
        if (null != mEditText && ev.action == MotionEvent.ACTION_DOWN) {
            if (KeyBoardUtil.getInstance().isShouldHideKeyboard(currentFocus, ev)) {
                KeyBoardUtil.getInstance().hideKeyBoard(this, mEditText)
            } else {
                KeyBoardUtil.getInstance().showKeyBoard(this, mEditText)
            }
        }
        // The keyboard handling never consumes the event, so it always reaches the views.
        return super.dispatchTouchEvent(ev)
    }
}
