/*
 * Runs the phone-number login screen. It loads an image captcha, sends an SMS code once the
 * captcha is filled in, and posts phone plus code to log in. A WeChat authorization path either
 * logs in straight away or, when the server returns an openId, keeps the openId and unionId so the
 * next phone login sends them too. Every click goes through onClick, which checks the inputs
 * before calling the request methods; each request is bound to ON_DESTROY. The captcha key, openId
 * and unionId are instance state written by responses and read by later clicks. A QR scan fills
 * the invitation-code field.
 */
package com.solrilix.travel.ui.main.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Base64
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ToastUtils
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.constant.WXConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.widget.dialog.ExitDialog
import com.solrilix.travel.ui2.other.QrActivity
import com.solrilix.travel.utils.StringUtils
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.mym.plog.PLog

class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in process before initObserve subscribes; the WeChat button dereferences it with !!,
     * so it must exist before any click reaches onClick.
     */
    private var api: com.tencent.mm.opensdk.openapi.IWXAPI? = null

    /**
     * Built on the first back press and reused for every later one.
     */
    var outLoginDialog: ExitDialog? = null
    /**
     * Query for the agreement lookup, shared by both agreement buttons; each button overwrites
     * "categoryIds_likemultiple" before sending, so the map only ever holds the category of the
     * latest tap.
     */
    var infoParams = ArrayMap<String, Any>()
    /**
     * Stay empty until getWXInfo gets a response carrying an openId; postLogin sends them either
     * way, so a plain phone login sends empty strings for both.
     */
    private var openId = ""
    private var unionId = ""
    /**
     * Captcha key paired with the image on screen; replaced on every successful initImageCode, and
     * the send-code button refuses to send while it is empty.
     */
    private var key=""

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_login
    }

    /**
     * Routes every clickable view to onClick, styles the status bar, then creates the WeChat
     * handle, subscribes to WeChat results and loads the first captcha.
     */
    override fun process(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.img_login_back).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_login_login).setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_qr).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login_agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login_private_agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login_sendcode).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_login_wx).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_image_code).setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE);
        StatusBarUtil.setStatusBarLightMode(this);
        // getInfoList reads only keyMapsList[0]. An empty records list opens nothing.
        infoParams["size"] = "1"
        api = WXAPIFactory.createWXAPI(this, WXConstant.APP_ID)
        initObserve()
        initImageCode()
    }

    /**
     * Fetches a new captcha with an empty body and, on success, stores its key and shows its
     * image. Runs at start-up, when the captcha image is tapped and after any failed SMS send, so
     * the next attempt is typed against a freshly issued key and image.
     */
    private fun initImageCode() {
        val params=ArrayMap<String,Any>();
        Api.postRequest(UrlHelper.IMAGE_CODE, params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    if (apiResp.isSuccess){
                        val bean=JsonResultHelper(apiResp.data)
                        val image=bean.getContentByKey("image");
                        // The key is saved before the image is decoded and shown, so it changes
                        // together with the picture the user reads.
                        key=bean.getContentByKey("key")
                        // the image arrives as a data URI, the Base64 payload follows the comma
                        val decode: ByteArray = Base64.decode(image.split(",")[1], Base64.DEFAULT)
                        Glide.with(baseContext).load(decode).into(findViewById<ImageView>(R.id.iv_image_code))
                    }else{
                        // A rejected response keeps the previous key and image in place.
                        ToastUtils.show(apiResp.errorMessage)
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>?) {
                    ToastUtils.show(apiResp?.errorMessage?:"")

                }
            })
    }

    /**
     * Handles WeChat auth results posted on RxBus under WX_LOGIN. The response is turned into JSON
     * and its "code" field becomes wxCode in the params passed to getWXInfo. The subscription ends
     * at ON_DESTROY.
     */
    private fun initObserve() {
        RxBus.observe(RxBusConstant.WX_LOGIN, BaseResp::class.java)
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Consumer<BaseResp?> {
                override fun accept(baseResp: BaseResp?) {
                    val helper = JsonResultUtils.helper(JsonUtils.toJson(baseResp))
                    val params = ArrayMap<String, Any>()
                    params["appid"] = WXConstant.APP_ID
                    params["secret"] = WXConstant.APP_SECRET
                    params["wxCode"] = helper.getContentByKey("code")
                    params["clientType"] = "1"
                    // Read when the WeChat result arrives, not when the WeChat button was tapped,
                    // so edits made in between are included.
                    val inviteCode =
                        findViewById<com.solrilix.travel.widget.ClearEditText>(R.id.cedt_login_invitation_code).text.toString()
                            .trim { it <= ' ' }
                    params["inviteCode"] = inviteCode
                    params["grant_type"] = "authorization_code"
                    getWXInfo(
                        params
                    )
                }
            })
    }

    /* *
     * 获取验证码
     */
    fun getCheckCode(arrays: ArrayMap<String, Any>) {
        // Shows a progress dialog that both callbacks dismiss. On success it starts countDown and
        // shows a toast. On a rejected or failed request it reloads the captcha, and only the
        // rejected case shows the server message.
        DialogUtils.showProgressDialog(activity)
        PLog.e(JSON.toJSONString(arrays))
        Api.postRequest(UrlHelper.SEND_MESSAGE, arrays)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                    if (apiResp.isSuccess) {
                        this@LoginActivity.countDown()
                        ToastUtils.show(getString(R.string.string_code_send_success))
                    } else {
                        initImageCode()
                        ToastUtils.show(apiResp.errorMessage)
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                    initImageCode()

                }
            })
    }

    /* *
     * 登录
     */
    fun postLogin(array: ArrayMap<String, Any>?) {

        // Posts the login map. On success it saves the phone (read from the field at response
        // time), token, nickName, avatarUrl and IS_LOGIN=true in Hawk, posts LOGIN_SUCCESS, opens
        // MainActivity and finishes. A rejected response only dismisses the dialog and shows no
        // message.
        DialogUtils.showProgressDialog(activity)
        // Logs only the key names, so phone and code values do not reach the log.
        PLog.e(JSON.toJSONString(array?.keys))
        Api.postRequest(UrlHelper.MOBILE_LOGIN, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                    if (apiResp.isSuccess) {
                        Hawk.put(PrefConstant.USER_PHONE, findViewById<com.solrilix.travel.widget.ClearEditText>(R.id.cedt_login_phone).text.toString().trim())

                        val helper = JsonResultHelper(apiResp.data)
                        val userInfo = helper.getContentByKey("userInfo")

                        Hawk.put(PrefConstant.USER_TOKEN, helper.getContentByKey("token"))
                        val userInfoHelper = JsonResultUtils.helper(userInfo)
                        Hawk.put(PrefConstant.NICK_NAME, userInfoHelper.getContentByKey("nickName"))
                        Hawk.put(PrefConstant.USER_HEAD, userInfoHelper.getContentByKey("avatarUrl"))

                        Hawk.put(PrefConstant.IS_LOGIN, true)
                        RxBus.post(RxBusConstant.LOGIN_SUCCESS, "success")
                        ActivityUtils.startActivity(this@LoginActivity.activity, MainActivity::class.java)
                        this@LoginActivity.finish()
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                }
            })
    }

    /**
     * intervalRange(0, 61, 0, 1 s) emits 0 to 60, the first value at once and then one per second.
     * At t=5 s, aLong=5 and the label reads "55" plus the retry text; the last tick shows "0". On
     * completion the button is re-enabled with its retry label.
     */
    fun countDown() {
        Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(object : Consumer<Long?> {
                override fun accept(aLong: Long?) {
                    findViewById<TextView>(R.id.tv_login_sendcode).setText((60 - aLong!!).toString() + getString(R.string.string_login_retry));
                    // Disabled again on every tick, so the button stays locked for the whole 60
                    // seconds.
                    findViewById<TextView>(R.id.tv_login_sendcode).setEnabled(false);
                }
            })
            .doOnComplete(object : Action {
                override fun run() {
                    findViewById<TextView>(R.id.tv_login_sendcode).setEnabled(true);
                    findViewById<TextView>(R.id.tv_login_sendcode).setText(
                        getString(
                            R.string.string_improve_info_retry
                        )
                    )
                }
            })
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe()
    }

    /**
     * GETs INFO_LIST and opens WebActivity with the first record's id, flag "0" and isShare=false.
     * Unlike the other requests it does not check isSuccess; it reads "records" straight from the
     * data.
     */
    fun getInfoList(array: ArrayMap<String, Any>?) {
        DialogUtils.showProgressDialog(activity)
        PLog.e(JSON.toJSONString(array))
        Api.getRequest(UrlHelper.INFO_LIST, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                    val helper = JsonResultHelper(apiResp.data)
                    val list = helper.getContentByKey("records")
                    val keyMapsList = JsonUtils.getKeyMapsList(list)
                    if (keyMapsList.isNullOrEmpty()) return
                    val bundle = Bundle()
                    bundle.putString("id", keyMapsList[0]["id"])
                    bundle.putString("flag", "0")
                    bundle.putBoolean("isShare", false)
                    ActivityUtils.startActivity(activity, bundle, WebActivity::class.java)
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                }
            })
    }

    /**
     * Phone and SMS code are read on every click, whatever view was tapped, and trimmed of leading
     * and trailing characters up to space.
     */
    override fun onClick(v: View?) {
        //手机号
        val p = findViewById<com.solrilix.travel.widget.ClearEditText>(R.id.cedt_login_phone).text.toString().trim { it <= ' ' }
        //验证码
        val code = findViewById<com.solrilix.travel.widget.ClearEditText>(R.id.cedt_login_code).text.toString().trim { it <= ' ' }
        when (v?.id) {
            R.id.img_login_back -> {

                finish()
            }
            R.id.tv_qr -> {
                val integrator = IntentIntegrator(this)
                integrator.setBeepEnabled(true)
                integrator.setCaptureActivity(QrActivity::class.java)
                integrator.initiateScan()
            }
            R.id.tv_login_sendcode -> {
                // This local shadows the SMS code above and holds the typed captcha text instead.
                val code=findViewById<com.solrilix.travel.widget.ClearEditText>(R.id.cedt_login_image_code).text.toString().trim { it <= ' ' }
                // The captcha check runs before the phone checks, so a missing captcha or key
                // shows the captcha toast even when the phone is also invalid.
                if (this.key.isNotEmpty()&&code.isNotEmpty()){
                    if (p.isEmpty()) {
                        ToastUtils.show(getString(R.string.string_add_address_phonetip))
                        return
                    }
                    if (!StringUtils.isTruePhone(p)) {
                        ToastUtils.show(getString(R.string.string_add_address_phonetruetip))
                        return
                    }
                    val arrays = ArrayMap<String, Any>()
                    arrays["mobile"] = p
                    arrays["key"] = this.key
                    arrays["validCode"] = code
                    getCheckCode(arrays)
                }else{
                    ToastUtils.show(getString(R.string.string_image_codetip))
                }
            }
            R.id.btn_login_login -> {

                // Checks run in order: phone present, phone format, SMS code present, agreement
                // ticked. The first failure shows its toast and stops.
                if (p.isEmpty()) {
                    ToastUtils.show(getString(R.string.string_add_address_phonetip))
                    return
                }
                if (!StringUtils.isTruePhone(p)) {
                    ToastUtils.show(getString(R.string.string_add_address_phonetruetip))
                    return
                }
                if (code.isEmpty()) {
                    ToastUtils.show(getString(R.string.string_add_address_codetip))
                    return
                }
                val checkBox = findViewById<CheckBox>(R.id.cbx_login_agreement);
                if (!checkBox.isChecked) {
                    ToastUtils.show(getString(R.string.string_login_agreement))
                } else {
                    val arrays = ArrayMap<String, Any>()
                    arrays["mobile"] = p
                    arrays["code"] = code
                    // Non-empty only after a WeChat response that returned an openId; see
                    // getWXInfo.
                    arrays["wxOpenId"] = openId
                    arrays["wxUnionId"] = unionId
                    val inviteCode =
                        findViewById<com.solrilix.travel.widget.ClearEditText>(R.id.cedt_login_invitation_code).text.toString()
                            .trim { it <= ' ' }
                    arrays["inviteCode"] = inviteCode
                    postLogin(arrays)
                }
            }
            R.id.img_login_wx -> {
                // snsapi_userinfo is the WeChat OAuth scope for user profile access; the reply
                // comes back as a BaseResp that initObserve handles.
                val req: SendAuth.Req? = SendAuth.Req()
                req!!.scope = "snsapi_userinfo"
                req!!.state = "wechat_sdk_demo_test"
                api!!.sendReq(req)
            }
            R.id.tv_login_private_agreement -> {
                // Both agreement buttons reuse infoParams, which still carries size "1" set in
                // process.
                infoParams["categoryIds_likemultiple"] = "a13b"
                getInfoList(infoParams)
            }
            R.id.tv_login_agreement -> {
                infoParams["categoryIds_likemultiple"] = "a12b"
                getInfoList(infoParams)
            }
            R.id.iv_image_code -> {
                initImageCode()
            }

        }
    }


    /**
     * IntentIntegrator.parseActivityResult returns null for request codes other than the
     * scanner's, so other results are ignored. A cancelled scan gives a non-null result with null
     * contents, which leaves the field empty.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val result: IntentResult? =
            IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            findViewById<com.solrilix.travel.widget.ClearEditText>(R.id.cedt_login_invitation_code).setText(
                result!!.getContents()
            )
        }
    }

    /**
     * Sends the WeChat code to the server without a progress dialog. An empty openId in the reply
     * is handled as a completed login and stored exactly as in postLogin. A non-empty openId is
     * saved as THIRD_ACCOUNTID and kept in openId and unionId for the next phone login, and the
     * WeChat button and label are hidden so the step is not repeated. Failures are silent.
     */
    fun getWXInfo(arrays: ArrayMap<String, Any>) {

        PLog.e(JSON.toJSONString(arrays.keys))
        Api.postRequest(UrlHelper.APP_WX_LOGIN, arrays)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    val helper = JsonResultHelper(apiResp.data)
                    if (TextUtils.isEmpty(helper.getContentByKey("openId"))) {
                        // The phone field may still be empty on this path, and whatever it holds
                        // is stored as USER_PHONE.
                        Hawk.put(PrefConstant.USER_PHONE, findViewById<com.solrilix.travel.widget.ClearEditText>(R.id.cedt_login_phone).text.toString().trim())

                        // Shadows the outer helper and parses the same data again.
                        val helper = JsonResultHelper(apiResp.data)
                        val userInfo = helper.getContentByKey("userInfo")

                        Hawk.put(PrefConstant.USER_TOKEN, helper.getContentByKey("token"))
                        val userInfoHelper = JsonResultUtils.helper(userInfo)
                        Hawk.put(PrefConstant.NICK_NAME, userInfoHelper.getContentByKey("nickName"))
                        Hawk.put(PrefConstant.USER_HEAD, userInfoHelper.getContentByKey("avatarUrl"))

                        Hawk.put(PrefConstant.IS_LOGIN, true)
                        RxBus.post(RxBusConstant.LOGIN_SUCCESS, "success")
                        ActivityUtils.startActivity(this@LoginActivity.activity, MainActivity::class.java)
                        this@LoginActivity.finish()
                    } else {
                        Hawk.put(PrefConstant.THIRD_ACCOUNTID, helper.getContentByKey("openId"))
                        openId = helper.getContentByKey("openId")
                        unionId = helper.getContentByKey("unionId")
                        findViewById<ImageView>(R.id.img_login_wx).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_login_wx).visibility = View.GONE
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {

                }
            })
    }

    /**
     * Does not call super, so back never closes the screen directly; it shows the exit dialog.
     * Only the back image in the layout calls finish.
     */
    override fun onBackPressed() {
        if (outLoginDialog == null) {
            outLoginDialog = ExitDialog(this, R.style.dl_center)
        }
        outLoginDialog?.show()
    }

}
