package com.velmeren.networkshcool.baselibrary.base

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

/**
 * Dialog whose content is the VB binding. initStyle runs in onCreate; initView, initData and
 * initListener once the view exists. show and dismiss may be called in any state: a second show
 * while shown, or a dismiss when not shown, does nothing.
 */
abstract class BaseDialogFragment<VB : ViewBinding> : DialogFragment() {

    lateinit var binding: VB

    lateinit var mContext: Context

    var activityContext: FragmentActivity? = null

    private var onDismissListener: Runnable? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        activityContext = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStyle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = inflateBinding(this, inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initListener()
    }

    open fun initStyle() {
        setStyle(STYLE_NO_TITLE, 0)
    }

    abstract fun initView()

    abstract fun initData()

    open fun initListener() {
    }

    fun cancelable(cancelable: Boolean) {
        isCancelable = cancelable
    }

    fun canceledOutSide(cancel: Boolean) {
        dialog?.setCanceledOnTouchOutside(cancel)
    }

    /** Full width at the bottom of the screen, on a transparent window. */
    fun setDialogBottom() {
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /** Shows on the context's Activity, which must be a FragmentActivity. */
    fun show(context: Context) {
        val manager = (context as FragmentActivity).supportFragmentManager
        @Suppress("DEPRECATION")
        if (fragmentManager == null && !manager.isStateSaved) {
            show(manager, javaClass.simpleName)
        }
    }

    fun showDialog(manager: FragmentManager, bundle: Bundle?, tag: String) {
        if (bundle != null) {
            arguments = bundle
        }
        show(manager, tag)
    }

    fun setOnDismissListener(listener: Runnable) {
        onDismissListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.run()
    }

    override fun dismiss() {
        // A fragment manager is set from show() until the removal has run.
        @Suppress("DEPRECATION")
        if (fragmentManager != null) {
            dismissAllowingStateLoss()
        }
    }
}
