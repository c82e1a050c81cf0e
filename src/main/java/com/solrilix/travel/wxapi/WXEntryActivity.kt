/*
 * Receives the results WeChat sends back after a request made through its SDK. process and
 * onNewIntent pass the launching Intent to an IWXAPI, which calls back onReq or onResp on this
 * activity. onResp acts only on auth responses: it shows a toast for each known failure code, or
 * posts a successful response on RxBus under WX_LOGIN. It then finishes the activity for every
 * response type.
 */
package com.solrilix.travel.wxapi

import android.content.Intent
import android.os.Bundle
import com.engine.sdk.utils.ToastUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.constant.WXConstant
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wtuadn.rxbus.RxBus
import org.mym.plog.PLog

class WXEntryActivity : BaseActivity(), IWXAPIEventHandler{
    private var api:IWXAPI? = null

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_wx_view
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored Intent keeps getIntent in line with the newest WeChat callback when
        // this activity is reused.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun process(savedInstanceState: Bundle?) {
        api = WXAPIFactory.createWXAPI(this, WXConstant.APP_ID)
        api!!.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp) {
        PLog.e(resp.errCode.toString())
        PLog.e(JsonUtils.toJson(resp))
        when (resp.type) {
            // Share results need no handling here, but they still reach finish below.
            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX ->{}
            ConstantsAPI.COMMAND_SENDAUTH->{
                when (resp.errCode) {
                BaseResp.ErrCode.ERR_AUTH_DENIED -> ToastUtils.show("认证被否决")
                BaseResp.ErrCode.ERR_COMM -> ToastUtils.show("一般错误")
                BaseResp.ErrCode.ERR_UNSUPPORT -> ToastUtils.show("不支持错误")
                BaseResp.ErrCode.ERR_USER_CANCEL -> ToastUtils.show("用户取消")
                BaseResp.ErrCode.ERR_SENT_FAILED -> ToastUtils.show("发送失败")
                // Only a successful login is forwarded, and the whole BaseResp is posted as it is.
                BaseResp.ErrCode.ERR_OK -> RxBus.post(RxBusConstant.WX_LOGIN, resp)
                BaseResp.ErrCode.ERR_BAN->ToastUtils.show("是否安装了微信")
                else -> {
                }
            }
            }
        }
        finish()
    }

    override fun onReq(req: BaseReq) {
        PLog.e(JsonUtils.toJson(req))
    }
}
