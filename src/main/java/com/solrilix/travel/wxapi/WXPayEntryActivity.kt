/*
 * Receives WeChat Pay results and turns them into an RxBus event or a toast. process and
 * onNewIntent hand the Intent to an IWXAPI, which calls back onResp, while onReq ignores incoming
 * requests. Only pay responses are handled, and for each of them the activity finishes.
 */
package com.solrilix.travel.wxapi

import android.content.Intent
import android.os.Bundle
import com.engine.sdk.utils.ToastUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.RxBusConstant
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wtuadn.rxbus.RxBus
import org.mym.plog.PLog

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_address_manage
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored Intent keeps getIntent matching the latest WeChat callback when
        // this activity is reused.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun process(savedInstanceState: Bundle?) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        api!!.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        PLog.e(JsonUtils.toJson(resp))
        when (resp!!.type) {
            ConstantsAPI.COMMAND_PAY_BY_WX -> {
                //微信支付的处理
                when (resp.errCode) {
                    // Code 0 means success. PAY_SUCCESS is posted with an empty payload, so
                    // listeners learn only that a payment went through.
                    0 -> {
                        RxBus.post(RxBusConstant.PAY_SUCCESS, "")
                        finish()
                    }
                    -1 -> {
                        finish()
                        ToastUtils.show("支付错误")
                    }
                    else -> {
                        finish()
                        ToastUtils.show("用户取消")
                    }
                }
            }
        }
    }

    override fun onReq(req: BaseReq) {}
}
