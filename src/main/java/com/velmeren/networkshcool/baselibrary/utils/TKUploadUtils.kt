/*
 * Uploads a batch of local files or base64 images to one of two object-storage back ends, chosen
 * per token, and reports progress, completion and failure to a single shared listener on the main
 * thread. The upload call walks the token list: Huawei OBS tokens get an ObsClient each and run on
 * a five-thread pool, while Tencent COS tokens go through a TransferManager with its own
 * callbacks. Both paths add finished items to one shared list, and the full list is delivered once
 * its size reaches the token count. The release method resets the uploading flag and closes every
 * ObsClient that upload registered.
 */
package com.velmeren.networkshcool.baselibrary.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.obs.services.ObsClient
import com.obs.services.ObsConfiguration
import com.obs.services.exception.ObsException
import com.obs.services.model.ObjectMetadata
import com.obs.services.model.ProgressListener
import com.obs.services.model.PutObjectBasicRequest
import com.obs.services.model.PutObjectRequest
import com.obs.services.model.UploadFileRequest
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.api.BackendHost
import com.velmeren.networkshcool.baselibrary.entity.UploadEntity
import com.velmeren.networkshcool.baselibrary.entity.UploadToken
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.util.Base64
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * A singleton object, so the listener, client list and uploading flag are shared by every caller
 * and every batch.
 */
@SuppressLint("StaticFieldLeak")
object TKUploadUtils {

    const val AVATAR = "avatar"
    const val COVER = "cover"
    const val LOGO = "logo"
    const val BUSINESS = "business"
    const val HOMEWORK = "homework"
    const val TEMP = "temp"
    const val REMARK = "other"


    /**
     * 是否正在上传中.
     */
    private var isUploading = false

    /**
     * Only one listener at a time; every callback first checks isInitialized, so uploads still run
     * when no listener was set.
     */
    lateinit var listener: OnUploadListener

    /**
     * Holds each ObsClient created by upload until release closes and clears them on the main
     * thread.
     */
    var obsList: MutableList<ObsClient> = mutableListOf()

