package com.solrilix.travel.ui.main.client

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * The app's WebView client. Web links open inside the WebView; other links (tel:, mailto:, app
 * schemes) go to the app that handles them. When an article is opened at an anchor, the screen
 * sets [code] and [webView]: once the page has loaded, it is scrolled to that anchor through the
 * page's scrollAnchor script.
 */
class WebViewClient(private val activity: Activity?) : android.webkit.WebViewClient() {

    var code: String? = null
    var webView: WebView? = null

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        if (uri.scheme == "http" || uri.scheme == "https") {
            return false
        }
        try {
            activity?.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            // No app takes this link: it is ignored.
        }
        return true
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        val anchor = code ?: return
        webView?.evaluateJavascript("scrollAnchor('$anchor')", null)
    }
}
