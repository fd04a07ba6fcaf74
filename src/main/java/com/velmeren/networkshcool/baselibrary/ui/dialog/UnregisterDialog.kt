/*
 * Shows the result of an unregister request, with the app name filled into two messages and a
 * contact phone number, and offers to dial that number. The number is read from preferences once,
 * when the dialog object is built. That same value feeds the text, the dial intent and the pad
 * toast.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.content.Intent
import android.net.Uri
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.TKExtManage
import com.velmeren.networkshcool.baselibrary.base.BaseDialogFragment
import com.velmeren.networkshcool.baselibrary.databinding.DialogUnregisterBinding
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import okhttp3.internal.format

class UnregisterDialog : BaseDialogFragment<DialogUnregisterBinding>() {

    private val phone = AppPrefsUtil.getUnregisterPhone()


    override fun initStyle() {
        super.initStyle()
        setStyle(STYLE_NO_TITLE ,R.style.MKBottomDialog)
    }
    override fun onStart() {
        super.onStart()
        canceledOutSide(true)
        setDialogBottom()
    }

    override fun initView() {
    }

    override fun initData() {
        binding.tvUnregister.text = format(mContext.getString(R.string.unregister_result2), mContext.getString(
            TKExtManage.getInstance().getAppNameRes(mContext)))
        binding.tvClear.text = format(mContext.getString(R.string.unregister_result4), mContext.getString(
            TKExtManage.getInstance().getAppNameRes(mContext)))
        binding.mUnregisterPhoneTv.text = mContext.getString(R.string.unregister_result5 , phone)
    }

    override fun initListener() {
        binding.mCancelBtn2.setOnClickListener {
            dismiss()
        }
        binding.mCancelBtn.setOnClickListener {
            dismiss()
        }
        binding.mConfirmBtn.setOnClickListener {
            if (!ScreenUtils.getInstance().isPad(mContext)) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, and this dialog is not dismissed.
                val intent = Intent()
                intent.action = Intent.ACTION_DIAL
                intent.data = Uri.parse("tel:$phone")
                mContext.startActivity(intent)
            } else {
                // On a pad no dialer is started; the number is shown in a toast instead, and the
                // dialog stays open.
                ToastUtils.showShortTop(mContext.getString(R.string.unregister_pad_desc, phone))
            }
        }

    }



}
