/*
 * Shows an information article. Depending on the "flag" extra, it either loads a given URL into
 * the WebView or requests the article's details by id and renders the returned HTML body, header
 * image and optional video. The response fills title and imgUrl, which the top bar's share button
 * reads when clicked. The video follows the activity's pause and resume, and onDestroy blanks and
 * destroys the WebView and releases the player.
 */
package com.solrilix.travel.ui.main.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.alibaba.fastjson.JSON
import com.common.view.toolbar.TopBar
import com.common.view.toolbar.TopBarCallback
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.controller.BaseVideoController
import com.dueeeke.videoplayer.player.VideoView
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.dialog.ShareDialog
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.client.WebViewClient
import com.solrilix.travel.utils.GlideUtils
import com.solrilix.travel.utils.WebViewSettingHelper
import com.orhanobut.hawk.Hawk
import com.wtuadn.rxbus.RxUtils
import org.mym.plog.PLog

class WebActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set only from the "code" extra when flag is neither empty nor "1", and then handed to the
     * WebViewClient.
     */
    private var code: String? = null
    /**
     * Shown in the top bar and passed to the share dialog; filled from the "title" extra on the
     * URL path, or from the detail response.
     */
    @JvmField
    var title: String? = null
    /**
     * Header image address from the response's "fileId"; it stays null until a detail response
     * arrives.
     */
    @JvmField
    var imgUrl: String? = null

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_web
    }

    /**
     * Starts this activity with only an "id" extra, so the new screen has no flag, fetches details
     * by id and shows the share button because isShare defaults to true.
     */
    fun open(activity: Activity, id: String) {
        val intent = Intent(activity, WebActivity::class.java).apply {
            putExtra("id", id)
        }
        activity.startActivity(intent)
    }


    override fun process(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Color.WHITE)
        //修改状态栏字体颜色
        StatusBarUtil.setStatusBarLightMode(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // This is the app's own WebViewClient class, kept in a local so that code and the view can
        // be handed to it below; the WebView here is the platform android.webkit one.
        val webViewClient = WebViewClient(getActivity())
        findViewById<WebView>(R.id.wb_web).webViewClient = webViewClient
        WebViewSettingHelper.setViewViewSetting(findViewById(R.id.wb_web))
        // Request parameters for the detail call; the share callback reads this same map's "id"
        // entry, so sharing uses the id given at launch.
        val infoListParams = ArrayMap<String, Any?>().apply {
            put("id", intent.getStringExtra("id"))
            put("status", "30")
            put("ascs", "sort")
        }
        // A non-empty flag hides the header image, video and play button. A flag of "1" loads the
        // "url" extra directly and makes no request. Any other non-empty value fetches details, as
        // a missing flag does, but a missing flag keeps the media views.
        if (!TextUtils.isEmpty(intent.getStringExtra("flag"))) {
            findViewById<ImageView>(R.id.img_web_head).visibility = View.GONE
            findViewById<VideoView>(R.id.video_web).visibility = View.GONE
            findViewById<ImageView>(R.id.img_web_start).visibility = View.GONE
            if (intent.getStringExtra("flag").equals("1")) {
                title = intent.getStringExtra("title")
                findViewById<TopBar>(R.id.tbar).setMiddleText(title)
                PLog.e(intent.getStringExtra("url"))
                findViewById<WebView>(R.id.wb_web).loadUrl(intent.getStringExtra("url"))
            } else {
                code = intent.getStringExtra("code")
                // The client receives code and the view only when the extra is present; otherwise
                // neither is set.
                if (code != null) {
                    webViewClient.code = code!!
                    webViewClient.webView = findViewById<WebView>(R.id.wb_web)
                }

                getInfoDetail(infoListParams)

            }

        } else {
            getInfoDetail(infoListParams)
        }
        // A missing isShare extra counts as true, which selects right mode 1.
        if (intent.getBooleanExtra("isShare", true)) {
            findViewById<TopBar>(R.id.tbar).setRightMode(1)
        } else {
            findViewById<TopBar>(R.id.tbar).setRightMode(0)
        }
        findViewById<TopBar>(R.id.tbar).setCallback(object : TopBarCallback() {
            override fun onRightClicked(v: View) {
                super.onRightClicked(v)
                // title and imgUrl are read at click time, so a share after the response uses the
                // values it set.
                ShareDialog.create(
                    title,
                    infoListParams["id"].toString(),
                    imgUrl
                ).show(getActivity() as FragmentActivity)
            }
        })

    }

    /**
     * The progress dialog is dismissed first so a pending request does not leave it showing. The
     * clients are detached before the blank page load, then the history is cleared and the view
     * destroyed; the video player is released last.
     */
    override fun onDestroy() {
        DialogUtils.dismissProgressDialog()
        super.onDestroy()
        if (findViewById<WebView>(R.id.wb_web) != null) {
            findViewById<WebView>(R.id.wb_web).webViewClient = null
            findViewById<WebView>(R.id.wb_web).webChromeClient = null
            findViewById<WebView>(R.id.wb_web).loadDataWithBaseURL(
                null,
                "",
                "text/html",
                "utf-8",
                null
            )
            findViewById<WebView>(R.id.wb_web).clearHistory()
            findViewById<WebView>(R.id.wb_web).destroy()
            findViewById<WebView>(R.id.wb_web) == null
        }
        findViewById<VideoView>(R.id.video_web).release()

    }


    /**
     * Shows the progress dialog and logs the parameters as JSON. It then requests INFO_DETAIL
     * through io2mainSingle, with the subscription bound to the ON_DESTROY event; both outcomes
     * dismiss the dialog.
     */
    fun getInfoDetail(map: ArrayMap<String, Any?>) {
        DialogUtils.showProgressDialog(getActivity())
        PLog.e(JSON.toJSONString(map))
        Api.getRequest(UrlHelper.INFO_DETAIL, map)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String?>() {

                override fun onApiSuccess(apiResp: ApiResp<String?>) {
                    DialogUtils.dismissProgressDialog()
                    val helper = JsonResultUtils.helper(apiResp.data)

                    // The Chinese-language preference defaults to true when unset. The English
                    // title is used only when that preference is false and titleEn is non-empty;
                    // for example, preference false with an empty titleEn still shows title.
                    if (Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) || TextUtils.isEmpty(
                            helper.getContentByKey("titleEn")
                        )
                    ) {
                        title = helper.getContentByKey("title")
                        findViewById<TopBar>(R.id.tbar).setMiddleText(title)
                    } else {
                        title = helper.getContentByKey("titleEn")
                        findViewById<TopBar>(R.id.tbar).setMiddleText(helper.getContentByKey("titleEn"))
                    }
                    imgUrl = helper.getContentByKey("fileId")
                    GlideUtils.load(imgUrl, findViewById(R.id.img_web_head))
                    // Without a videoId, the player and start button are hidden. With one, they
                    // become visible only when no flag was given, though the player is configured
                    // in both cases.
                    if (TextUtils.isEmpty(helper.getContentByKey("videoId"))) {
                        findViewById<VideoView>(R.id.video_web).visibility = View.GONE
                        findViewById<ImageView>(R.id.img_web_start).visibility = View.GONE
                    } else {

                        if (TextUtils.isEmpty(intent.getStringExtra("flag"))) {
                            findViewById<VideoView>(R.id.video_web).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.img_web_start).visibility = View.VISIBLE
                        }
                        val controller = StandardVideoController(getActivity() as Context)
                        findViewById<VideoView>(R.id.video_web).setVideoController(
                            controller as BaseVideoController
                        )
                        findViewById<VideoView>(R.id.video_web).setScreenScaleType(3)
                        findViewById<VideoView>(R.id.video_web).setUrl(helper.getContentByKey("videoId"))
                        findViewById<VideoView>(R.id.video_web).setOnStateChangeListener(object :
                            VideoView.OnStateChangeListener {
                            override fun onPlayStateChanged(playState: Int) {
                                // After playback completes, the player is released and given the
                                // same URL again, so the next tap on the start button plays from
                                // the beginning under the start icon.
                                if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                                    findViewById<ImageView>(R.id.img_web_start).setBackgroundResource(
                                        R.mipmap.icon_video_start
                                    )
                                    findViewById<VideoView>(R.id.video_web).release()
                                    findViewById<VideoView>(R.id.video_web).setUrl(
                                        helper.getContentByKey(
                                            "videoId"
                                        )
                                    )
                                }
                            }

                            override fun onPlayerStateChanged(playerState: Int) {}
                        })
                        findViewById<ImageView>(R.id.img_web_start).setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View) {
                                // The button toggles: pausing shows the start icon, and starting
                                // shows the stop icon.
                                if (findViewById<VideoView>(R.id.video_web).isPlaying) {
                                    findViewById<VideoView>(R.id.video_web).pause()
                                    findViewById<ImageView>(R.id.img_web_start).setBackgroundResource(
                                        R.mipmap.icon_video_start
                                    )
                                } else {
                                    findViewById<ImageView>(R.id.img_web_start).setBackgroundResource(
                                        R.mipmap.icon_video_stop
                                    )
                                    findViewById<VideoView>(R.id.video_web).start()
                                }
                            }

                        })
                    }
                    // This follows the same language rule as the title: fullTxt is used unless the
                    // preference is false and fullTxtEn is non-empty.
                    if (Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) || TextUtils.isEmpty(
                            helper.getContentByKey("fullTxtEn")
                        )
                    ) {

                        val html: String =
                            "<html><header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></link><script>function scrollAnchor(id) {window.location.hash = id;}</script></header><body>${helper.getContentByKey(
                                "fullTxt"
                            )}</body></html>"
                        // The Chinese body is wrapped in a full page with a fixed viewport, images
                        // capped at the page width and a scrollAnchor function that jumps to an
                        // element id. The asset base lets relative links resolve against the app's
                        // assets.
                        findViewById<WebView>(R.id.wb_web).loadDataWithBaseURL(
                            "file:///android_asset/",
                            html,
                            "text/html",
                            "utf-8",
                            null
                        )
                    } else {

                        val html2: String =
                            "<header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></header>${helper.getContentByKey(
                                "fullTxtEn"
                            )}"
                        // The English body gets the viewport and image style but no scrollAnchor
                        // function, and it uses about:blank as its base.
                        findViewById<WebView>(R.id.wb_web).loadDataWithBaseURL(
                            "about:blank",
                            html2,
                            "text/html",
                            "utf-8",
                            null
                        )
                    }
                }

                // A failed request only closes the dialog; title, imgUrl and the page stay as they
                // were.
                override fun onApiFailure(apiResp: ApiResp<String?>) {
                    DialogUtils.dismissProgressDialog()
                }

            })
    }

    /**
     * Pauses the video along with the activity; onResume resumes it.
     */
    override fun onPause() {
        super.onPause()
        findViewById<VideoView>(R.id.video_web).pause()

    }

    override fun onResume() {
        super.onResume()
        findViewById<VideoView>(R.id.video_web).resume()
    }

    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }


}
