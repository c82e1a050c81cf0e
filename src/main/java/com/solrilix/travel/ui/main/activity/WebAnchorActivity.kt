/*
 * Shows one content page in a WebView, either from a URL passed in the intent or from an
 * info-detail record fetched from the server. process reads the intent extras. When "flag" equals
 * "1" it loads the given URL straight away. Any other flag, or no flag at all, goes through
 * getInfoDetail. That request's success callback sets the toolbar title and loads the record's
 * HTML body into wb_web, picking the English or default fields from the language preference. The
 * WebViewClient made in process can receive the optional "code" extra and the WebView before that
 * HTML loads, and onDestroy tears the WebView down.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.client.WebViewClient
import com.solrilix.travel.utils.WebViewSettingHelper
import com.orhanobut.hawk.Hawk
import com.wtuadn.rxbus.RxUtils
import io.reactivex.SingleConverter
import kotlinx.android.synthetic.main.activity_anchor_web.*
import org.mym.plog.PLog

class WebAnchorActivity : BaseActivity(), View.OnClickListener {


    /**
     * Optional "code" extra; it is only read when the flag is present and not "1".
     */
    private var code: String? = null

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_anchor_web
    }

    override fun process(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // The client is kept in a local so the "code" branch below can hand it the code and the
        // WebView.
        val updateWebClient = WebViewClient(getActivity())
        wb_web.webViewClient = updateWebClient
        WebViewSettingHelper.setViewViewSetting(wb_web)
        // Query parameters for the detail request: the record id from the intent plus two fixed
        // values sent as strings.
        val arrayMap = ArrayMap<String, Any?>()
        arrayMap["id"] = intent.getStringExtra("id")
        arrayMap["status"] = "30"
        arrayMap["ascs"] = "sort"
        if (!TextUtils.isEmpty(intent.getStringExtra("flag"))) {
            // A flag of "1" means the caller supplied a ready URL and title, so no server request
            // is made.
            if (intent.getStringExtra("flag").equals("1")) {
                tbar.setMiddleText(intent.getStringExtra("title"))
                PLog.e(intent.getStringExtra("url"))
                wb_web.loadUrl(intent.getStringExtra("url"))
            } else {
                code = intent.getStringExtra("code")
                // The client is only given the code and WebView when the extra exists;
                // getInfoDetail runs either way.
                if (code != null) {
                    updateWebClient.code = code
                    updateWebClient.webView = wb_web
                }
                getInfoDetail(arrayMap)
            }
        } else {
            getInfoDetail(arrayMap)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clients are detached before the blank page is loaded and the view destroyed, so no
        // callbacks reach this activity during teardown.
        if (wb_web != null) {
            wb_web.webViewClient = null
            wb_web.webChromeClient = null
            wb_web.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            wb_web.clearHistory()
            wb_web.destroy()
        }


    }

    override fun onClick(v: View) {}

    /**
     * Shows a progress dialog and requests UrlHelper.INFO_DETAIL with the given parameters. The
     * subscription is bound to ON_DESTROY, and the dialog is dismissed on both success and
     * failure.
     */
    fun getInfoDetail(arrayMap: ArrayMap<String, Any?>) {
        DialogUtils.showProgressDialog(this.getActivity())
        PLog.e(JSON.toJSONString(arrayMap))
        Api.getRequest(UrlHelper.INFO_DETAIL, arrayMap)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {

                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        DialogUtils.dismissProgressDialog()
                        val jsonResultHelper = JsonResultUtils.helper(apiResp.data)
                        // Hawk defaults to true, so the Chinese fields are used unless the
                        // preference was stored as false. Even when it is false, an empty
                        // "titleEn" falls back to "title".
                        if (!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && !jsonResultHelper.getContentByKey("titleEn").isNullOrEmpty()){
                            tbar.setMiddleText(jsonResultHelper.getContentByKey("titleEn"))
                        } else {
                            tbar.setMiddleText(jsonResultHelper.getContentByKey("title"))
                        }
                        // The body uses the same rule: "fullTxtEn" only when the preference is
                        // false and that field is non-empty, otherwise "fullTxt".
                        if (!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && !jsonResultHelper.getContentByKey("fullTxtEn").isNullOrEmpty()) {
                            var data: String = jsonResultHelper.getContentByKey("fullTxtEn")
                            // The viewport meta fixes the scale and disables zoom, and the img
                            // rule keeps pictures within the screen width.
                            wb_web.loadDataWithBaseURL("about:blank","<header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></header>" + data,"text/html", "utf-8", null)
                        } else {
                            var data: String = jsonResultHelper.getContentByKey("fullTxt")
                            // The asset base URL lets relative references in the HTML resolve
                            // against the app's assets. The injected scrollAnchor(id) sets
                            // window.location.hash to jump to an element id.
                            wb_web.loadDataWithBaseURL("file:///android_asset/",
                                    "<html><header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, " +
                                            "minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></link><script>function scrollAnchor(id) {" +
                                            "window.location.hash = id;" + "}" +
                                            "</script></header><body>" + data + "</body></html>",
                                    "text/html", "utf-8", null)
                        }


                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        DialogUtils.dismissProgressDialog()
                    }
                })
    }

}
