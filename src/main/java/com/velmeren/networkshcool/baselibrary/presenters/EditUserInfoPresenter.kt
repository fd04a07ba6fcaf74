/*
 * Saves the user's name and an optional avatar. When images are given, they are first uploaded
 * through the base presenter's uploadFile with the "avatar" key. Each uploaded result then
 * triggers a profile save, stores its url in prefs and passes it to TUIWrapper. Without images,
 * the profile is saved at once with no avatar. The private overload builds the form map, posts it
 * to the gateway v1 API and moves the view through showLoading, then hideSuccessLoading and
 * handlerSuccess, or showFailed.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context

import com.velmeren.networkschool.impushlibrary.login.TUIWrapper
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.entity.UploadEntity
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.views.EditUserInfoView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EditUserInfoPresenter(mContext: Context, mView: EditUserInfoView) : BasePresenter<EditUserInfoView>(mContext, mView) {

    fun saveUserInfo(imgList: List<String>, name: String) {
        if (imgList.isNotEmpty()) {
            //如果选择了图片，先上传图片，然后再请求
            uploadFile("avatar", imgList.toMutableList()) { list: List<UploadEntity> ->
                list.forEach {
                    saveUserInfo(it.path, name)
                    AppPrefsUtil.saveRemoteHeaderUrl(it.url)
                    TUIWrapper.getInstance().setSelfAvatar(it.url)
                }
            }
        } else {
            //否则直接请求
            saveUserInfo("", name)
        }
    }

    private fun saveUserInfo(imageurl: String, name: String) {
        mView.showLoading()
        val map = HashMap<String, String>()
        // An empty url leaves the avatar key out entirely. The username is sent every time, even
        // when it is empty.
        if (imageurl.isNotEmpty()) {
            map["avatar"] = imageurl
        }
        map["username"] = name
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/gateway/", "v1").saveUserInfo(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<retrofit2.Response<ApiResponse<String>>>(mContext, false, false) {
                    override fun onSuccess(t: retrofit2.Response<ApiResponse<String>>) {
                        mView.hideSuccessLoading()
                        mView.handlerSuccess()
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        mView.showFailed()
                    }
                })
    }
}
