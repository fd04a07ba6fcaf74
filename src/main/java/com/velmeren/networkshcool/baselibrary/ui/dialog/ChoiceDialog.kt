/*
 * A confirmation dialog in the BottomDialog style whose layout is set in init, so texts,
 * backgrounds and callbacks can be applied right after construction. Confirm and cancel clicks run
 * whichever lambda was last registered and do not close the dialog themselves; callers close it
 * with dismissDialog. The width given to the constructor is applied in onStart each time the
 * dialog starts, with wrap-content height.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA

/**
 * 确认弹框：标题、内容、取消与确认按钮，背景由调用方设置
 */
class ChoiceDialog(context: Context, private val width: Int) : Dialog(context, R.style.BottomDialog) {
    /**
     * No-op defaults, so a tap before any callback is registered does nothing.
     */
    private var onConfirm: () -> Unit = {}
    private var onCancel: () -> Unit = {}
    private var onClose: () -> Unit = {}

    init {
        setContentView(R.layout.dialog_choice)
        findViewById<View>(R.id.tv_choice_confirm).setOnClickListener { onConfirm() }
        findViewById<View>(R.id.tv_choice_cancel).setOnClickListener { onCancel() }
        // Runs only when the dialog is cancelled, by back or an outside touch; closing through
        // dismissDialog does not reach onClose.
        setOnCancelListener { onClose() }
    }

    override fun onStart() {
        super.onStart()
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setTextInformation(title: String, message: String, cancel: String, confirm: String) {
        findViewById<TextView>(R.id.tv_choice_title).text = title
        findViewById<TextView>(R.id.tv_choice_message).text = message
        findViewById<TextView>(R.id.tv_choice_cancel).text = cancel
        findViewById<TextView>(R.id.tv_choice_confirm).text = confirm
    }

    /**
     * Gives the view with this id a rectangle background through the shared helper, passing
     * radius, stroke width and both colours through unchanged.
     */
    private fun background(id: Int, radius: Int, stroke: Int, strokeColor: String, color: String) {
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(context, findViewById(id), radius, stroke, strokeColor, color)
    }

    fun setDialogBG(radius: Int, stroke: Int, strokeColor: String, color: String) = background(R.id.ll_choice_root, radius, stroke, strokeColor, color)

    fun setCancelBtnBG(radius: Int, stroke: Int, strokeColor: String, color: String) = background(R.id.tv_choice_cancel, radius, stroke, strokeColor, color)

    fun setConfirmBtnBG(radius: Int, stroke: Int, strokeColor: String, color: String) = background(R.id.tv_choice_confirm, radius, stroke, strokeColor, color)

    fun confirmButton(listener: () -> Unit) {
        onConfirm = listener
    }

    fun notSure(listener: () -> Unit) {
        onCancel = listener
    }

    fun closeWindow(listener: () -> Unit) {
        onClose = listener
    }

    fun dismissDialog() = dismiss()
}
