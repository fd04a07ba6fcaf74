/*
 * Lists eleven languages, each with its own label and a lowercase code, and saves a tapped
 * language's code through MultiLanguageUtil while the dialog stays open. Every initData call
 * rebuilds the same list in place, so the adapter, which is created only once, always shows the
 * current entries. When the saved code matches no entry, English is saved as the default before
 * the rows are redrawn.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseDialogFragment
import com.velmeren.networkshcool.baselibrary.databinding.DialogLocaleSelectBinding
import com.velmeren.networkshcool.baselibrary.entity.LocaleEntity
import com.velmeren.networkshcool.baselibrary.ui.adapter.LocaleSelectAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.MKBaseAdapter
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import java.util.Locale

class LocaleSelectDialog : BaseDialogFragment<DialogLocaleSelectBinding>() {
    private var adapter: LocaleSelectAdapter?=null
    /**
     * The adapter shares this list, so it is cleared and refilled in place and never replaced.
     */
    private var locales: ArrayList<LocaleEntity> = ArrayList()
    override fun onStart() {
        super.onStart()
        canceledOutSide(true)

        //设置宽度为屏宽、靠近屏幕底部。
        dialog!!.window!!.let {
            //设置背景变暗程度为0.5
            val wlp = it.attributes
            wlp.dimAmount = 0.5f
            wlp.gravity = Gravity.BOTTOM
            // The height is three fifths of the screen height; multiplying before dividing gives
            // 1200 px for a 2000 px screen.
            wlp.height= ScreenUtils.getInstance().getScreenHeight(context)*3/5
            wlp.width= ScreenUtils.getInstance().getScreenWidth(context)
            it.attributes = wlp
        }
    }
    override fun initData() {
        // The adapter is created only on the first call; later calls only rebuild the list.
        if (adapter==null){
            adapter = context?.let { LocaleSelectAdapter(it,locales,R.layout.item_locale_select) }
            adapter?.let {
                it.setOnItemClickListener(object : MKBaseAdapter.OnItemClickListener{
                    override fun onItemClick(adapter: RecyclerView.Adapter<*>, v: View, position: Int) {
                        val tv = locales[position]
                        // Tapping saves the code at once, and every row is redrawn.
                        MultiLanguageUtil.getInstance().saveTransLanguage(tv.locale)
                        adapter.notifyDataSetChanged()
                    }
                })
            }
        binding.rvLocale.adapter = adapter
        }
       getSupportLocale()

    }

    override fun initView() {
      binding.rvLocale.layoutManager= LinearLayoutManager(context)
    }

    /**
     * 获取支持语言列表
     */
    private fun getSupportLocale() {
        // Clearing first keeps repeated initData calls from adding the languages twice.
        locales.clear()

        locales.add(LocaleEntity(getString(R.string.lang_zh_cn_desc), formatLanguage(Locale.CHINESE.toString())))
        // Locale.TRADITIONAL_CHINESE gives "zh_TW", which becomes "zh-tw". Plain Locale.CHINESE
        // gives just "zh".
        locales.add(LocaleEntity(getString(R.string.lang_zh_tw_desc), formatLanguage(Locale.TRADITIONAL_CHINESE.toString())))
        locales.add(LocaleEntity(getString(R.string.lang_en_desc), formatLanguage(Locale.ENGLISH.toString())))// "English"
        locales.add(LocaleEntity(getString(R.string.lang_french_desc), formatLanguage(Locale.FRENCH.toString())))// "French"
        locales.add(LocaleEntity(getString(R.string.german), formatLanguage(Locale.GERMAN.toString())))// "German"
        locales.add(LocaleEntity(getString(R.string.lang_indonesia_desc), "id"))// "Indonesia"
        locales.add(LocaleEntity(getString(R.string.lang_japanese_desc), formatLanguage(Locale.JAPANESE.toString())))// "Japanese"
        locales.add(LocaleEntity(getString(R.string.lang_korean_desc), formatLanguage(Locale.KOREAN.toString())))// "Korean"
        locales.add(LocaleEntity(getString(R.string.portuguese), "pt"))// "Portuguese"
        locales.add(LocaleEntity(getString(R.string.russian), "ru"))// "Russian"
        locales.add(LocaleEntity(getString(R.string.lang_spanish_desc), "es"))// "Spanish"

        // 默认选中英语
        setDefault()

        adapter?.notifyDataSetChanged()
    }

    /**
     * "zh_CN" --> "zh-cn"
     *
     * @param localLanguage "zh_CN"
     * @return "zh-cn"
     */
    private fun formatLanguage(localLanguage: String): String {
        // Lowercasing with Locale.ROOT keeps the result the same whatever the device language is.
        return localLanguage.replace("_", "-").lowercase(Locale.ROOT)
    }

    /**
     * 设置默认语言为英语
     */
    private fun setDefault() {
        val language = MultiLanguageUtil.getInstance().getTransLanguage()
        var isDefault = true
        for (entity in locales) {
            // The match must be exact, so a saved "fr-fr" matches no entry; a null saved value
            // also matches nothing.
            if (TextUtils.equals(entity.locale, language)) {
                isDefault = false
            }
        }

        if (isDefault) {
            // This runs before the rows are redrawn, so the list is first drawn with English
            // already saved.
            MultiLanguageUtil.getInstance().saveTransLanguage(formatLanguage(Locale.ENGLISH.toString()))
        }
    }
}
