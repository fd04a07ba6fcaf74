/*
 * Translates homework text through the remote API. It builds a request map with the content and a
 * target language code, sends it on the io scheduler, and passes the translated text to the view
 * on the main thread. The target language comes from the app's chosen translation language or, if
 * that is empty, the device's first locale. That code is then normalized before it is sent.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.entity.HomeworkTranslateEntity
import com.velmeren.networkshcool.baselibrary.views.HomeworkTranslateView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class HomeworkTranslatePresenter(mContext: Context,mView: HomeworkTranslateView): BasePresenter<HomeworkTranslateView>(mContext, mView) {
    /**
     * 翻译作业内容
     */
    fun translate(content: String) {
        // The map keys "content" and "target_language" form the request passed to translate.
        val map = mutableMapOf<String,Any>()
        map["content"] = content
        // The target language is the one picked in Settings, else the first configured locale;
        // Configuration.locales needs API 24.
        var language = MultiLanguageUtil.getInstance().transLanguage.ifEmpty { mContext.resources.configuration.locales[0].language }
        // map the legacy language codes returned by Locale to the current ISO codes
        when (language) {
            "ji" -> {
                // For example, a device set to Hebrew reports "iw", which is sent as "he". Codes
                // other than these three pass through unchanged.
                language = "yi"
            }
            "in" -> {
                language = "id"
            }
            "iw" -> {
                language = "he"
            }
        }
        map["target_language"] = language
        RetrofitServiceManager.getInstance().getApiService("https://api.homework.example/home/", "v1").translate(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<HomeworkTranslateEntity>>>(mContext, true, false) {
                override fun onSuccess(t: Response<ApiResponse<HomeworkTranslateEntity>>) {
                    // If the body or its data is null, the safe calls pass null content to the
                    // view instead of throwing.
                    mView.showTranslateInfo(t.body()?.data?.content)
                }

                override fun onFailure(message: String, errorCode: Int) {
                }
            })
    }
}
