/*
 * Presents a full-width action sheet at the bottom of the screen with edit, delete and share
 * buttons plus a cancel button. Each action button runs the callback registered through
 * setListener and then dismisses the dialog. Until setListener is called, those callbacks do
 * nothing. setItemContentList can relabel the buttons and hide the ones it does not use, and
 * setDelectTextColor recolours the delete button.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.velmeren.networkshcool.baselibrary.R

/**
 * @des：作业更多操作弹框。
 */
class TKHomeWorkMoreDialog @JvmOverloads constructor(mContext: Context, themeResId: Int = R.style.BottomDialog) :
    Dialog(mContext, themeResId) {


    init {
        initView()
        initListener()
    }

    private fun initView() {
        setContentView(R.layout.dialog_home_work_more)
        setCanceledOnTouchOutside(true)

        val dialogWindow: Window = this.window!!
        val lp: WindowManager.LayoutParams = dialogWindow.attributes

        lp.width = WindowManager.LayoutParams.MATCH_PARENT //宽度
        lp.gravity = Gravity.BOTTOM
        dialogWindow.attributes = lp
    }

    /**
     * No-op defaults, so the action buttons only dismiss the dialog until setListener replaces
     * them.
     */
    private var doDelete:() ->Unit = {}
    private var doEdit:() ->Unit = {}
    private var doShare:() ->Unit = {}

    private fun initListener() {

        findViewById<TextView>(R.id.mCancelBtn).setOnClickListener {
            dismiss()
        }

        // The callback runs before dismiss, so it executes while the dialog is still showing.
        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            doEdit.invoke()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            doDelete.invoke()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_share).setOnClickListener {
            doShare.invoke()
            dismiss()
        }


    }

    fun setListener(doEdit:()->Unit, doDelete:()->Unit, doShare:() ->Unit){
        this.doEdit = doEdit
        this.doDelete = doDelete
        this.doShare = doShare
    }

    /**
     * colorRes is a colour resource ID resolved through the context, not a packed ARGB value.
     */
    fun setDelectTextColor(colorRes: Int) {
        findViewById<TextView>(R.id.tv_delete).setTextColor(context.getColor(colorRes))
    }

    fun setItemContentList(mPhotoList: List<String>) {
        // Labels are assigned by position. Two entries label edit and delete and hide share; one
        // entry labels share and hides edit and delete; an empty list changes nothing. Buttons
        // hidden here are never made visible again, so a later call with more entries leaves them
        // hidden.
        when {
            mPhotoList.size>=3->{
                findViewById<TextView>(R.id.tv_edit).text = mPhotoList.get(0)
                findViewById<TextView>(R.id.tv_delete).text = mPhotoList.get(1)
                findViewById<TextView>(R.id.tv_share).text = mPhotoList.get(2)
            }
            mPhotoList.size>=2->{
                findViewById<TextView>(R.id.tv_edit).text = mPhotoList.get(0)
                findViewById<TextView>(R.id.tv_delete).text = mPhotoList.get(1)
                findViewById<TextView>(R.id.tv_share).visibility = View.GONE
            }
           mPhotoList.size==1->{
                findViewById<TextView>(R.id.tv_share).text = mPhotoList.get(0)
                findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
                findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
            }
        }

    }

}
