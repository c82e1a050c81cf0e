/*
 * Shows a web page inside a com.tencent.smtt WebView, taking the address from the launching
 * intent's "url" extra and the top bar text from its "title" extra. process first configures the
 * view's settings. It then installs a client that keeps links inside the same view and a chrome
 * client that shows a progress dialog until loading reaches 100, and it loads the page last.
 * onDestroy dismisses the dialog, then detaches, blanks and destroys the view.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import com.common.view.toolbar.TopBar
import com.engine.sdk.utils.DialogUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.mym.plog.PLog

/**
 * 虚拟体验
 */
class VrActivity : BaseActivity() {
    /**
     * Supplies the layout that holds the wb_vr WebView and the topBar that process looks up.
     */
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_vr
    }


    override fun process(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Color.WHITE)
        //修改状态栏字体颜色
        StatusBarUtil.setStatusBarLightMode(this)
        // The settings are applied before the load at the end of process, so the first page
        // already runs with JavaScript, DOM storage and wide-viewport scaling.
        findViewById<WebView>(R.id.wb_vr).settings.apply {
            this.setSupportZoom(true) //开启缩放功能
            this.builtInZoomControls = true //设置是否出现缩放工具
            this.displayZoomControls = true
            this.blockNetworkImage = false
            this.loadsImagesAutomatically = true
            this.javaScriptEnabled = true //支持js脚本
            this.javaScriptCanOpenWindowsAutomatically = true
            this.allowFileAccess = false
            this.domStorageEnabled = true
            this.databaseEnabled = true
            this.defaultTextEncodingName = "utf-8" //设置文本编码
            this.setLightTouchEnabled(true)
            // 允许媒体无需用户手势即可播放
            if (Build.VERSION.SDK_INT > 16) {
                this.mediaPlaybackRequiresUserGesture = false
            }
            this.useWideViewPort = true //将图片调整到适合webview的大小
            this.loadWithOverviewMode = true // 缩放至屏幕的大小
            this.setAppCacheEnabled(true) //开启缓存机制
            this.cacheMode = WebSettings.LOAD_DEFAULT

        }
        findViewById<TopBar>(R.id.topBar).setMiddleText(intent.getStringExtra("title"))
        findViewById<WebView>(R.id.wb_vr).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: com.tencent.smtt.sdk.WebView?,
                url: String?
            ): Boolean {
                // Loading the URL in the same view and returning true keeps link clicks inside
                // this page instead of handing them elsewhere; a null view throws here.
                view!!.loadUrl(url)
                return true
            }
        }
        findViewById<WebView>(R.id.wb_vr).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(webView: com.tencent.smtt.sdk.WebView, newProgress: Int) {
                // Every progress value below 100 calls showProgressDialog again, and only 100
                // dismisses it; for example, 30 and 70 both show the dialog and 100 closes it.
                if (newProgress < 100) {
                    PLog.e(newProgress.toString())
                    DialogUtils.showProgressDialog(getActivity())
                } else {
                    DialogUtils.dismissProgressDialog()
                }
            }
        }
        findViewById<WebView>(R.id.wb_vr).isDrawingCacheEnabled = true
        findViewById<WebView>(R.id.wb_vr).loadUrl(intent.getStringExtra("url"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here covers a page that is still loading when the screen closes, because the
        // detached chrome client will no longer report 100.
        DialogUtils.dismissProgressDialog()
        if (findViewById<WebView>(R.id.wb_vr) != null) {
            // The clients are detached before the blank page load, so its callbacks no longer
            // reach this closing activity.
            findViewById<WebView>(R.id.wb_vr).webViewClient = null
            findViewById<WebView>(R.id.wb_vr).webChromeClient = null
            findViewById<WebView>(R.id.wb_vr).loadDataWithBaseURL(
                null,
                "",
                "text/html",
                "utf-8",
                null
            )
            findViewById<WebView>(R.id.wb_vr).clearHistory()
            findViewById<WebView>(R.id.wb_vr).destroy()
            findViewById<WebView>(R.id.wb_vr) == null
        }
    }
}
