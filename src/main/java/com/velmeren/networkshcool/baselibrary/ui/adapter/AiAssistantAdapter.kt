/*
 * Binds a list of sent messages, where each row shows the message's sendContent next to the
 * current user's avatar. The avatar URL is read from AppPrefsUtil on every bind, so all rows show
 * the same picture, and a change to the stored URL shows up once the rows are rebound.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context
import android.text.TextUtils

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.AiAssistantEntity
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils

class AiAssistantAdapter  : BaseRecyclerViewAdapter<AiAssistantEntity> {

    constructor(context: Context, data: MutableList<AiAssistantEntity>, layoutId: Int) : super(context, data, layoutId) {
    }
    override fun onBindData(holder: RecyclerViewHolder?, bean: AiAssistantEntity?, position: Int) {
        holder?.getTextView(R.id.tvSendContent)?.text = bean?.sendContent
        val userHeaderImg = AppPrefsUtil.getRemoteHeaderUrl()
        // If no remote avatar URL is stored, the bundled default head image is used instead.
        if (!TextUtils.isEmpty(userHeaderImg)){
            holder?.let { GlideUtils.loadHeaderImg(mContext,userHeaderImg, it.getImageView(R.id.ivSendIcon)) }
        }else{
            holder?.getImageView(R.id.ivSendIcon)?.setImageResource(R.drawable.icon_default_head_img)
        }

    }
}
