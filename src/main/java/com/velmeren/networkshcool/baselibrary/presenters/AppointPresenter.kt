/*
 * Loads one page of appointments, 50 per page and filtered by state, and reports back to an
 * AppointView on the main thread. Results go through two onAppointSuccess overloads: one takes the
 * data, the other takes a flag and a message.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.entity.AppointEntity
import com.velmeren.networkshcool.baselibrary.views.AppointView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class AppointPresenter(mContext: Context, mView: AppointView) : BasePresenter<AppointView>(mContext, mView) {

    fun getAppoint(page: Int, state: Int) {
        RetrofitServiceManager.getInstance().getApiService("https://api.appoint.example/home/", "v1").getAppoint(page, 50, state)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<AppointEntity>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<AppointEntity>>?) {
                    t?.body()?.data?.let {
                        mView.onAppointSuccess(it)
                    }
                    // When t is null, t?.body() is also null, so the second call only happens for
                    // a non-200 response that still carries data. Such a response also triggers
                    // the data callback just above.
                    if (t == null || t.code() != 200) {
                        if (t?.body()?.data != null) {
                            mView.onAppointSuccess(false, t.message())
                        }
                    }
                }

                override fun onFailure(msg: String?, code: Int) {
                    // A null failure message becomes "onFailure", so the view always receives text
                    // along with the false flag.
                    if (msg != null) {
                        mView.onAppointSuccess(false, msg)
                    } else {
                        mView.onAppointSuccess(false, "onFailure")
                    }
                }
            })
    }
}
