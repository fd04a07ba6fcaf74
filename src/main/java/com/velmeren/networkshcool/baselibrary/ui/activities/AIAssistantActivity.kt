/*
 * Hosts an AI assistant web page inside a WebView. onCreate makes the status bar transparent and
 * pushes the WebView below it. initUiView configures the WebView, and initData asks the presenter
 * for a temporary token. The presenter answers through interimToken, which builds the page URL
 * around that token and loads it. The page calls back through a JavaScript bridge whose actions
 * either close the activity or ask for a fresh token, which reloads the page by the same path.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velmeren.networkshcool.baselibrary.api.BackendHost
import com.velmeren.networkshcool.baselibrary.base.BaseMvpVBActivity
import com.velmeren.networkshcool.baselibrary.databinding.ActivityAiAssistantBinding
import com.velmeren.networkshcool.baselibrary.entity.InterimToken
import com.velmeren.networkshcool.baselibrary.presenters.AiAssistantPresenter
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.utils.MKResHostWrap
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.velmeren.networkshcool.baselibrary.views.AiAssistantView
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import org.json.JSONObject

class AIAssistantActivity : BaseMvpVBActivity<ActivityAiAssistantBinding, AiAssistantPresenter>(),
    AiAssistantView {

    /**
     * Created lazily on first use and then reused, so token requests from initData and from the
     * JavaScript bridge go to the same presenter.
     */
    private val mPresenter by lazy { AiAssistantPresenter(this, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, android.R.color.transparent)

        // 处理刘海屏
        val layoutParams = binding.wvAi.layoutParams
        // The cast requires the WebView's parent to be a ConstraintLayout. The top margin equal to
        // the status bar height keeps the page from drawing under the now transparent status bar.
        val params = layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = getStatusBarHeight()
        binding.wvAi.layoutParams = params
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        // 获得状态栏高度
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // A zero identifier means the system dimension was not found, so 24dp converted to pixels
        // is used instead.
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            ScreenUtils.getInstance().dp2px(this, 24f)
        }
    }

    override fun initUiView() {
        initWebView()
    }

    override fun initData() {
        mPresenter.getInterimToken()
    }

    override fun initListener() {

    }

    inner class JsInterface {
        /**
         * Android⇆JS交互的入口，action来决定怎么做
         * @param result 入参 格式：{"action":"222","data":{"":""}
         */
        @JavascriptInterface //一定要加上
        fun androidFunc(result: String) {
            // Malformed JSON makes the constructor throw. A missing "action" matches no branch
            // below, so nothing happens.
            val jo = JSONObject(result)
            val action = jo.optString("action")
            // 获取data对象 data对象可以解析
            jo.optJSONObject("data")

            // Unknown actions are ignored. "updateToken" triggers a new token request, and its
            // callback reloads the whole page with the new token.
            when (action) {

                "exit" -> {
                    finish()
                }

                "updateToken" -> {
                    mPresenter.getInterimToken()
                }
            }
        }
    }

    private fun initWebView() {

        binding.wvAi.apply {

            // Remote inspection of the page is switched on only when the app is built as
            // debuggable.
            WebView.setWebContentsDebuggingEnabled(
                (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            )//设置webview是否能够进行调试

            val webSettings = settings
            webSettings.useWideViewPort = true //将图片调整到适合webview的大小
            webSettings.javaScriptEnabled = true //支持js
            webSettings.loadWithOverviewMode = true

            //缩放至屏幕的大小，以上三个属性一般都是一块使用的
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

            setInitialScale(1)//缩放至满屏

            setBackgroundColor(0)
            isDrawingCacheEnabled = true

            // The page reaches the bridge through this global name, for example
            // JsInterface.androidFunc('{"action":"exit"}').
            addJavascriptInterface(JsInterface(), "JsInterface") //js交互注册
            setLayerType(View.LAYER_TYPE_HARDWARE, null)//开启硬件加速
        }
    }

    override fun interimToken(it: InterimToken) {

        val path = MKResHostWrap.getResHostByType(1)
        // The token is URL-encoded so reserved characters cannot break the query string. The
        // leading "?" assumes the resource path has no query of its own.
        val token = "?token=" + URLEncoder.encode(it.token, StandardCharsets.UTF_8.toString())
        val baseUrl = "&baseurl=".plus(URLEncoder.encode(BackendHost.rewrite("https://api.service.example/"), StandardCharsets.UTF_8.toString()))
        val lang = "&lang=" + MultiLanguageUtil.getInstance().getHttpLanguage(this)

        val remoteHeaderUrl = AppPrefsUtil.getRemoteHeaderUrl()

        // For example, with no stored avatar the URL is
        // path?token=abc&baseurl=…&lang=…&devicetype=android. The avatar parameter, also encoded,
        // is added only when a remote header URL is stored.
        val url: String = if (remoteHeaderUrl.isEmpty()) {
            path + token + baseUrl + lang + "&devicetype=android"
        } else {
            "$path$token$baseUrl$lang&avatar=${URLEncoder.encode(remoteHeaderUrl, StandardCharsets.UTF_8.toString())}&devicetype=android"
        }

        binding.wvAi.loadUrl(url)
    }
}
