/*
 * Measures how long each phase of an OkHttp call takes, in milliseconds, and uploads a summary of
 * calls that both ran at least 5000 ms and did not succeed. OkHttp invokes the overridden
 * callbacks in phase order: each start callback stores a nanosecond timestamp in its own field,
 * and the matching end callback turns it into a duration on the shared NetStat. Either callEnd or
 * callFailed closes the call through finishAndReport, which computes the total, filters and
 * reports. All timing state lives in instance fields.
 */
package com.velmeren.networkshcool.baselibrary.api

import com.velmeren.networkshcool.baselibrary.utils.AliLogUtils
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Response

class NetEventListener : EventListener() {

    /**
     * Mutable record filled in during the call; each duration is in milliseconds and stays 0 if
     * its phase never ran, and code stays null until response headers arrive.
     */
    data class NetStat(
        var url: String = "",
        var method: String = "",

        var dns: Long = 0,
        var connect: Long = 0,
        var tls: Long = 0,
        var write: Long = 0,
        var read: Long = 0,
        var total: Long = 0,

        var success: Boolean = false,
        var code: Int? = null,
        var error: String? = null
    )

    private val stat = NetStat()

    private var callStartNs = 0L
    private var dnsStartNs = 0L
    private var connectStartNs = 0L
    private var tlsStartNs = 0L
    private var writeStartNs = 0L
    private var readStartNs = 0L

    /**
     * Null until headers arrive (true) or the call fails (false), so a call that ended with
     * neither can be told apart in finishAndReport.
     */
    private var finalSuccess: Boolean? = null

    override fun callStart(call: Call) {
        callStartNs = now()
        call.request().run {
            // Keeps only the encoded path, so host and query string are left out of the report.
            stat.url = url.encodedPath
            stat.method = method
        }
    }

    override fun dnsStart(call: Call, domainName: String) {
        dnsStartNs = now()
    }

    override fun dnsEnd(
        call: Call,
        domainName: String,
        inetAddressList: List<InetAddress>
    ) {
        stat.dns = cost(dnsStartNs)
    }

    override fun connectStart(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy
    ) {
        connectStartNs = now()
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        stat.connect = cost(connectStartNs)
    }

    override fun secureConnectStart(call: Call) {
        tlsStartNs = now()
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        stat.tls = cost(tlsStartNs)
    }

    override fun requestBodyStart(call: Call) {
        writeStartNs = now()
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        stat.write = cost(writeStartNs)
    }

    override fun responseBodyStart(call: Call) {
        readStartNs = now()
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        stat.read = cost(readStartNs)
    }

    /**
     * isSuccessful is true only for codes 200 to 299, but finalSuccess becomes true for any code
     * because it only records that headers arrived.
     */
    override fun responseHeadersEnd(call: Call, response: Response) {
        stat.code = response.code
        stat.success = response.isSuccessful
        finalSuccess = true
    }

    override fun callEnd(call: Call) {
        //单纯为了最后统计,和是否上报
        finishAndReport()
    }

    override fun callFailed(call: Call, ioe: IOException) {
        stat.success = false
        stat.error = ioe.message
        finalSuccess = false

        finishAndReport()
    }

    private fun finishAndReport() {
        // Total runs from callStart to whichever end callback fired.
        stat.total = cost(callStartNs)

        //单次网络请求时长要超过阈值
        if (stat.total < 5000L) return
        //网络请求失败一定要上传
        if (stat.success) return

        // Neither responseHeadersEnd nor callFailed ran, so the outcome is recorded as unknown.
        if (finalSuccess == null) {
            stat.success = false
            stat.error = "Unknown state"
        }

        report(stat)
    }


    private fun now() = System.nanoTime()
    /**
     * Returns 0 when the start was never recorded; otherwise integer milliseconds, e.g. a start of
     * 1_000_000_000 ns and a now of 1_250_000_000 ns gives 250.
     */
    private fun cost(startNs: Long): Long =
        if (startNs == 0L) 0 else (now() - startNs) / 1_000_000

    private fun report(stat: NetStat) {
        // The data class toString writes every NetStat field by name into one log line.
        AliLogUtils.uploadLog(stat.toString())
    }
}
