/*
 * Fetches, creates, deletes and uploads cloud-disk files over Retrofit and hands each result to
 * the CloudDistView. Every method builds its own request, subscribes on the io scheduler and
 * observes on the main thread, so view callbacks always run on the UI thread. The context and view
 * come from BasePresenter, and no request state is kept between calls. Uploading is two-staged:
 * the files go through the inherited upload helper first, and only its callback registers them
 * with the disk.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context

import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.entity.NetworkDiskEntity
import com.velmeren.networkshcool.baselibrary.entity.UploadFileMaxSizeEntity
import com.velmeren.networkshcool.baselibrary.views.CloudDistView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class CloudDiskPresenter(mContext: Context, mView: CloudDistView) : BasePresenter<CloudDistView>(mContext, mView) {

    /**
     * The same mMap is both the query and the routing key. A non-null "keywords" entry sends the
     * result to the search callback. A 403 reads "company_id" back out of it, so callers must put
     * an Int there.
     */
    fun getMyCloudDisk(mMap: Map<String, Any>) {
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .getMyCloudDisk(mMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<NetworkDiskEntity>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<NetworkDiskEntity>>) {
                        // A null body or null data skips both list callbacks, so the view receives
                        // nothing for that response.
                        t.body()?.data?.let {
                            // For example, a map holding keywords="report" goes to
                            // onSuccessCloudDiskListForSearch. A map without that key goes to
                            // onSuccessCloudDiskList.
                            if (mMap["keywords"] != null) {
                                mView.onSuccessCloudDiskListForSearch(it)
                            } else {
                                mView.onSuccessCloudDiskList(it)
                            }
                        }
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        if (403 == errorCode) {
                            // The cast needs "company_id" to be an Int in the map; a missing entry
                            // or another type throws here.
                            mView.onErrorNoPermission(mMap["company_id"] as Int)
                        } else {
                            mView.showFailed()
                        }
                    }
                })
    }

    /**
     * Mirrors getMyCloudDisk but calls the resource endpoint, with the same keyword routing and
     * the same 403 handling.
     */
    fun getCompanyCloudDisk(mMap: Map<String, Any>) {
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .resource(mMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<NetworkDiskEntity>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<NetworkDiskEntity>>) {
                        t.body()?.data?.let {
                            if (mMap["keywords"] != null) {
                                mView.onSuccessCloudDiskListForSearch(it)
                            } else {
                                mView.onSuccessCloudDiskList(it)
                            }
                        }
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        if (403 == errorCode) {
                            mView.onErrorNoPermission(mMap["company_id"] as Int)
                        } else {
                            mView.showFailed()
                        }
                    }
                })
    }

    /*新建文件或文件夹*/
    fun onCreateNewFiles(it: String, dirId: Int, submitWay: Int) {
        // The new entry's title goes under "catalog_title" and its parent directory under "pid".
        // submitWay is passed separately to onCreateFiles.
        val mMap = hashMapOf<String, Any>()
        mMap["catalog_title"] = it
        mMap["pid"] = dirId
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .onCreateFiles(submitWay, mMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<Any>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<Any>>) {
                        // The list is refreshed so the new entry appears. Failure only calls
                        // showFailed and does not call hideLoading here.
                        mView.onRefreshList()
                        mView.hideLoading()
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        mView.showFailed()
                    }
                })
    }

    /*查询文件大小限制*/

    fun getUploadFileMaxSize(company_id: Int) {
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .getUploadFileMaxSize(company_id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<UploadFileMaxSizeEntity>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<UploadFileMaxSizeEntity>>) {
                        // max_filesize reaches the view as null when the body or data is null.
                        mView.onIntentFiles(t.body()?.data?.max_filesize)
                        mView.hideLoading()
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        mView.showFailed()
                    }
                })
    }

    /* 删除文件 */

    fun onDelFiles(submitWay: Int, networkDiskBeansSelected: MutableList<NetworkDiskEntity.DataBean>?) {
        // Each selected bean becomes a {"id", "type"} map. For beans (5, type 1) and (9, type 2)
        // the body is {"ids":[{"id":5,"type":1},{"id":9,"type":2}]}.
        val ls = ArrayList<Map<String, Any>>()
        // A null selection leaves ls empty, and the request is still sent with an empty "ids"
        // list.
        networkDiskBeansSelected?.mapIndexedTo(ls) { _, bean ->
            val tmpMap = mutableMapOf<String, Any>()
            val id = bean.getId()
            tmpMap["id"] = id
            tmpMap["type"] = bean.getType_id()
            tmpMap
        }
        val mMap = hashMapOf<String, List<Map<String, Any>>>()
        mMap["ids"] = ls
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .onDelFiles(submitWay, mMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<Any>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<Any>>) {
                        mView.onRefreshList()
                        // On success the list is refreshed before the delete confirmation is shown
                        // and loading is hidden.
                        mView.onDelSuccess()
                        mView.hideLoading()
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        mView.showFailed()
                    }
                })
    }

    /*
    * 上传文件
    * */
    fun uploadFile(company_id: Int, dir_id: Int, fileList: List<String>) {
        // An empty fileList returns without any request or view callback.
        if (fileList.isNotEmpty()) {
            // The paths are uploaded under "temp". The callback receives the uploaded files, each
            // with a url and a name.
            uploadFile("temp", fileList.toMutableList()) { files ->
                val fileNames = files.map { mapOf("url" to it.url, "name" to it.name, "is_dynamic" to if (it.name.endsWith("pptx")) 1 else 0) }
                // Registration uses API version "v4", unlike the other calls, and sends the file
                // list together with the target dir_id.
                RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v4")
                        .uploadCloudFiles(company_id, mapOf("files" to fileNames, "dir_id" to dir_id))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : BaseSubscriber<Response<ApiResponse<Any>>>(mContext, false, false) {
                            override fun onSuccess(t: Response<ApiResponse<Any>>) {
                                mView.onRefreshList()
                                mView.hideLoading()
                            }

                            override fun onFailure(message: String, errorCode: Int) {
                                mView.showFailed()
                            }
                        })
            }
        }

    }
}