    /**
     * Bound to the main looper, so every listener callback and every client close runs on the UI
     * thread.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun checkMaxNum(size: Int): Boolean {
        // Anything over 50 is rejected: 51 returns true and shows a toast, while 50 returns false.
        val isMax = size > 50
        if (isMax) ToastUtils.showShortToastFromRes(R.string.upload_max_num)
        return isMax
    }

    @JvmStatic
    fun checkState(): Boolean {
        // Lets callers refuse to start a second batch while one is running; returns true with a
        // toast when busy.
        val isMax = isUploading
        if (isMax) ToastUtils.showShortToastFromRes(R.string.uploading_retry)
        return isMax
    }

    @JvmStatic
    fun getUploadState(): Boolean {
        // Same flag as checkState but with no toast.
        return isUploading
    }

    /**
     * 开始上传
     */
    fun upload(context: Context, tokenList: List<UploadToken>) {
        // Set by a failing OBS task so that a later task reaching 100% does not report the batch
        // as complete; upload returns before any transfer finishes.
        var isError = false
        // Finished entries from both providers collect here; it is synchronized because worker
        // threads and COS callbacks add to it.
        val shelList: MutableList<UploadEntity> = Collections.synchronizedList(mutableListOf())
        // Five threads, so at most five OBS uploads run at once; COS uploads do not use this pool.
        val executorService = Executors.newFixedThreadPool(5)
        // Latest progress per localId; the same map instance is handed to onUploading every time.
        val uploadMap = ConcurrentHashMap<String, UploadEntity>()
        tokenList.forEach { token ->
            val file = File(token.filePath)
            // Base64 items are named from the token plus ".png"; others take the last path
            // segment, e.g. "/sdcard/a/b.jpg" gives "b.jpg".
            val fileName: String = if (token.fileType == "base64") {
                "${token.fileName}.png"
            } else {
                token.filePath.split("/").last()
            }
            val fileType: String = if (token.fileType == "base64") {
                "png"
            } else {
                token.fileType
            }
            if (token.type == "hwcloud") {  // 华为云
                val ak: String = token.data.access
                val sk: String = token.data.secret
                val securitytoken: String = token.data.securitytoken
                // 创建ObsConfiguration实例，配置终端节点等参数
                val config: ObsConfiguration = ObsConfiguration()
                config.endPoint = BackendHost.rewrite(token.data.endpoint)
                config.isCname = token.data.is_cname
                config.setKeepAlive(true)
                // 创建ObsClient实例
                val obsClient: ObsClient = ObsClient(ak, sk, securitytoken, config)
                // Built from token.fileName rather than the display name above, e.g. directory
                // "homework", name "x1", type "png" gives "homework/x1.png".
                val objectKey = token.directory + "/" + token.fileName + "." + fileType
                // Registered before the task is submitted, so release can close this client even
                // if the task fails.
                obsList.add(obsClient)
                // True once a failed task has called shutdownNow; the remaining tokens are then
                // not started, failure is posted and upload returns from the whole loop.
                if (executorService.isShutdown) {
                    handler.post {
                        if (context is Activity) {
                            if (!context.isDestroyed) {
                                if (::listener.isInitialized) {
                                    listener.onUploadFailure()
                                }
                            }
                        }
                        release()
                    }
                    return
                }
                // Only set on the OBS path; the COS path never changes this flag.
                isUploading = true
                executorService.execute {
                    try {
                        lateinit var request: PutObjectBasicRequest
                        var fileSize: Long = 0
                        if (token.fileType == "base64") {
                            // 用于上传字节数组
                            request = PutObjectRequest().apply {
                                // Takes the text after the first comma (the data-URL payload);
                                // without a comma this throws and the catch below reports failure.
                                val base64 = token.filePath.split(",")[1]
                                val bytes = Base64.getDecoder().decode(base64)
                                fileSize = bytes.size.toLong() // 获取文件大小
                                this.bucketName = token.data.bucket
                                this.objectKey = objectKey
                                this.input = ByteArrayInputStream(bytes)
                                this.metadata = ObjectMetadata().apply {
                                    contentLength = fileSize
                                }
                            }

                        } else {
                            // Files above 104857600 bytes use multipart upload: a 150 MiB file
                            // becomes 15 parts of 10 MiB, with five parts sent at a time.
                            if (file.length() > 100 * 1024 * 1024) {   // 大于100M的文件分段上传
                                request = UploadFileRequest(token.data.bucket, objectKey, token.filePath).apply {
                                    this.partSize = 10485760
                                    this.taskNum = 5
                                    this.progressInterval = 10485760
                                }
                            } else {
                                // 用于上传文件
                                request = PutObjectRequest().apply {
                                    this.bucketName = token.data.bucket
                                    this.objectKey = objectKey
                                    this.file = file
                                }
                            }
                        }
                        // Used for both request kinds; progress is only handled while averageSpeed
                        // is positive.
                        val progressListener = ProgressListener { status ->
                            val speed = status.averageSpeed
                            if (speed > 0) {
                                NSLog.d("上传进度：" + status.transferPercentage.toString() + "%")
                                val localId: String? = token.localId
                                localId?.let {
                                    // Entries without a localId are not tracked in the progress
                                    // map.
                                    uploadMap[it] = UploadEntity("", fileName, "", "", 0, localId, status.transferPercentage)
                                    handler.post {
                                        if (context is Activity) {
                                            if (!context.isDestroyed) {
                                                if (::listener.isInitialized) {
                                                    listener.onUploading(uploadMap)
                                                }
                                            }
                                        }
                                    }
                                }
                                // Reaching 100% is what counts as success here; the entry's URL is
                                // host plus "/" plus the object key.
                                if (100 == status.transferPercentage) {
                                    val url = token.host + "/" + objectKey
                                    val fileLength: Long = if (token.fileType == "base64") {
                                        fileSize
                                    } else {
                                        file.length()
                                    }
                                    // A missing or empty localId is stored as an empty key.
                                    val key: String = if (!localId.isNullOrEmpty()) localId else ""
                                    // The add and the size read happen under one lock, so each
                                    // finishing task gets a distinct count and only one sees the
                                    // total.
                                    val count = synchronized(shelList) {
                                        shelList.add(UploadEntity("", fileName, objectKey, url, fileLength, key, 100))
                                        shelList.size
                                    }
                                    // tokenList.size includes COS tokens, so completion waits for
                                    // both providers' entries in the shared list.
                                    if (tokenList.size == count && !isError) {
                                        // Delivered 100 ms later and followed by release, which
                                        // closes the clients.
                                        handler.postDelayed({
                                            if (context is Activity) {
                                                if (!context.isDestroyed) {
                                                    if (::listener.isInitialized) {
                                                        listener.onUploadList(shelList)
                                                    }
                                                }
                                            }
                                            release()
                                        }, 100)
                                    }
                                }
                            }
                        }
                        // Multipart requests go through uploadFile; everything else goes through
                        // putObject.
                        if (request is PutObjectRequest) {
                            request.progressListener = progressListener
                            obsClient.putObject(request)
                        } else if (request is UploadFileRequest) {
                            request.progressListener = progressListener
                            obsClient.uploadFile(request)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isError = true
                        // Stops the other tasks that are queued or running and makes later loop
                        // iterations take the isShutdown branch.
                        executorService.shutdownNow()
                        if (e is ObsException) {
                            // A 403 from the service also shows a dedicated toast before the
                            // generic failure callback.
                            if (e.responseCode == 403) {
                                ToastUtils.showShortToastFromRes(R.string.tip_upload_403)
                            }
                        }
                        handler.post {
                            if (context is Activity) {
                                if (!context.isDestroyed) {
                                    if (::listener.isInitialized) {
                                        listener.onUploadFailure()
                                    }
                                }
                            }
                        }
                        // Runs on the worker thread; release itself posts the client closing to
                        // the main thread.
                        release()
                    }
                }
            } else if (token.type == "qcloud") {   // 腾讯云
                // Credentials for this upload come from the token through the provider.
                val credentialProvider: QCloudCredentialProvider = CosSessionCredentialProvider(token)
                val serviceConfig = CosXmlServiceConfig.Builder().setRegion(token.data.region).builder()
                val cosService: CosXmlService = CosXmlService(context, serviceConfig, credentialProvider)
                val transferConfig = TransferConfig.Builder().build()
                val transferManager = TransferManager(cosService, transferConfig)
                val bucket = token.data.bucket
                val objectKey = token.directory + "/" + token.fileName + "." + fileType
                val srcPath = file.toString()
                try {
                    // The transfer starts in the background; outcomes arrive only through the
                    // result listener attached here.
                    transferManager.upload(bucket, objectKey, srcPath, /*uploadId*/null).apply {
                        this.cosXmlResultListener = object : CosXmlResultListener {
                            // Builds the same entry shape as the OBS path, using the file length
                            // on disk.
                            override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                                val url = token.host + "/" + objectKey
                                val fileLength: Long = file.length()
                                val localId: String? = token.localId
                                val key: String = if (!localId.isNullOrEmpty()) localId else ""
                                shelList.add(UploadEntity("", fileName, objectKey, url, fileLength, key, 100))
                                // On this path success is posted to the main thread with no delay,
                                // and release() is not called.
                                if (tokenList.size == shelList.size) {
                                    handler.post {
                                        // Non-Activity contexts always receive the callback;
                                        // Activities only while not destroyed.
                                        if (context !is Activity || !context.isDestroyed) {
                                            if (::listener.isInitialized) {
                                                listener.onUploadList(shelList)
                                            }
                                        }
                                    }
                                }
                            }

                            // Unlike the OBS path, failure is posted without checking the Activity
                            // state.
                            override fun onFail(request: CosXmlRequest, clientException: CosXmlClientException?, serviceException: CosXmlServiceException?) {
                                if (::listener.isInitialized) {
                                    handler.post {
                                        listener.onUploadFailure()
                                    }
                                }
                                if (clientException != null) {
                                    clientException.printStackTrace()
                                } else {
                                    // Expects the service exception to be present whenever the
                                    // client exception is null.
                                    serviceException!!.printStackTrace()
                                }
                            }
                        }
                    }
                } catch (e: IOException) {
                    // An IOException while the transfer is being set up is reported like any other
                    // failure.
                    if (::listener.isInitialized) {
                        handler.post {
                            listener.onUploadFailure()
                        }
                    }
                    e.printStackTrace()
                }
            }
        }
        // Lets tasks already submitted finish while refusing new ones; this is skipped when the
        // loop returned early.
        executorService.shutdown()
    }

    @JvmStatic
    fun release() {
        // Cleared at once on the calling thread, while the clients are closed later on the main
        // thread.
        isUploading = false
        handler.post {
            if (obsList.isNotEmpty()) {
                obsList.forEach {
                    try {
                        // A failing close is logged and does not stop the remaining clients from
                        // closing.
                        it.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                obsList.clear()
            }
        }
    }

    fun setOnUploadListener(listener: OnUploadListener) {
        // Replaces any earlier listener for all later uploads, including ones already in progress.
        TKUploadUtils.listener = listener
    }

    /**
     * onUploading may fire many times per file, onUploadList once the shared list is full, and
     * onUploadFailure once per failing task or skipped token.
     */
    interface OnUploadListener {
        fun onUploading(uploadingMap: ConcurrentHashMap<String, UploadEntity>)

        fun onUploadList(uploadList: List<UploadEntity>)

        fun onUploadFailure()
    }
}
