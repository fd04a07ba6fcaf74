/*
 * Base presenter that turns local media or file paths into uploaded, server-registered files and
 * fetches a few shared lookups, reporting results to an IBaseView. An upload runs in three stages:
 * one upload-token request per file, then one TKUploadUtils.upload batch once every token has
 * arrived, then one getFileInfo request per uploaded entity to attach a server id before the
 * caller's success callback runs. Each stage adds callbacks to a local list and moves on only when
 * that list's size matches the input size. A failed request therefore leaves its stage waiting,
 * and the view gets showFailed instead. All responses are observed on the main thread, so these
 * counting lists are only touched there.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import android.text.TextUtils
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.FileInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.InterimToken
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity
import com.velmeren.networkshcool.baselibrary.entity.UploadEntity
import com.velmeren.networkshcool.baselibrary.entity.UploadToken
import com.velmeren.networkshcool.baselibrary.entity.UserCompany
import com.velmeren.networkshcool.baselibrary.utils.FileUtil
import com.velmeren.networkshcool.baselibrary.utils.TKUploadUtils
import com.velmeren.networkshcool.baselibrary.views.IBaseView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import retrofit2.Response

/**
 * Generic over the view so subclasses can call their own view methods through mView; the context
 * is passed to every BaseSubscriber created here.
 */
