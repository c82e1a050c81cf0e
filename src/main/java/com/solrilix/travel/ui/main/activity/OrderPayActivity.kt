/*
 * Runs the checkout screen for an order: the user picks WeChat Pay or Alipay, confirms, and the
 * screen asks the server for prepay data and hands it to the chosen payment SDK. The chosen method
 * is kept both in payType and in prePayParams; process seeds that map with values from the launch
 * intent, onClick edits it, and getPrePay sends it. Alipay results come back from a worker thread
 * to mHandler on the main thread, while a PAY_SUCCESS bus event observed from process also
 * triggers navigation. Both routes pick the next screen from the fromActivity extra, and a
 * 30-minute countdown label runs until the screen is destroyed.
 */
package com.solrilix.travel.ui.main.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ToastUtils
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.bean.AuthResult
import com.solrilix.travel.ui.main.bean.PayResult
import com.solrilix.travel.ui.person.activity.MyTicketsActivity
import com.solrilix.travel.ui2.hotel.order.my.MyOrderActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.mym.plog.PLog

class OrderPayActivity : BaseActivity(),View.OnClickListener{
    /**
     * Created only when a successful WeChat prepay response arrives, and replaced on each such
     * response; it stays null otherwise.
     */
    private var api: IWXAPI? = null
    var signStr: String = ""
    /**
     * Selects the prepay branch: "0", the default and the WeChat option, builds a WeChat request,
     * and any other value, such as the "1" set by the Alipay option, runs Alipay.
     */
    var payType: String = "0"
    /**
     * These are the what codes that mHandler switches on; the Alipay worker thread in getPrePay
     * sends SDK_PAY_FLAG.
     */
    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2
    val signArrayMap = ArrayMap<String, Any>()
    /**
     * This map is the request body for the prepay call. payType must be written here as well as to
     * the field, because getPrePay sends the map but branches on the field.
     */
    var prePayParams = ArrayMap<String, Any>()
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // msg.obj is the map returned by PayTask.payV2, wrapped here to read its
                    // resultStatus.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    payResult.result
                    when {
                        // Only a resultStatus of "9000" takes the success routing; every other
                        // status goes to the else branch.
                        TextUtils.equals(payResult.resultStatus, "9000") -> {
                            signArrayMap.remove("paymentMethod")
                            val fromActivity = intent.getStringExtra("fromActivity")
                            // An empty or missing fromActivity opens the general orders screen
                            // without finishing this one, so back returns here; the tickets case
                            // below also leaves this screen open.
                            if (TextUtils.isEmpty(fromActivity)) {
                                ActivityUtils.startActivity(getActivity(), OrdersActivity::class.java)
                            } else {
                                if ("HotelActivity" == intent.getStringExtra("fromActivity")) {
                                    ActivityUtils.startActivity(getActivity(), MyOrderActivity::class.java)
                                    finish()
                                } else if ("MyOrderActivity" == intent.getStringExtra("fromActivity")) {
                                    RxBus.post(RxBusConstant.REFRESH_ORDERLIST, "")
                                    finish()
                                } else {
                                    ActivityUtils.startActivity(getActivity(), MyTicketsActivity::class.java)
                                }
                            }
                        }
                        else -> {
                            // On any non-success status only a HotelActivity caller is sent to its
                            // order list. Every caller sees the toast, and other callers stay on
                            // this screen and can confirm again.
                            if ("HotelActivity" == intent.getStringExtra("fromActivity")) {
                                ActivityUtils.startActivity(getActivity(), MyOrderActivity::class.java)
                                finish()
                            }
                            ToastUtils.show("取消支付")
                        }
                    }
                }
                SDK_AUTH_FLAG -> {
                    val authResult = AuthResult(msg.obj as Map<String, String>, true)
                    // 判断resultStatus 为"9000"且result_code 为"200"则代表授权成功，此处不做处理
                    if (TextUtils.equals(authResult.resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                    }
                }
            }
        }
    }

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_order_pay
    }

    override fun process(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.img_order_pay_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_order_pay_comfirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_order_pay_wx).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_order_pay_alipay).setOnClickListener(this)
        StatusBarUtil.setColor(this, -0x1)
        StatusBarUtil.setStatusBarLightMode(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // unionId identifies the order to pay and clientType is fixed; both come from here only,
        // so the map must be seeded before confirm is tapped.
        prePayParams["unionId"] = intent.getStringExtra("unionId")
        prePayParams["clientType"] = "1"
        prePayParams["payType"] = payType
        // The price is shown exactly as passed in the actualPrice extra, with no formatting.
        findViewById<TextView>(R.id.tv_order_pay_paymoney).text = intent.getStringExtra("actualPrice")
        // Both start once per creation. Their subscriptions end at the activity's ON_DESTROY, so
        // no further ticks or bus events reach a destroyed screen.
        countDown()
        initObserve()
    }

    @SuppressLint("CheckResult")
    private fun initObserve() {
        // Empty fromActivity goes to orders; the hotel callers are routed as after an Alipay
        // payment (HotelActivity opens the hotel orders, MyOrderActivity refreshes them); any
        // other value goes to tickets.
        RxBus.observe(RxBusConstant.PAY_SUCCESS, String::class.java)
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe({
                    val fromActivity = intent.getStringExtra("fromActivity")
                    if (TextUtils.isEmpty(fromActivity)) {
                        RxBus.post(RxBusConstant.REFRESH_ORDER_LIST, "")
                        ActivityUtils.startActivity(getActivity(), OrdersActivity::class.java)
                    } else if ("HotelActivity" == fromActivity) {
                        ActivityUtils.startActivity(getActivity(), MyOrderActivity::class.java)
                        finish()
                    } else if ("MyOrderActivity" == fromActivity) {
                        RxBus.post(RxBusConstant.REFRESH_ORDERLIST, "")
                        finish()
                    } else {
                        RxBus.post(RxBusConstant.REFRESH_TICKET_LIST, "")
                        ActivityUtils.startActivity(getActivity(), MyTicketsActivity::class.java)
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun countDown() {
        Flowable.intervalRange(0, 30 * 60, 0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext {
            // The remaining time is 1800 minus the tick, split into minutes and seconds; tick 75
            // leaves 1725, shown as 28:45. Seconds are not zero-padded, and the last tick, 1799,
            // shows 0:1.
            findViewById<TextView>(R.id.tv_order_pay_platform).text = getString(R.string.string_order_pay_platform) + (30 * 60 - it) / 60 + ":" + (30 * 60 - it) % 60
        }.doOnComplete {
        }.`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY)).subscribe()
    }

    @SuppressLint("CheckResult")
    fun getPrePay(array: ArrayMap<String, Any>?) {
        // Logs the full request map as JSON before it is sent.
        PLog.e(JSON.toJSONString(array))
        // Copying payType into a local before the call means the branch below follows the method
        // that was selected when the request was sent.
        val requestPayType = payType
        // array must be non-null here; the only caller shown passes prePayParams.
        Api.postRequest(UrlHelper.PRE_PAY, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        if (apiResp.isSuccess) {
                            // signStr holds the raw response data, whose "result" field is parsed
                            // again as JSON to reach the payment fields.
                            signStr = apiResp.data
                            // payType is captured when the request is sent, so a method switched
                            // mid-request does not change the branch.
                            if (requestPayType == "0") {
                                // A new WeChat API object is built for each response, and the
                                // signed fields from result are copied into PayReq and sent to the
                                // WeChat app. No outcome comes back through this method.
                                api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID")
                                val result = JsonResultUtils.helper(signStr).getContentByKey("result")
                                val resultMap = JsonResultUtils.helper(result)
                                val req = PayReq()
                                req.appId = resultMap.getContentByKey("appId")
                                req.partnerId = resultMap.getContentByKey("partnerId")
                                req.prepayId = resultMap.getContentByKey("prepayId")
                                // This is a fixed literal rather than a value read from the server
                                // response.
                                req.packageValue = "Sign=WXPay"
                                req.nonceStr = resultMap.getContentByKey("nonceStr")
                                req.timeStamp = resultMap.getContentByKey("timeStamp")
                                req.sign = resultMap.getContentByKey("sign")
                                api!!.sendReq(req)
                            } else {
                                // payV2 blocks until the Alipay flow ends, so it runs on a new
                                // thread. That thread hands its result map to mHandler as an
                                // SDK_PAY_FLAG message.
                                Thread(Runnable {
                                    // 构造PayTask 对象
                                    val alipay = PayTask(getActivity())
                                    // Alipay is given only the payParams string nested under
                                    // result, not the whole response.
                                    val params = JsonResultUtils.helper(JsonResultUtils.helper(signStr).getContentByKey("result")).getContentByKey("payParams")
                                    // 调用支付接口，获取支付结果
                                    val result = alipay.payV2(params, true)

                                    val msg = Message()
                                    msg.what = SDK_PAY_FLAG
                                    msg.obj = result
                                    mHandler.sendMessage(msg)
                                }).start()
                            }
                        }
                    }

                    // A failed call, like an unsuccessful response above, ends with no message and
                    // leaves signStr unchanged, so the user can tap confirm again.
                    override fun onApiFailure(apiResp: ApiResp<String>) {
                    }
                })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_order_pay_back ->//返回
                finish()
            R.id.tv_order_pay_wx -> {//微信支付
                payType = "0"
                // Updates the request map to match the field, then swaps the icons so WeChat shows
                // as the chosen option.
                prePayParams.put("payType", payType)
                findViewById<ImageView>(R.id.img_order_pay_wx).setBackgroundResource(R.mipmap.icon_cart_selected)
                findViewById<ImageView>(R.id.img_order_pay_alipay).setBackgroundResource(R.mipmap.icon_cart_unselect)
            }
            R.id.tv_order_pay_alipay -> {//支付宝支付
                payType = "1"
                // This mirrors the WeChat case, setting "1" so that getPrePay takes the Alipay
                // thread branch.
                prePayParams.put("payType", payType)
                findViewById<ImageView>(R.id.img_order_pay_wx).setBackgroundResource(R.mipmap.icon_cart_unselect)
                findViewById<ImageView>(R.id.img_order_pay_alipay).setBackgroundResource(R.mipmap.icon_cart_selected)
            }
            R.id.tv_order_pay_comfirm -> {
                // Each tap sends a new prepay request built from the current prePayParams.
                getPrePay(prePayParams)
            }
        }
    }
}
