/*
 * Sends log records through one shared log producer client that initProducer builds. Every upload
 * overload ends in uploadLog(tag, msg), so initProducer must run first. The account overloads use
 * the user's mobile or email as the record key.
 */
package com.velmeren.networkshcool.baselibrary.utils

import android.content.Context
import android.os.Build

import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser

import kotlin.jvm.JvmStatic

import thirdpatry.aliyun.sls.android.producer.Log
import thirdpatry.aliyun.sls.android.producer.LogProducerClient
import thirdpatry.aliyun.sls.android.producer.LogProducerConfig
import thirdpatry.aliyun.sls.android.producer.LogProducerException

/**
 * 日志上传到阿里云服务器里面
 */
object AliLogUtils {
    /**
     * Stays null until a LogProducerConfig is built without throwing; if construction fails,
     * earlier uploads have no client.
     */
    private var client: LogProducerClient? = null

    fun initProducer(context: Context) {

        try {
            val config = LogProducerConfig(
                    "cn-guangzhou.log.aliyuncs.com",
                    "menke",
                    "android-class",
                    "YOUR_ACCESS_KEY_ID",
                    "YOUR_ACCESS_KEY_SECRET")
            config.setUseWebtracking(true)
            // Tags every record from this client with manufacturer and model, e.g. "Google Pixel
            // 7".
            config.addTag("device_name", Build.MANUFACTURER + " " + Build.MODEL)
            client = LogProducerClient(config)
        } catch (e: LogProducerException) {
            e.printStackTrace()
        }
    }


    private fun updateAccessKey(accessKeyId: String, accessKeySecret: String, securityToken: String) {
    }

    @JvmStatic
    fun uploadLog(tag: String, msg: String) {
        val log = Log()
        // The template adds literal braces, so msg "hi" is stored as "{hi}" under key tag.
        log.putContent(tag, "{$msg}")
        // Throws NullPointerException if initProducer has not set client.
        client!!.addLog(log)
    }

    @JvmStatic
    fun uploadLog(msg: String) {
        // A blank mobile such as " " falls through to email, and "unknown" is used when both are
        // missing.
        val instance = MySPUtilsUser.getInstance()
        // 手机号为空白时改用邮箱
        uploadLog(instance.userMobile?.takeIf { !it.isBlank() } ?: instance.userEmail ?: "unknown", msg)
    }

    @JvmStatic
    fun uploadLogWithAccount(msg: String) {
        // A mobile of " " passes this check, so the key then comes from email, and the method
        // returns below if email is null.
        if (MySPUtilsUser.getInstance().userMobile.isNullOrEmpty() && MySPUtilsUser.getInstance().userEmail.isNullOrEmpty()) {// 未登录
            return
        }
        val instance = MySPUtilsUser.getInstance()
        uploadLog(instance.userMobile?.takeIf { !it.isBlank() } ?: instance.userEmail ?: return, msg)
    }
}
