/*
 * Shows the about screen and, when one of three text rows is tapped, fetches one info record of
 * the matching category and opens it in WebActivity. process wires the click listeners and puts a
 * size of 1 into infoParams. Before each call, onClick overwrites the category key in that same
 * shared map, so only the latest choice is sent. getInfoList shows a progress dialog, runs the
 * request through RxHelper.io2mainSingle, binds it to the activity until ON_DESTROY, and dismisses
 * the dialog on both success and failure.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.wtuadn.rxbus.RxUtils
import org.mym.plog.PLog

class AboutusActivity : BaseActivity(), View.OnClickListener {
    /**
     * Request parameters reused by every getInfoList call: "size" is set once in process, and
     * "categoryIds_likemultiple" is replaced on each tap.
     */
    var infoParams = ArrayMap<String, Any>()
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_aboutus
    }

    override fun process(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.img_aboutus_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_aboutus_platform_qualification).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_aboutus_agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_aboutus_privacy).setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        infoParams["size"] = "1"
        // The version label is set from a fixed literal rather than read from the package.
        findViewById<TextView>(R.id.tv_aboutus_version).setText("V3.2.1")
    }

    override fun onClick(v: View?) {
        // Clicks from views whose id matches no branch do nothing.
        when (v!!.id) {
            R.id.img_aboutus_back -> finish()
            R.id.tv_aboutus_agreement -> {
                infoParams.put("categoryIds_likemultiple", "a12b")
                getInfoList(infoParams)
            }
            R.id.tv_aboutus_platform_qualification -> {
                infoParams.put("categoryIds_likemultiple", "a14b")
                getInfoList(infoParams)
            }
            R.id.tv_aboutus_privacy -> {
                infoParams.put("categoryIds_likemultiple", "a13b")
                getInfoList(infoParams)
            }
        }
    }

    fun getInfoList(arrayMap: ArrayMap<String, Any>?) {
        DialogUtils.showProgressDialog(getActivity())
        PLog.e(JSON.toJSONString(arrayMap))
        // Binding to ON_DESTROY disposes the subscription when the activity is destroyed, so the
        // callbacks below run only while it exists.
        var mDialog = Api.getRequest(UrlHelper.INFO_LIST, arrayMap!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
        mDialog.subscribe(object : ApiSingleObserver<String>() {
            override fun onApiSuccess(apiResp: ApiResp<String>) {
                DialogUtils.dismissProgressDialog()
                // Parses the "records" entry of the response data into a list of key maps; a null
                // or empty list returns with no navigation, after the dialog is already dismissed.
                var list = JsonUtils.getKeyMapsList(
                    JsonResultHelper(apiResp.getData()).getContentByKey("records")
                )
                if (list.isNullOrEmpty()) return
                var b = Bundle()
                // Only the first record's id is passed on, with flag "0" and sharing turned off
                // for WebActivity.
                b.putString("id", list[0]["id"])
                b.putString("flag", "0")
                b.putBoolean("isShare", false)
                ActivityUtils.startActivity(getActivity(), b, WebActivity::class.java)
            }

            override fun onApiFailure(apiResp: ApiResp<String>) {
                DialogUtils.dismissProgressDialog()
            }
        })
    }
}
