/*
 * Shows a consent dialog with two agreement texts fetched from the server, plus two buttons that
 * decide whether the host activity goes on. onCreate starts two separate two-step request chains.
 * In each, a list query filtered by a category value returns records, and the first record's id
 * drives a detail query. The detail's fullTxt is then loaded as HTML into one of two WebViews.
 * Every request is bound to the host activity's ON_DESTROY event; cancel finishes the host, while
 * ok opens MainActivity, finishes the host and stores a preference flag.
 */
package com.solrilix.travel.ui.main.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.util.ArrayMap
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.DipUtil
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.activity.MainActivity
import com.solrilix.travel.ui.main.client.WebViewClient
import com.solrilix.travel.utils.WebViewSettingHelper
import com.orhanobut.hawk.Hawk
import com.wtuadn.pressable.PressableTextView
import com.wtuadn.rxbus.RxUtils
import org.mym.plog.PLog

open class AgreementDialog : Dialog, View.OnClickListener {

    /**
     * Host activity, used for dp conversion, the WebViewClient, binding requests to its lifecycle,
     * and finishing or navigating on button presses.
     */
    private var mContext: BaseActivity

    constructor(context: BaseActivity) : super(context) {
        mContext = context
    }

    constructor(context: BaseActivity, themeResId: Int) : super(context, themeResId) {
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agreement)
        findViewById<PressableTextView>(R.id.tv_agreement_ok).setOnClickListener(this)
        findViewById<PressableTextView>(R.id.tv_agreement_cancle).setOnClickListener(this)

        // The window is read in onCreate, after the dialog has built it. MATCH_PARENT width plus
        // 20dp of decor padding on each side leaves a 20dp gap to each screen edge.
        val dialogWindow = window!!
        val lp = dialogWindow.attributes // 获取对话框当前的参数值
        lp.gravity = Gravity.CENTER //可以任意设置对话框在屏幕的显示位置，如Gravity.TOP、Gravity.RIGHT等
        lp.width = WindowManager.LayoutParams.MATCH_PARENT                   // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT                  // 高度
        dialogWindow.decorView.setPadding(DipUtil.dipToPixels(mContext, 20), 0, DipUtil.dipToPixels(mContext, 20), 0)
        dialogWindow.attributes = lp

        // One client instance is shared by both WebViews.
        val webViewClient = WebViewClient(mContext)
        // The two parameter maps differ only in their category filter, which selects the agreement
        // each chain loads; size 1 asks the list for a single record. The requests start before
        // the WebViews are configured, and their results reach the WebViews only inside the
        // success callbacks.
        infoParams["size"] = "1"
        infoParams["categoryIds_likemultiple"] = "a12b"
        getInfoList(infoParams)
        infoParams1["size"] = "1"
        infoParams1["categoryIds_likemultiple"] = "a13b"
        getInfoList1(infoParams1)
        findViewById<WebView>(R.id.wb_agreement_web).webViewClient = webViewClient
        findViewById<WebView>(R.id.wb_agreement_private_web).webViewClient = webViewClient

