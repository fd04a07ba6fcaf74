/*
 * Bottom sheet that shows the stored unregister phone number. On confirm it opens the dialer with
 * that number on phones, or shows the number in a toast on tablets. The number is read once, when
 * the dialog is built, and both cancel buttons only dismiss the dialog.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils as ScreenTools
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import kotlinx.android.synthetic.main.dialog_unregister.*

class TKUnregisterDialog @JvmOverloads constructor(
    private var mContext: Context,
    themeResId: Int = R.style.BottomDialog
) : Dialog(mContext, themeResId) {

    // Declared above the init block, so it is already set when initData formats it into the text.
    private val phone = AppPrefsUtil.getUnregisterPhone()

    init {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        setContentView(R.layout.dialog_unregister)

        setCanceledOnTouchOutside(true)
        window!!.let {
            val layoutParams = it.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.BOTTOM
            it.attributes = layoutParams
        }
    }

    private fun initData() {
        mUnregisterPhoneTv.text = mContext.getString(R.string.unregister_result5, phone)
    }

    private fun initListener() {
        mCancelBtn2.setOnClickListener {
            dismiss()
        }
        mCancelBtn.setOnClickListener {
            dismiss()
        }
        mConfirmBtn.setOnClickListener {
            /**
             * 判断当前设备是否是平板。平板需要押题给出提示语，否则直接打开拨号键盘。
             */
            if (!ScreenTools.getInstance().isPad(mContext)) {
                var intent = Intent()
                // ACTION_DIAL only fills the dial pad with the tel: number. The user still has to
                // place the call, and this dialog stays open.
                intent.action = Intent.ACTION_DIAL
                intent.data = Uri.parse("tel:$phone")
                mContext.startActivity(intent)
            } else {
                ToastUtils.showShortTop(context.getString(R.string.unregister_pad_desc,phone))
            }
        }
    }
}
