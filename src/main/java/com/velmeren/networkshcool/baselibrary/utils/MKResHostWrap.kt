package com.velmeren.networkshcool.baselibrary.utils

import com.velmeren.networkshcool.baselibrary.api.BackendHost
import com.velmeren.networkshcool.baselibrary.common.MKHttpConfigs
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object MKResHostWrap {

    /** The slider-captcha page that VerifyActivity shows before a code is sent. */
    @JvmStatic
    fun getVerifyUrl(): String = BackendHost.rewrite("https://res.school.example/captcha/index.html")

    /** The class invite page; the lesson's serial follows. */
    @JvmStatic
    fun getInviteUrl(): String = BackendHost.rewrite("https://www.school.example/invite?serial=")

    /** The web pages the app opens: 0 image correction, 1 AI assistant, 2 test paper. */
    @JvmStatic
    fun getResHostByType(type: Int): String =
        BackendHost.rewrite("https://res.school.example/" + arrayOf("correct", "ai", "paper")[type] + "/")

    /**
     * Probes the main API host on a thread of its own and keeps the answer in MKHttpConfigs.urlType:
     * 1 when only the backup host answers, else 0.
     */
    @JvmStatic
    fun detectHostAsync() {
        Thread {
            MKHttpConfigs.urlType = if (!reachable(MKHttpConfigs.BASE_USER) && reachable("https://${MKHttpConfigs.BASE_BACKUP}/")) 1 else 0
        }.start()
    }

    private fun reachable(url: String): Boolean = try {
        val connection = URL(BackendHost.rewrite(url)).openConnection() as HttpURLConnection
        connection.connectTimeout = MKHttpConfigs.CONNECT_TIME_OUT.toInt() * 1000
        connection.readTimeout = MKHttpConfigs.READ_TIME_OUT.toInt() * 1000
        connection.responseCode
        connection.disconnect()
        true
    } catch (e: IOException) {
        false
    }
}
