/*
 * Screen that loads one URL from the intent into a WebView with JavaScript and DOM storage on. A
 * plain WebViewClient keeps followed links inside this WebView rather than handing them to another
 * app.
 */
package com.app.ui.web

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivara.app.base.BaseActivity2
import com.common.utils.StatusBarUtils
import com.cq.magnifyi.unsmooth.R

/** Shows the page at [EXTRA_URL] under the title [EXTRA_TITLE]; links open inside it, back goes back a page. */
class WebActivity : BaseActivity2() {
    private lateinit var webView: WebView

    override fun setLayoutId(): Int = R.layout.activity_web

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.wpea_jtihw_eyuon_ydeo))
        StatusBarUtils.darkMode(this, true)
        findViewById<ImageView>(R.id.vrjpv_vtzmo_kmow).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tof_crbrtbi_wccqgif_tlwhcj).text = intent.getStringExtra(EXTRA_TITLE)
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
    }

    override fun initData() {
        // Without a url extra the page stays blank.
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    /**
     * Back walks the WebView's history first, and only closes the screen when there is none left.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // The WebView is destroyed when the screen goes away, before the activity's own teardown.
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }
}
