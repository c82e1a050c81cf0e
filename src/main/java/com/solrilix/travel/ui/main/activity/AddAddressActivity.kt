/*
 * A form screen that creates or edits an address and saves it to the server through FORM_SAVE. All
 * values gather in one shared arrayMap. process seeds it from an optional "addressItem" extra for
 * edit mode, and the city-select bus event and the location picker result fill the area fields.
 * onClick adds name, phone, detail and the default flag once validation passes. Tapping the area
 * row requests location permissions and opens SelectLocationActivity whatever the outcome. A
 * successful save posts REFRESH_ADDRESS on the bus and finishes the screen.
 */
package com.solrilix.travel.ui.main.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.alibaba.fastjson.JSON
import com.common.view.toolbar.TopBar
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ToastUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.bean.AddressBean
import com.solrilix.travel.ui.main.widget.dialog.SelectCityDialog
import com.solrilix.travel.utils.StringUtils
import com.solrilix.travel.utils.cld.PoiInfo
import com.solrilix.travel.widget.ClearEditText
import com.tbruyelle.rxpermissions2.RxPermissions
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils
import io.reactivex.functions.Consumer
import org.mym.plog.PLog

class AddAddressActivity : BaseActivity(), View.OnClickListener {

    private var selectCityDialog: SelectCityDialog? = null
    /**
     * Holds every field sent to FORM_SAVE; several callbacks write into it, so a later source (bus
     * event or picker result) overwrites area values set earlier.
     */
    private val arrayMap by lazy { ArrayMap<String, Any?>() }
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_add_address
    }

    override fun process(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.img_add_address_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_add_address_save).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_add_address_area).setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Set before the edit-mode check, so it is sent for both new and edited addresses; edit
        // mode differs by the id copied from the extra below.
        arrayMap["isNew"] = true
        // Subscribed before the early return so city-selection events are handled in both add and
        // edit modes.
        initObserve()
        // Without the extra the screen stays in add mode and setup ends here.
        val addressItem = intent.getSerializableExtra("addressItem") ?: return
        // The extra is cast to a HashMap keyed by the same field names the form sends; any other
        // type throws here.
        addressItem as HashMap<String,Any?>
        findViewById<TopBar>(R.id.tv_add_address_title).setMiddleText(
            getString(R.string.string_add_address_edit)
        )
        arrayMap["areaCode"]=addressItem["areaCode"]
        arrayMap["province"]=addressItem["province"]
        arrayMap["city"]=addressItem["city"]
        arrayMap["county"]=addressItem["county"]
        arrayMap["id"]=addressItem["id"]
        arrayMap["village"]=addressItem["village"]
        arrayMap["street"]=addressItem["street"]
        arrayMap["streetNumber"]=addressItem["streetNumber"]
        arrayMap["longitude"]=addressItem["longitude"]
        arrayMap["latitude"]=addressItem["latitude"]
        arrayMap["address"]=addressItem["address"]
        findViewById<ClearEditText>(R.id.cedt_add_address_name).setText(addressItem["name"] as CharSequence?)
        findViewById<ClearEditText>(R.id.cedt_add_address_phone).setText(addressItem["tel"] as CharSequence?)
        findViewById<ClearEditText>(R.id.edt_add_address_address).setText(addressItem["addressDetail"] as CharSequence?)
        if (!TextUtils.isEmpty(addressItem["village"] as CharSequence?)) {
            findViewById<TextView>(R.id.tv_add_address_area).setText(addressItem["village"] as CharSequence?)
        }
        // The box is checked only when the stored isDefault is the String "true"; null or any
        // other value leaves it unchecked.
        findViewById<CheckBox>(R.id.cbx_add_address_ischeck).setChecked((addressItem["isDefault"] as String?).equals("true"))
    }

    /**
     * Any result carrying a PoiInfo "info" extra fills the location fields, whatever the request
     * or result code; a missing extra returns with no changes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            var info = (data.getSerializableExtra("info") ?: return) as PoiInfo
            arrayMap["village"] = info.name
            arrayMap["longitude"] = info.xy.x
            arrayMap["latitude"] = info.xy.y
            arrayMap["address"] = info.address
            var adcode = info.pcd.adcode.toString()
            // Left-pad the area code with zeros to six digits
            if (adcode.length < 6) {
                // For example, adcode 11000 has 5 digits, gets one zero and becomes 011000; codes
                // of six or more digits are kept as they are.
                var s = ""
                var length = 6 - adcode.length
                for (i in 0 until length) {
                    s += "0"
                }
                adcode = s + adcode
            }
            arrayMap["areaCode"] = adcode
            arrayMap["city"] = info.pcd.city
            arrayMap["county"] = info.pcd.district
            // When the picker gives no province, the city name is stored as the province instead.
            arrayMap["province"] = if (TextUtils.isEmpty(info.pcd.province)) {
                info.pcd.city
            } else {
                info.pcd.province
            }
            arrayMap["street"] = info.pcd.street
            arrayMap["streetNumber"] = info.pcd.streetNumber
            findViewById<TextView>(R.id.tv_add_address_area).setText(info.name)
        }
    }

    private fun initObserve() {
        // Each event replaces the area text and the four region keys but keeps the coordinates and
        // street fields from any earlier picker result.
        RxBus.observe(RxBusConstant.CITY_SELECT, AddressBean::class.java).`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : Consumer<AddressBean> {
                override fun accept(t: AddressBean) {
                    findViewById<TextView>(R.id.tv_add_address_area).setText(t.provice + t.city + t.district)
                    arrayMap["areaCode"] = t.areaCode
                    arrayMap["province"] = t.provice
                    arrayMap["city"] = t.city
                    arrayMap["county"] = t.district
                }
            })
    }

    private fun checkPermission() {
        // Both the result and error callbacks open the picker with request code 1, so a denied or
        // failed permission request still leads to SelectLocationActivity.
        RxPermissions(this).request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ).`as`(RxUtils.bindLifecycle(this)).subscribe(object : Consumer<Boolean> {
            override fun accept(t: Boolean?) {
                ActivityUtils.startActivityForResult(getActivity(), 1, SelectLocationActivity::class.java)
            }

        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable?) {
                ActivityUtils.startActivityForResult(getActivity(), 1, SelectLocationActivity::class.java)
            }

        })
    }

    override fun onClick(v: View?) {
        // All four fields are read and trimmed on every click, including back and area taps,
        // before the view id is checked.
        var name =
            findViewById<ClearEditText>(R.id.cedt_add_address_name).text.toString().trim { it <= ' ' }
        var phone =
            findViewById<ClearEditText>(R.id.cedt_add_address_phone).text.toString()
                .trim { it <= ' ' }
        var address =
            findViewById<ClearEditText>(R.id.edt_add_address_address).text.toString()
                .trim { it <= ' ' }
        var area =
            findViewById<TextView>(R.id.tv_add_address_area).text.toString()
                .trim { it <= ' ' }
        when (v?.id) {
            R.id.img_add_address_back -> finish()
            R.id.tv_add_address_area -> checkPermission()
            R.id.tv_add_address_save -> {
                // Checks run in order and only the first one that fails shows a toast; for
                // example, an empty name hides a wrong-phone message. The detail address must be
                // at least 4 characters after trimming.
                when {
                    TextUtils.isEmpty(name) -> ToastUtils.show(getString(R.string.string_add_address_nametip))
                    TextUtils.isEmpty(phone) -> ToastUtils.show(getString(R.string.string_add_address_phonetip))
                    !StringUtils.isTruePhone(phone) -> ToastUtils.show(getString(R.string.string_add_address_phonetruetip))
                    TextUtils.isEmpty(area) -> ToastUtils.show(getString(R.string.string_add_address_selectcitytip))
                    TextUtils.isEmpty(address) -> ToastUtils.show(getString(R.string.string_add_address_addresstip))
                    address.length < 4 -> ToastUtils.show(getString(R.string.string_add_address_trueaddresstip))
                    else -> {
                        arrayMap["name"] = name
                        arrayMap["tel"] = phone
                        arrayMap["addressDetail"] = address
                        // Stored as a Boolean here, while edit mode reads isDefault from the extra
                        // as a String.
                        arrayMap["isDefault"] = findViewById<CheckBox>(R.id.cbx_add_address_ischeck).isChecked
                        postAddAddress(arrayMap)
                    }
                }
            }
        }
    }

    private fun postAddAddress(arrayMap: ArrayMap<String, Any?>?) {
        DialogUtils.showProgressDialog(getActivity())
        PLog.e(JSON.toJSONString(arrayMap))
        Api.postRequest(UrlHelper.FORM_SAVE, arrayMap!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                        // A response that reaches onApiSuccess but is not isSuccess only dismisses
                        // the dialog and leaves the form open.
                        if (apiResp.isSuccess) {
                            // Edit versus add is decided again from the intent extra to choose the
                            // toast text.
                            if (intent.getSerializableExtra("addressItem")!=null){
                                ToastUtils.show(getString(R.string.string_edit_success))
                            }else{
                                ToastUtils.show(getString(R.string.string_add_success))
                            }
                            // Observers of REFRESH_ADDRESS are notified before this screen
                            // finishes.
                            RxBus.post(RxBusConstant.REFRESH_ADDRESS, "")
                            finish()
                        }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    // On failure the form keeps its entered values, so saving can be tried again.
                    DialogUtils.dismissProgressDialog()
                }
            })
    }
}
