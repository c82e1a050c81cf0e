/*
 * Lets the user add or edit one person's name, ID number and phone, and sends them to the save
 * endpoint. When a "personItem" extra is present, process copies its name, mobile and id into
 * arrayMap and prefills the fields; without it, arrayMap starts empty and the save carries no id.
 * onClick reads the three trimmed fields, validates name and ID, writes them into arrayMap and
 * passes it to postConcatSave. postConcatSave shows a progress dialog, posts the map, and on
 * success broadcasts a list refresh on RxBus and closes the screen.
 */
package com.solrilix.travel.ui.person.activity

import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ToastUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.utils.StringUtils
import com.solrilix.travel.widget.ClearEditText
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils
import org.mym.plog.PLog

class EditPersonActivity : BaseActivity(), View.OnClickListener {

    /**
     * Request body shared by process and onClick. process seeds id from the extra, and onClick
     * overwrites name, mobile and ident before each save, so the id is kept across repeated save
     * attempts.
     */
    val arrayMap = ArrayMap<String, Any?>()

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_edit_person
    }

    override fun process(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.img_edit_person_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_edit_person_save).setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Present only when editing. The extra is cast to HashMap, so callers must pass a HashMap
        // under "personItem".
        getIntent().getSerializableExtra("personItem")?.let {
            it as HashMap<String, Any?>
            arrayMap["name"] = it["name"].toString()
            arrayMap["mobile"] = it["mobile"].toString()
            arrayMap["id"] = it["id"]

            findViewById<ClearEditText>(R.id.cedt_edit_person_name).setText(it["name"].toString())
            findViewById<ClearEditText>(R.id.cedt_edit_person_phone).setText(it["mobile"]?.toString() ?: "")
            // Focus goes to the ID field because nothing in the extra is read to prefill it.
            findViewById<ClearEditText>(R.id.cedt_edit_person_idcard).requestFocus()
        }
    }

    override fun onClick(v: View?) {
        // All three fields are read on every click, including back. The predicate trim removes
        // every character at or below a space, so "\t Li \n" becomes "Li".
        var name =
            findViewById<ClearEditText>(R.id.cedt_edit_person_name).text.toString().trim { it <= ' ' };
        var idcard =
            findViewById<ClearEditText>(R.id.cedt_edit_person_idcard).text.toString().trim { it <= ' ' };
        var phone =
            findViewById<ClearEditText>(R.id.cedt_edit_person_phone).text.toString().trim { it <= ' ' };
        when (v?.id) {
            R.id.img_edit_person_back ->
                finish()
            R.id.tv_edit_person_save -> {
                // Checks run in order: empty name, empty ID, ID format. The first failure shows a
                // toast and returns before arrayMap is touched. Phone is never checked, so an
                // empty phone is sent as "".
                if (name.isEmpty()) {
                    ToastUtils.show(getString(R.string.string_add_address_nametip))
                    return
                } else if (idcard.isEmpty()) {
                    ToastUtils.show("证件号码不能为空")
                    return
                } else if (!(StringUtils.isPersonIdValidation(idcard))) {
                    ToastUtils.show("请输入正确的证件号")
                    return
                }
                arrayMap["name"] = name
                arrayMap["mobile"] = phone
                arrayMap["ident"] = idcard
                // arrayMap is only non-null here, which is what the !! in postConcatSave relies
                // on.
                postConcatSave(arrayMap)
            }
        }
    }

    /**
     * 添加、编辑常乘人
     * */
    fun postConcatSave(array: ArrayMap<String, Any?>?) {
        // The dialog is dismissed in both callbacks below, so every response path closes it.
        DialogUtils.showProgressDialog(activity)
        PLog.e(JSON.toJSONString(array))
        // The subscription is bound to ON_DESTROY of this activity, so a response arriving after
        // the screen is destroyed is not delivered.
        Api.postRequest(UrlHelper.TICKET_CONCAT_SAVE, array!!).compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                    if (apiResp.isSuccess()) {
                        // The same extra that decided prefilling also picks the edit or add
                        // success message.
                        intent.getSerializableExtra("personItem")?.let {
                            ToastUtils.show(getString(R.string.string_edit_success))
                        } ?: let {
                            ToastUtils.show(getString(R.string.string_add_success))
                        }

                        // Subscribers of REFRESH_PERSON_LIST are notified before the screen
                        // closes. The payload is an empty string.
                        RxBus.post(RxBusConstant.REFRESH_PERSON_LIST, "")
                        finish()
                    } else {
                        // On a non-success response, the server message is shown and the screen
                        // stays open with the entered values, so the user can retry.
                        ToastUtils.show(apiResp.msg)
                    }
                }

                // Transport failures only close the dialog and show no message here.
                override fun onApiFailure(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                }

            })
    }

}
