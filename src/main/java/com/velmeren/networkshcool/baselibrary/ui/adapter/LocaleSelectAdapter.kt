/*
 * Lists the translation languages on offer and shows the check mark only on the row whose locale
 * equals MultiLanguageUtil's current transLanguage. Hiding it with INVISIBLE instead of GONE keeps
 * the mark's space on every row.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context
import android.view.View
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.LocaleEntity

/**
 * 翻译语言列表，当前语言打勾
 */
class LocaleSelectAdapter(context: Context, data: MutableList<LocaleEntity>, layoutId: Int) :
    MKBaseAdapter<LocaleEntity>(context, data, layoutId) {

    override fun onBindData(holder: RecyclerViewHolder, bean: LocaleEntity, position: Int) {
        holder.getTextView(R.id.tv_locale).text = bean.desc
        holder.getView(R.id.iv_selected).visibility =
            if (bean.locale == MultiLanguageUtil.getInstance().transLanguage) View.VISIBLE else View.INVISIBLE
    }
}
