/*
 * Lets the user type feedback and submit it. A text watcher keeps a remaining-character counter up
 * to date. The submit click trims the text and rejects it if nothing is left; otherwise
 * postFeedback sends the content with a fixed feedType and the stored phone number. A progress
 * dialog covers the request and is dismissed on either result: success closes the screen, and
 * failure leaves it open for another try. The watcher registered in process is removed again in
 * onDestroy.
 */
package com.solrilix.travel.ui.main.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ToastUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.orhanobut.hawk.Hawk
import com.wtuadn.rxbus.RxUtils

import kotlinx.android.synthetic.main.activity_feedback.*

import org.mym.plog.PLog

class FeedbackActivity : BaseActivity(), View.OnClickListener, TextWatcher {
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_feedback
    }

    override fun process(savedInstanceState: Bundle?) {
        img_feedback_back.setOnClickListener(this)
        btn_feedback_commit.setOnClickListener(this)

        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)

        edt_feedback_content.addTextChangedListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_feedback_back -> {
                finish()
            }
            R.id.btn_feedback_commit -> {
                //去掉空格
                val simpleDecoding = edt_feedback_content.text.toString()

                // Trims every character with code 0x20 or lower from both ends. It first advances
                // st; once a visible character is found, it moves end back instead. E.g. for "
                // hi\n", st stops at 2 and end steps from 4 to 3, giving "hi". Text that is empty
                // or all blank ends with st past end, which gives an empty result.
                var st = 0
                var end = simpleDecoding.length - 1
                var startFound = false

                while (st <= end) {
                    val i = if (!startFound) simpleDecoding[st] else simpleDecoding[end]
                    if (i.toInt() <= 0x0020) {
                        if (!startFound) {
                            st++
                        } else {
                            end--
                        }
                    } else {
                        if (!startFound) {
                            startFound = true
                        } else {
                            break
                        }
                    }
                }

                val simpleResult = simpleDecoding.subSequence(st, end + 1).toString()

                if (TextUtils.isEmpty(simpleResult)) {
                    ToastUtils.show(getString(R.string.string_please_enter_feedback))
                    return
                }

                val feedbackParams = ArrayMap<String, Any>()

                if (!TextUtils.isEmpty(simpleResult)) {
                    feedbackParams["content"] = simpleResult
                }

                feedbackParams["content"] = simpleResult
                feedbackParams["feedType"] = "Android"
                // Falls back to an empty string when no phone number has been stored under
                // USER_PHONE.
                feedbackParams["mobile"] = Hawk.get(PrefConstant.USER_PHONE, "")

                postFeedback(feedbackParams)
            }
        }
    }

    /**
     * 反馈
     */
    fun postFeedback(array: ArrayMap<String, Any>) {
        PLog.e(JSON.toJSONString(array))
        // The dialog opened here is closed in both callbacks below, so each outcome of the request
        // passes through one of them.
        DialogUtils.showProgressDialog(getActivity())

        // The request runs off the main thread and delivers its result on it. Its subscription is
        // bound to this activity's ON_DESTROY event.
        Api.postRequest(UrlHelper.FEEDBACK_SUBMIT, array)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this as LifecycleOwner, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                    ToastUtils.show(getString(R.string.string_feedback_success))
                    finish()
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                }
            })

    }

    override fun afterTextChanged(s: Editable?) {
        val content = s.toString()
        // Shows 200 minus the current length, e.g. 150 typed characters show 50.
        tv_feedback_sum.text = (200 - content.length).toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        edt_feedback_content.removeTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
