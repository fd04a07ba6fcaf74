package com.velmeren.networkshcool.baselibrary.ui.activities

import android.os.Bundle
import android.print.PrintManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.FileEntity

/** Shows the page at extra "url", else the preview of the file in KEY_PARAM1; doPrint hands the shown page to the system print service. */
class BrowserActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        findViewById<WebView>(R.id.web_browser).apply {
            settings.javaScriptEnabled = true
            // a link in the page opens here, not in another app
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra("url") ?: intent.getParcelableExtra<FileEntity>("KEY_PARAM1")?.previewUrl ?: "")
        }
    }

    // Back steps back through the pages followed in the preview before it leaves the screen.
    override fun onBackPressed() {
        val web = findViewById<WebView>(R.id.web_browser)
        if (web.canGoBack()) web.goBack() else super.onBackPressed()
    }

    fun doPrint() {
        val web = findViewById<WebView>(R.id.web_browser)
        (getSystemService(PRINT_SERVICE) as PrintManager).print(title.toString(), web.createPrintDocumentAdapter(title.toString()), null)
    }
}