        WebViewSettingHelper.setViewViewSetting(findViewById(R.id.wb_agreement_web))
        WebViewSettingHelper.setViewViewSetting(findViewById(R.id.wb_agreement_private_web))

    }

    /**
     * These maps are created at construction, so they already exist when onCreate fills them. If
     * onCreate runs again, the keys are overwritten rather than duplicated.
     */
    var infoParams: ArrayMap<String, Any?> = ArrayMap()
    var infoParams1: ArrayMap<String, Any?> = ArrayMap()

    /**
     * First step of the chain for the private WebView. Unlike getInfoList, it dismisses the shared
     * progress dialog on both success and failure.
     */
    fun getInfoList1(params: ArrayMap<String, Any?>) {
        PLog.e(JSON.toJSONString(params))
        Api.getRequest(UrlHelper.INFO_LIST, params)
                .compose(RxHelper.io2mainSingle()).`as`(RxUtils.bindLifecycle(mContext, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String?>() {
                    override fun onApiSuccess(result: ApiResp<String?>) {
                        DialogUtils.dismissProgressDialog()
                        val collectRecords = JsonUtils.getKeyMapsList(JsonResultHelper(result.data).getContentByKey("records"))
                        // Takes the id of record 0; with no records the agreement stays empty.
                        if (collectRecords.isNullOrEmpty()) return
                        val params = ArrayMap<String, Any?>()
                        // Only the first record's id is used; if that key is missing, null goes
                        // into the detail request.
                        params["id"] = collectRecords[0]["id"]
                        params["status"] = "30"
                        params["ascs"] = "sort"
                        getInfoDetail1(params)
                    }

                    override fun onApiFailure(error: ApiResp<String?>) {
                        DialogUtils.dismissProgressDialog()
                    }
                })
    }

    /**
     * Second step for the private WebView. A failed request is ignored and the view stays blank.
     */
    fun getInfoDetail1(params: ArrayMap<String, Any?>) {
        PLog.e(JSON.toJSONString(params))
        Api.getRequest(UrlHelper.INFO_DETAIL, params)
                .compose(RxHelper.io2mainSingle()).`as`(RxUtils.bindLifecycle(mContext, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String?>() {
                    override fun onApiSuccess(result: ApiResp<String?>) {
                        val resultHelper = JsonResultUtils.helper(result.data)
                        // The fixed header adds a viewport meta tag that turns off zooming and a
                        // style that caps images at the view width. The server's fullTxt is
                        // appended after it.
                        findViewById<WebView>(R.id.wb_agreement_private_web).loadDataWithBaseURL(
                            "about:blank",
                            "<header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></header>" +
                                    resultHelper.getContentByKey("fullTxt"),
                            "text/html",
                            "utf-8",
                            null
                        )

                    }

                    override fun onApiFailure(error: ApiResp<String?>) {
                    }
                })
    }

    /**
     * Same chain as getInfoList1 but it ends in wb_agreement_web. Its failures are dropped
     * silently, and it never dismisses the progress dialog itself.
     */
    fun getInfoList(params: ArrayMap<String, Any?>) {
        PLog.e(JSON.toJSONString(params))
        Api.getRequest(UrlHelper.INFO_LIST, params)
                .compose(RxHelper.io2mainSingle()).`as`(RxUtils.bindLifecycle(mContext, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String?>() {
                    override fun onApiSuccess(result: ApiResp<String?>) {
                        val collectRecords = JsonUtils.getKeyMapsList(JsonResultHelper(result.data).getContentByKey("records"))
                        // Same empty-records guard as the private chain, so wb_agreement_web stays
                        // blank when nothing matches.
                        if (collectRecords.isNullOrEmpty()) return
                        val params = ArrayMap<String, Any?>()
                        params["id"] = collectRecords[0]["id"]
                        params["status"] = "30"
                        params["ascs"] = "sort"
                        getInfoDetail(params)
                    }

                    override fun onApiFailure(error: ApiResp<String?>) {
                    }
                })
    }

    /**
     * Final step for wb_agreement_web. It dismisses the progress dialog on success only, so a
     * failure here leaves the dialog to the other chain.
     */
    fun getInfoDetail(params: ArrayMap<String, Any?>) {
        PLog.e(JSON.toJSONString(params))
        Api.getRequest(UrlHelper.INFO_DETAIL, params)
                .compose(RxHelper.io2mainSingle()).`as`(RxUtils.bindLifecycle(mContext, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String?>() {
                    override fun onApiSuccess(result: ApiResp<String?>) {
                        DialogUtils.dismissProgressDialog()
                        val resultHelper = JsonResultUtils.helper(result.data)
                        findViewById<WebView>(R.id.wb_agreement_web).loadDataWithBaseURL(
                            "about:blank",
                            "<header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></header>" +
                                    resultHelper.getContentByKey("fullTxt"),
                            "text/html",
                            "utf-8",
                            null
                        )
                    }

                    override fun onApiFailure(error: ApiResp<String?>) {
                    }
                })
    }

    /**
     * Neither branch calls dismiss on this dialog; both act on the host activity.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_agreement_cancle -> {
                // Declining finishes the host activity and stores nothing.
                mContext.finish()
            }
            R.id.tv_agreement_ok -> {
                // MainActivity is started before the host is finished, so the app moves to it
                // instead of closing.
                ActivityUtils.startActivity(mContext, MainActivity::class.java)
                mContext.finish()
                // The flag is written after finish() is called. Because finish does not end this
                // method, the write still runs.
                Hawk.put(PrefConstant.IS_PRIVATE_DIALOG, true)
            }
        }
    }
}
