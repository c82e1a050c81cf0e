/*
 * Lets a user bind a phone number to a login. It checks the phone field, requests an SMS code and
 * runs a 60-second resend countdown, then posts phone, code and the "openId" intent extra to the
 * mobile login endpoint. onClick is the single entry point and routes to getCheckCode plus
 * countDown, or to postLogin. Each request shows the progress dialog and closes it on both success
 * and failure, and every Rx subscription is bound to ON_DESTROY. A successful login saves phone,
 * token, nickname, avatar and a logged-in flag to Hawk, posts LOGIN_SUCCESS on RxBus, opens
 * MainActivity and finishes.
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
import com.engine.sdk.utils.ToastUtils
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.utils.StringUtils
import com.solrilix.travel.widget.ClearEditText
import com.orhanobut.hawk.Hawk
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.mym.plog.PLog

class ImproveInfoActivity : BaseActivity(), View.OnClickListener {
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_improve_info
    }

    /**
     * The three clickable views all route to onClick. The edit fields have no listeners and are
     * read only when a click happens.
     */
    override fun process(bundle: Bundle?) {
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        findViewById<ImageView>(R.id.img_improve_info_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_improve_info_sendcode).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_improve_info_register).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Both fields are read and trimmed on every click, even for back. The trim drops any
        // leading or trailing char up to space, so spaces and control chars go, and each branch
        // checks the same snapshot.
        val cedtPhone: String = findViewById<ClearEditText>(R.id.cedt_improve_info_phone).text.toString().trim { it <= ' ' }
        val cedtCode: String = findViewById<ClearEditText>(R.id.cedt_improve_info_code).text.toString().trim { it <= ' ' }
        when (v?.id) {
            R.id.img_improve_info_back -> finish()
            // The send-code checks stop at the first failing rule, show a toast and return. The
            // code field is not required on this path.
            R.id.tv_improve_info_sendcode -> {
                when {
                    cedtPhone.isEmpty() -> {
                        // 手机号为空
                        ToastUtils.show(getString(R.string.string_add_address_phonetip))
                        return
                    }
                    !StringUtils.isTruePhone(cedtPhone) -> {
                        // 手机号格式不正确
                        ToastUtils.show(getString(R.string.string_add_address_phonetruetip))
                        return
                    }
                    else -> {
                        // 获取验证码参数
                        val map: ArrayMap<String, Any> = ArrayMap()
                        map["mobile"] = cedtPhone
                        getCheckCode(map)
                        // The countdown starts as soon as the request is sent, not when it
                        // succeeds. The send view is therefore disabled for the full minute even
                        // if the SMS request fails.
                        countDown()
                    }
                }
            }
            // Checks run in this order: phone empty, phone format, code empty. Only the first
            // failure is shown. The code is only tested for being non-empty, not for its format.
            R.id.btn_improve_info_register -> when {
                cedtPhone.isEmpty() -> {
                    // 手机号为空
                    ToastUtils.show(getString(R.string.string_add_address_phonetip))
                    return
                }
                !StringUtils.isTruePhone(cedtPhone) -> {
                    // 手机号格式不正确
                    ToastUtils.show(getString(R.string.string_add_address_phonetruetip))
                    return
                }
                cedtCode.isEmpty() -> {
                    // 验证码为空
                    ToastUtils.show(getString(R.string.string_add_address_codetip))
                    return
                }
                else -> {
                    // 登录参数
                    val map: ArrayMap<String, Any> = ArrayMap()
                    map["mobile"] = cedtPhone
                    map["code"] = cedtCode
                    map["wxOpenId"] = intent.getStringExtra("openId")
                    postLogin(map)
                }
            }
            else -> {
            }
        }
    }

    /*
     * 获取手机验证码
     */
    fun getCheckCode(array: ArrayMap<String, Any>) {
        // Each show here is matched by dismissProgressDialog in both the success and failure
        // callbacks below.
        DialogUtils.showProgressDialog(activity)
        PLog.e(JSON.toJSONString(array))
        Api.postRequest(UrlHelper.SEND_MESSAGE, array).compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY)).subscribe(object : ApiSingleObserver<String>() {
                    // A reply that arrives but is not marked isSuccess only closes the dialog and
                    // shows no toast.
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        DialogUtils.dismissProgressDialog()
                        if (apiResp.isSuccess) {
                            ToastUtils.show(getString(R.string.string_code_send_success))
                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        DialogUtils.dismissProgressDialog()
                    }
                })
    }

    /*
     * 登录接口
     */
    fun postLogin(array: ArrayMap<String, Any>?) {
        DialogUtils.showProgressDialog(activity)
        PLog.e(JSON.toJSONString(array))
        // The !! throws on a null map, although onClick always passes a built map.
        Api.postRequest(UrlHelper.MOBILE_LOGIN, array!!).compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY)).subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        DialogUtils.dismissProgressDialog()
                        if (apiResp.isSuccess) {
                            // The phone is read again from the field when the reply arrives, not
                            // taken from the request map. An edit made while the request was in
                            // flight is what gets stored.
                            Hawk.put(PrefConstant.USER_PHONE, findViewById<ClearEditText>(R.id.cedt_improve_info_phone).text.toString().trim())
                            // 用户数据
                            val useInfos = JsonResultHelper(apiResp.data)
                            // 用户基本信息
                            val userInfo = useInfos.getContentByKey("userInfo")
                            // token
                            val token = useInfos.getContentByKey("token")
                            // token缓存数据
                            Hawk.put(PrefConstant.USER_TOKEN, token)
                            // 用户基本信息数据
                            val infoData = JsonResultUtils.helper(userInfo)
                            // 昵称
                            val nickName = infoData.getContentByKey("nickName")
                            // 头像
                            val headUrl = infoData.getContentByKey("avatarUrl")
                            // nickName and avatarUrl come from the nested userInfo object. That
                            // object is parsed a second time from the string returned for the
                            // "userInfo" key.
                            Hawk.put(PrefConstant.NICK_NAME, nickName)
                            Hawk.put(PrefConstant.USER_HEAD, headUrl)
                            // 已登录状态
                            Hawk.put(PrefConstant.IS_LOGIN, true)
                            // Subscribers to LOGIN_SUCCESS receive it before MainActivity is
                            // started and this screen finishes.
                            RxBus.post(RxBusConstant.LOGIN_SUCCESS, "success")
                            ActivityUtils.startActivity(activity, MainActivity::class.java)
                            finish()
                        }
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        DialogUtils.dismissProgressDialog()
                    }
                })
    }

    /*
     * 验证码倒计时
     */
    fun countDown() {
        // intervalRange(0, 61, 0, 1, SECONDS) emits 0 through 60, the first value at once and then
        // one per second. The label reads 60s, 59s … 0s; for example, the tick with value 15 shows
        // "45s". Ticks are timed on io and applied on the main thread, and the stream completes
        // after 60, about a minute in.
        Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext{
            findViewById<TextView>(R.id.tv_improve_info_sendcode).text = "${60 - it}s"
            // Disabling the view on every tick stops it from firing onClick, so no second code
            // request can start mid-countdown.
            findViewById<TextView>(R.id.tv_improve_info_sendcode).isEnabled = false
        }.doOnComplete {
            // The view is re-enabled only on completion. If the stream is disposed at ON_DESTROY
            // first, this never runs.
            findViewById<TextView>(R.id.tv_improve_info_sendcode).isEnabled = true
            findViewById<TextView>(R.id.tv_improve_info_sendcode).text = getString(R.string.string_improve_info_retry)
        }.`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY)).subscribe()
    }
}