open class BasePresenter<T : IBaseView>(
        mContext: Context,
        mView: T
) {

    /**
     * Set from the constructor argument; protected var so subclasses can read or replace it.
     */
    protected var mContext: Context = mContext

    protected var mView: T = mView

    /**
     * Uploads only the local entries of a homework list, under directory "homework", without
     * showing loading. Entries whose url starts with "http" or "/http" (which also matches the
     * https forms) count as already remote and are dropped. The rest, including empty urls, go on
     * to uploadWithId, which discards the empty ones.
     */
    fun upload(mediaList: List<TKHomeworkResourceEntity>, success: (List<UploadEntity>) -> Unit) {
        // When checkMaxNum returns true, nothing is uploaded and success is never called.
        if (TKUploadUtils.checkMaxNum(mediaList.size)) return
        val durationList = mutableListOf<Long>()
        val needUploadList = mediaList
                .filter {
                    !(it.url.isNotEmpty() && it.url.startsWith("http")
                            || it.url.startsWith("https")
                            || it.url.startsWith("/http")
                            || it.url.startsWith("/https"))

                }.map {
                    durationList.add(it.duration)
                    it
                }.toMutableList()

        uploadWithId(
                "homework",
                needUploadList,
                false
        ) {
            success(it)
        }

    }

    /**
     * Uploads resource entities under dir and reports them with server ids. fileList must really
     * be mutable, because entries with an empty url are removed from it in place through a cast;
     * upload passes a toMutableList copy.
     */
    fun uploadWithId(dir: String, fileList: List<TKHomeworkResourceEntity>, showLoading: Boolean = true, success: (List<UploadEntity>) -> Unit) {
        if (showLoading) mView.showLoading()
        // An empty input completes at once with an empty result and sends no request.
        if (fileList.isEmpty()) {
            success(listOf())
            return
        }
        // 移除url为空的文件
        val urlList = fileList.filter {
            TextUtils.isEmpty(it.url)
        }.map {
            it.url
        }.toMutableList()
        // Every collected value is an empty string, so each pass removes the first remaining
        // empty-url entry; three empty entries take three passes. If that leaves fileList empty,
        // the loop below sends nothing and success is not called.
        if (urlList.isNotEmpty()) {
            urlList.forEach {
                val findItem = fileList.find { item -> TextUtils.equals(it, item.url) }
                (fileList as MutableCollection<TKHomeworkResourceEntity?>).remove(findItem)
            }
        }
        val tokenList = mutableListOf<UploadToken>()
        // All token requests are issued at once, and their responses may arrive in any order, so
        // tokenList follows arrival order rather than fileList order.
        for (entity in fileList) {
            val url = entity.url
            // 获取扩展名
            val type = entity.type
            RetrofitServiceManager.getInstance()
                    .getApiService("https://api.school.example/home/", "v4")
                    .getUploadToken(mapOf("ext" to if (type == "base64") "png" else type, "directory" to dir))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseSubscriber<Response<ApiResponse<UploadToken>>>(mContext, false, false) {
                        override fun onSuccess(t: Response<ApiResponse<UploadToken>>) {
                            val uploadToken = t.body()!!.data
                            // A base64 entry uploads its url value unchanged, while a file path is
                            // first passed through FileUtil.compressFile and the result is
                            // uploaded.
                            if (type == "base64") {
                                uploadToken.filePath = url
                            } else {
                                val compressFile = FileUtil.compressFile(url, type)
                                uploadToken.filePath = compressFile
                            }
                            uploadToken.fileType = type
                            // localId links the token back to the source entity's id.
                            uploadToken.localId = entity.id
                            tokenList.add(uploadToken)
                            // Only the response that completes the set starts the batch: with 3
                            // files, the third token to arrive triggers the upload. If any token
                            // request fails, the count stays short and no upload starts.
                            if (fileList.size == tokenList.size) {
                                // The listener is registered before upload starts so that
                                // progress, result and failure reach this view.
                                TKUploadUtils.setOnUploadListener(object : TKUploadUtils.OnUploadListener {
                                    override fun onUploadList(uploadList: List<UploadEntity>) {
                                        // Uploaded entities still need server ids, so the result
                                        // goes through getFileInfoList before success.
                                        getFileInfoList(uploadList) {
                                            success(it)
                                        }
                                    }

                                    override fun onUploading(uploadingMap: ConcurrentHashMap<String, UploadEntity>) {
                                        mView.uploading(uploadingMap)
                                    }

                                    override fun onUploadFailure() {
                                        mView.showFailed()
                                    }
                                })
                                TKUploadUtils.upload(mContext, tokenList)
                            }
                        }

                        override fun onFailure(msg: String, errorCode: Int) {
                            mView.showFailed()
                        }
                    })
        }

    }

    /**
     * Uploads plain path strings under dir. Empty strings are removed from the caller's own list,
     * so the caller sees it shrink.
     */
    fun uploadFile(dir: String, fileList: MutableList<String>, success: (List<UploadEntity>) -> Unit) {
        // Checked before empty strings are removed. An empty input succeeds with no loading shown,
        // but a list holding only empty strings hides loading and returns without calling success.
        if (fileList.isEmpty()) {
            success(listOf())
            return
        }
        mView.showLoading()
        val tokenList = mutableListOf<UploadToken>()
        val finds = fileList.filter {
            it.isEmpty()
        }
        if (finds.isNotEmpty()) {
            fileList.removeAll(finds)
        }
        if(fileList.isEmpty()){
            mView.hideLoading()
            return
        }
        for (url in fileList) {
            var fileUrl = url
            // 获取扩展名
            val lastDotIndex = fileUrl.lastIndexOf(".")
            // The query part is stripped only for the extension check and the extension itself;
            // compression below still gets the original url.
            if (fileUrl.contains("?")) {
                val lastQueIndex = fileUrl.lastIndexOf("?")
                fileUrl = fileUrl.substring(0, lastQueIndex)
            }
            // The index is taken from the unstripped path, so "a/b.jpg?x=1" gives ext "jpg". A
            // path with no dot, or ending in a dot, gets no token: the batch is reported failed and
            // none of it is uploaded.
            if (lastDotIndex > 0 && lastDotIndex > fileUrl.lastIndexOf("/") && (lastDotIndex + 1) < url.length) {
                // ext is the text after the last dot of the stripped path, lowercased in the
                // default locale, so "x/Photo.JPG?v=2" gives "jpg". The check above also required
                // that dot to come after the last slash, so "dir.v2/file" (dot at 3, slash at 6)
                // is rejected.
                val ext = fileUrl.split(".").last().lowercase(Locale.getDefault())
                // Compression runs synchronously inside this loop, before the token request is
                // sent.
                val compressedFile = FileUtil.compressFile(url, ext)
                RetrofitServiceManager.getInstance()
                        .getApiService("https://api.school.example/home/", "v4")
                        .getUploadToken(mapOf("ext" to ext, "directory" to dir))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : BaseSubscriber<Response<ApiResponse<UploadToken>>>(mContext, false, false) {
                            override fun onSuccess(t: Response<ApiResponse<UploadToken>>) {
                                val token = t.body()!!.data
                                val uploadToken = token
                                uploadToken.filePath = compressedFile
                                uploadToken.fileType = ext
                                tokenList.add(uploadToken)
                                // As in uploadWithId, the batch starts only when the last token
                                // arrives; these tokens carry no localId.
                                if (fileList.size == tokenList.size) {
                                    TKUploadUtils.setOnUploadListener(object : TKUploadUtils.OnUploadListener {
                                        override fun onUploadList(uploadList: List<UploadEntity>) {
                                            getFileInfoList(uploadList) {
                                                success(it)
                                            }
                                        }

                                        override fun onUploading(uploadingMap: ConcurrentHashMap<String, UploadEntity>) {
                                            mView.uploading(uploadingMap)
                                        }

                                        override fun onUploadFailure() {
                                            mView.showFailed()
                                        }
                                    })
                                    TKUploadUtils.upload(mContext, tokenList)
                                }
                            }

                            override fun onFailure(msg: String, errorCode: Int) {
                                mView.showFailed()
                            }
                        })
            } else {
                mView.showFailed()
                return
            }
        }
    }

    /**
     * Registers each uploaded entity with the server: one getFileInfo request per entity, each
     * with a single-element files list of name, size and path. An empty uploadList sends nothing
     * and never calls success.
     */
    fun getFileInfoList(uploadList: List<UploadEntity>, success: (list: List<UploadEntity>) -> Unit) {
        val filterList = mutableListOf<UploadEntity>()
        for (upload in uploadList) {
            val list = mutableListOf<Map<String, Any>>()
            val map = mapOf("file_name" to upload.name, "file_size" to upload.size, "file_path" to upload.path)
            list.add(map)
            RetrofitServiceManager.getInstance()
                    .getApiService("https://api.school.example/home/", "v4")
                    .getFileInfo(mapOf("files" to list))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseSubscriber<Response<ApiResponse<FileInfoEntity>>>(mContext, false, false) {
                        override fun onSuccess(t: Response<ApiResponse<FileInfoEntity>>?) {
                            // Only the first returned record is used; a missing body or record
                            // gives id "0".
                            val item = t?.body()?.data?.get(0)
                            // This is the caller's own object, so its id is set in place, not on a
                            // copy.
                            val uploadEntity = upload
                            uploadEntity.id = item?.id?:"0"
                            filterList.add(uploadEntity)
                            // When the last response arrives, the collected entities are sorted by
                            // filetype. The sort is stable, so entities of the same type keep
                            // their arrival order. One failed request leaves the count short, and
                            // success never runs.
                            if (uploadList.size == filterList.size) {
                                success(filterList.sortedBy { it.filetype })
                            }
                        }

                        override fun onFailure(msg: String?, errorCode: Int) {
                            mView.showFailed()
                        }
                    })
        }
    }

    /**
     * 获取公司列表
     */
    fun getCompanyAll() {
        // Skipped entirely while checkIdentityFlag is true; the view then gets no onCompanyList
        // call.
        if (!VariableConfig.checkIdentityFlag) {
            RetrofitServiceManager.getInstance()
                    .getApiService("https://api.school.example/home/", "v1")
                    .allCompany()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseSubscriber<Response<ApiResponse<MutableList<UserCompany>?>>>(mContext, false, false) {
                        override fun onSuccess(t: Response<ApiResponse<MutableList<UserCompany>?>>?) {
                            val list = t?.body()?.data
                            // The list may be null and is passed to the view unchanged.
                            mView.onCompanyList(list)

                        }

                        // Failures are ignored, so the view receives nothing.
                        override fun onFailure(msg: String?, errorCode: Int) {

                        }
                    })
        }
    }

    /**
     * 临时token
     */
    fun getInterimToken() {
        // Uses the gateway base url rather than the home one.
        RetrofitServiceManager.getInstance()
                .getApiService("https://api.school.example/gateway/", "v1")
                .interimToken
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<InterimToken?>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<InterimToken?>>?) {
                        val response = t?.body()?.data
                        // A missing body or null data is dropped, and failures below are ignored,
                        // so interimToken is only called with a real token.
                        if (response != null) {
                            mView.interimToken(response)
                        }
                    }

                    override fun onFailure(msg: String?, errorCode: Int) {

                    }

                })
    }
}
