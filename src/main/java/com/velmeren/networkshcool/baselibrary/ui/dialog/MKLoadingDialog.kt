/*
 * A dialog fragment that shows one of four panels (loading, success, failed or tip) by making one
 * visible and hiding the other three. Callers open it with showLoading, then end it with
 * hideLoading, hideSuccessLoading, showFailed or hideSuccessLoadingShowTips. The success and
 * failed paths dismiss the dialog 800 ms later through a main-looper handler. The tip path instead
 * swaps to a tip panel, whose back button closes the dialog and then finishes the Activity or runs
 * a stored callback.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.velmeren.networkshcool.baselibrary.base.BaseDialogFragment
import com.velmeren.networkshcool.baselibrary.databinding.DialogLoadingBinding

class MKLoadingDialog(private val context: Context? = null) :
    BaseDialogFragment<DialogLoadingBinding>() {
    /**
     * Bound to the main looper, so the delayed dismiss and panel swaps run on the UI thread.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * A no-op until hideSuccessLoadingShowTips replaces it; the tip back button runs it only when
     * the context is not an Activity.
     */
    private var back: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system without its screen's context: that screen has made a new one,
        // so nothing would ever close this one.
        if (context == null) dismiss()
    }

    override fun onStart() {
        super.onStart()
        setDialogBottom()
    }

    override fun initView() {
        // Every newly built view starts on the loading panel.
        binding.mLoadingContainerLl.visibility = View.VISIBLE
        binding.mSuccessContainerLl.visibility = View.GONE
        binding.mTipContainerLl.visibility = View.GONE
        binding.mFailedContainerLl.visibility = View.GONE
    }

    override fun initListener() {
        super.initListener()
        binding.mTipBackBtn.setOnClickListener {
            hideLoading()
            // When the context is an Activity it is finished, and the stored callback is not run.
            if (context is Activity) {
                context.finish()
            } else {
                back.invoke()
            }
        }
    }


    fun hideSuccessLoading() {
        // Before the fragment is added or its view exists, this does nothing: no panel changes and
        // no dismiss is scheduled.
        if (isAdded && view != null) {
            binding.mFailedContainerLl.visibility = View.GONE
            binding.mTipContainerLl.visibility = View.GONE
            binding.mLoadingContainerLl.visibility = View.GONE
            binding.mSuccessContainerLl.visibility = View.VISIBLE
            handler.postDelayed({
                dismiss()
            }, 800)
        }
    }

    fun showFailed() {
        if (isAdded && view != null) {
            binding.mTipContainerLl.visibility = View.GONE
            binding.mLoadingContainerLl.visibility = View.GONE
            binding.mSuccessContainerLl.visibility = View.GONE
            binding.mFailedContainerLl.visibility = View.VISIBLE
            handler.postDelayed({
                dismiss()
            }, 800)
        }
    }

    fun hideSuccessLoadingShowTips(back: () -> Unit = {}) {
        if (isAdded && view != null) {
            // Stored before the delayed check, so it is kept even if the tip panel never appears.
            this.back = back
            binding.mFailedContainerLl.visibility = View.GONE
            binding.mTipContainerLl.visibility = View.GONE
            binding.mLoadingContainerLl.visibility = View.GONE
            binding.mSuccessContainerLl.visibility = View.VISIBLE
            handler.postDelayed({
                // The tip panel replaces the success panel only if the context, or its wrapped base
                // context, is an Activity that is not destroyed; a context that is not a
                // ContextWrapper makes this cast throw.
                val activity = context as? Activity
                    ?: (context as ContextWrapper).baseContext as? Activity
                if (activity != null && !activity.isDestroyed) {
                    binding.mFailedContainerLl.visibility = View.GONE
                    binding.mLoadingContainerLl.visibility = View.GONE
                    binding.mSuccessContainerLl.visibility = View.GONE
                    binding.mTipContainerLl.visibility = View.VISIBLE
                    binding.mTipBackBtn.setBtnEnable(true)
                }
            }, 800)
        }
    }

    fun hideLoading() {
        dismiss()
    }

    fun showLoading() {
        // Throws NullPointerException if the dialog was built without a context.
        show(context!!)
    }

    override fun initData() {

    }
}
