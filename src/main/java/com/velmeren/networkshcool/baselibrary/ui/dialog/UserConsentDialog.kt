/*
 * Shows a consent prompt whose hint text links to the user agreement, the privacy policy and, for
 * one configured company value, a children's privacy policy, and it reports every tap through
 * OnPolicyClick. initData builds the hint, initListener wires the two buttons, and onStart sizes
 * the window each time the dialog starts. The callback comes from the constructor or else from the
 * hosting activity, so whoever shows the dialog must supply one of them.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.TKExtManage
import com.velmeren.networkshcool.baselibrary.base.BaseDialogFragment
import com.velmeren.networkshcool.baselibrary.databinding.DialogUserConsentBinding
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.velmeren.networkshcool.baselibrary.utils.SpannableStringUtils

/**
 * 用户协议隐私弹窗
 */
class UserConsentDialog(onPolicyClick: OnPolicyClick? = null) : BaseDialogFragment<DialogUserConsentBinding>() {

    /**
     * Re-created by the system without its argument, the dialog reports to its screen, which gave it.
     */
    private val onPolicyClick by lazy { onPolicyClick ?: activity as OnPolicyClick }

    override fun initView() {}

    override fun initData() {
        setHintText()
    }

    override fun initListener() {
        // Consent is reported to the callback before the dialog closes.
        binding.tvAgreeAndLogin.setOnClickListener {
            onPolicyClick.onAgreeClick()
            dismiss()
        }
        // Disagree only closes the dialog, and no callback method hears about it.
        binding.tvDisagree.setOnClickListener { dismiss() }
    }

    private fun setHintText() {
        var policy_start = mContext.getString(R.string.mk_policy_start)
        var user_agree = mContext.getString(R.string.mk_user_agree)
        var login_agreement_and = mContext.getString(R.string.login_agreement_and)
        var privacy = mContext.getString(R.string.mk_privacy)
        var child_privacy = mContext.getString(R.string.mk_child_privacy)
        // Each color and click-span call comes right after the link text it belongs to, while the
        // spaces and the joining word stay plain.
        var builder = SpannableStringUtils.getBuilder(policy_start)
                .append(" ")
                .append(user_agree)
                .setForegroundColor(mContext.getColor(R.color.mk_color_primary))
                .setClickSpan(object : ClickableSpan() {
                    // Not calling super skips the default link color and underline, so the primary
                    // color set above shows with no underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }

                    override fun onClick(widget: View) {
                        onPolicyClick.onUserAgreementClick()
                    }

                })
                .append(" ")
                .append(login_agreement_and)
                .append(" ")
                .append(privacy)
                .setForegroundColor(mContext.getColor(R.color.mk_color_primary))
                .setClickSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }

                    override fun onClick(widget: View) {
                        onPolicyClick.onPrivacyPolicyClick()
                    }

                })
        // Only when the configured company value equals this exact string does a third link, to
        // the children's privacy policy, go in. Both branches end with the same closing sentence,
        // which is filled with the app name.
        if (TKExtManage.getInstance().userAgreementCompany == "menke") {
            builder.append(" ")
                    .append(login_agreement_and)
                    .append(" ")
                    .append(child_privacy)
                    .setForegroundColor(mContext.getColor(R.color.mk_color_primary))
                    .setClickSpan(object : ClickableSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                        }

                        override fun onClick(widget: View) {
                            onPolicyClick.onChildrenPrivacyClick()
                        }

                    })
                    .append(
                            String.format(mContext.getString(R.string.mk_policy_end),
                                    String.format(mContext.getString(TKExtManage.getInstance().getAppNameRes(context))))
                    )
        } else {
            builder.append(
                    String.format(mContext.getString(R.string.mk_policy_end),
                            String.format(mContext.getString(TKExtManage.getInstance().getAppNameRes(context))))
            )
        }

        binding.tvHint.setText(builder.create())
        // Without a link movement method the clickable spans never receive taps.
        binding.tvHint.movementMethod = LinkMovementMethod.getInstance()
        // A highlight color of 0 is fully transparent, so a pressed link shows no background.
        binding.tvHint.setHighlightColor(0)
    }

    override fun onStart() {
        super.onStart()
        cancelable(false)
        val window = dialog?.window!!
        val params = window.attributes
        val screenWidth = ScreenUtils.getInstance().getScreenWidth(mContext)
        // Pads get a quarter of the screen width and phones 80 percent. A 1080 px phone gives 864
        // px and a 2048 px pad gives 512, with the fraction cut to an int.
        params.width = (screenWidth * (if (ScreenUtils.getInstance().isPad(mContext)) 0.25 else 0.8)).toInt()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }

    /**
     * Each link tap calls its own method, and onAgreeClick fires only from the agree button.
     */
    interface OnPolicyClick {
        fun onUserAgreementClick()
        fun onChildrenPrivacyClick()
        fun onPrivacyPolicyClick()
        fun onAgreeClick()
    }
}
