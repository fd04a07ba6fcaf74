/*
 * Asks a remote endpoint whether a newer app version exists and hands the parsed answer to the
 * view. The POST carries the company domain from TKExtManage and the version from VariableConfig.
 * The asynchronous OkHttp callback decodes the JSON body into UpdateInfo and reports either that
 * object or null.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import com.google.gson.Gson
import com.velmeren.networkshcool.baselibrary.TKExtManage
import com.velmeren.networkshcool.baselibrary.api.CallManager
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.UpdateInfo
import com.velmeren.networkshcool.baselibrary.views.UpdateView
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class UpdatePresenter(mContext: Context, mView: UpdateView) : BasePresenter<UpdateView>(mContext, mView) {

    fun getUpdateInfo() {
        // When the running app's package name equals this value, no request is sent and the view
        // is never called.
        if (mContext.packageName == "com.velmeren.chenmi") {
            return
        }

        val map = HashMap<String, String>()
        val companyDomain = TKExtManage.getInstance().companyDomain
        map["companydomain"] = companyDomain
        map["source"] = "4"
        map["type"] = "9"
        val versionUpdateVersion = VariableConfig.versionUpdateVersion
        map["version"] = versionUpdateVersion
        val call = CallManager.getInstance(VariableConfig.versionUpdateUrl).getPostRequest(map)
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread, so
        // onUpdateInfo reaches the view off the main thread. A transport failure ends without any
        // call to the view.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {}
            override fun onResponse(call: Call, response: Response) {
                try {
                    val result = response.body?.string() ?: return
                    val updateInfo = Gson().fromJson(result, UpdateInfo::class.java)
                    // Only result == 0 counts as usable info. Any other code, a Gson parse error
                    // or any other exception ends with onUpdateInfo(null).
                    if (updateInfo.result == 0) {
                        mView.onUpdateInfo(updateInfo)
                    } else {
                        mView.onUpdateInfo(null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mView.onUpdateInfo(null)
                }
            }
        })
    }
}
