/*
 * Shows an order confirmation screen built from a JSON string passed in the launching intent under
 * "data". process reads prices, goods and the checked address from that JSON, fills the views, and
 * copies four ids into submitParams. The commit button gets a click listener only when the address
 * is usable and its "ship" value is not "false". onActivityResult repeats the shipping check when
 * the user picks another address through request code 800, and it replaces addressId. Tapping
 * commit posts submitParams, and a successful response opens the payment screen with the returned
 * unionId and the actualPrice saved in process, so process must run before any click.
 */
package com.solrilix.travel.ui.main.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.CollectionUtils
import com.engine.sdk.utils.KeyBoardHelper
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.adapter.OrderComfirmAdapter
import com.solrilix.travel.utils.StringUtils
import com.uber.autodispose.SingleSubscribeProxy
import com.wtuadn.rxbus.RxUtils

import io.reactivex.SingleConverter

import kotlinx.android.synthetic.main.activity_order_confirm.*

import org.mym.plog.PLog

/**
 * 订单确认
 */
class OrderConfirmActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in process from the flattened goods list; being lateinit, reading it before process
     * has run throws.
     */
    private  lateinit var   orderComfirmAdapter:OrderComfirmAdapter
    /**
     * 商品信息
     */
    var orderComfirmList : List<HashMap<String, String>> = ArrayList()

    /**
     * 提交参数
     */
    var submitParams: ArrayMap<String, Any?> = ArrayMap()

    /**
     * Holds the raw "actualPrice" string from the intent data, without the "¥" prefix the labels
     * add, and is forwarded unchanged to OrderPayActivity after a successful submit.
     */
    var actualPrice=""
    /**
     * 加载Layout
     */
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_order_confirm
    }

    /**
     * Sets up everything in one pass: the status bar first, then the intent data into submitParams
     * and the price labels, then the goods list, and last the address block together with the
     * commit button state.
     */
    override fun process(savedInstanceState: Bundle?) {
        //报错误可先锁定该方法中的某个点，然后一条代码一条代码的验证
        img_order_confirm_back.setOnClickListener(this)
        cl_order_confirm_address.setOnClickListener(this)

        StatusBarUtil.setColor(this, Color.WHITE)
        //将状态栏设置成白色底黑色字体
        StatusBarUtil.setStatusBarLightMode(this)

        // Keeps the status bar opaque so the colour and light mode set above stay in effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // 无EditText,让键盘别弹出来
        KeyBoardHelper.hideSoftInputFromWindow(activity)
        // The extra "data" is parsed once, and every id, price, goods and address value below is
        // read by key from this one object.
        val jsonObject = JsonResultUtils.helper(intent.getStringExtra("data"))
        // These four ids form the request body that getCartCheckout sends; only addressId can
        // change later, in onActivityResult.
        submitParams.put("addressId",jsonObject.getContentByKey("addressId"))
        submitParams.put("cartId",jsonObject.getContentByKey("cartId"))
        submitParams.put("couponId",jsonObject.getContentByKey("couponId"))
        submitParams.put("grouponRulesId",jsonObject.getContentByKey("grouponRulesId"))
        //设置实际支付金额
        tv_order_confirm_paymoney.text="¥"+jsonObject.getContentByKey("actualPrice")
        //设置合计金额
        tv_order_actually_total2.text="¥"+jsonObject.getContentByKey("goodsTotalPrice")
        //设置实际支付金额
        tv_order_actually_paymoney.text="¥"+jsonObject.getContentByKey("actualPrice")
        // Kept unformatted so it can be passed on as is; "12.50" here is shown above as "¥12.50".
        actualPrice=jsonObject.getContentByKey("actualPrice")
        tv_order_actually_freight4.text="¥"+jsonObject.getContentByKey("freightPrice")

        //收货详情
        val checkedAddress=  jsonObject.getContentByKey("checkedAddress")
        //商品详情
        orderComfirmList= JsonUtils.getKeyMapsList(jsonObject.getContentByKey("checkedGoodsList"))
        // checkedGoodsList is a list of orders, each carrying its own goodsList; the goods of all
        // orders are flattened into itemOrder so the adapter shows one continuous list, and orders
        // with an empty goodsList add nothing.
        val itemOrder = ArrayList<HashMap<String, String>>()
        for (i in orderComfirmList.indices) {
            //一条订单的所有商品
            var goodsList1 = JsonUtils.getKeyMapsList(orderComfirmList[i]["goodsList"])
            if (!CollectionUtils.isEmpty(goodsList1)) {
                //添加到列表中
                itemOrder.addAll(goodsList1)
            }
        }
        //初始化商品adapter
        orderComfirmAdapter= OrderComfirmAdapter(activity, R.layout.item_order_comfirm, itemOrder)
        // The count is the number of flattened goods rows, not the number of orders: two orders
        // with 2 and 3 goods show 5.
        tv_order_confirm_num.text= getString(R.string.string_order_actually_total1) + itemOrder.size + getString(R.string.string_order_actually_number)
        //设置rcy管理器
        val layoutManager = LinearLayoutManager(activity)
        rcy_order_comfirm.layoutManager = layoutManager
        //设置rcy的适配器
        rcy_order_comfirm.adapter=orderComfirmAdapter

        //订单收货地址
        val checkedAddressJsonObjectr=JsonResultUtils.helper(checkedAddress)
        //该地区无法送货时为true
        val disable = "false"==checkedAddressJsonObjectr.getContentByKey("ship")
        //用户名
        val name= checkedAddressJsonObjectr.getContentByKey("name")
        //手机号
        val tel= checkedAddressJsonObjectr.getContentByKey("tel")
        //地址
        var  address:String=""
        // isNew picks the address format: a new address is village plus addressDetail, any other
        // is province, city, county and addressDetail, all joined with no separator.
        if("true"==checkedAddressJsonObjectr.getContentByKey("isNew"))
        {
            //新地址
            address=checkedAddressJsonObjectr.getContentByKey("village")+checkedAddressJsonObjectr.getContentByKey("addressDetail")
        }else{
            address=(checkedAddressJsonObjectr.getContentByKey("province")
                    +checkedAddressJsonObjectr.getContentByKey("city")+checkedAddressJsonObjectr.getContentByKey("county")+checkedAddressJsonObjectr.getContentByKey("addressDetail")
                    )
        }
        // The listener is cleared first, so the button is clickable only if the shippable branch
        // below attaches it again; a missing address or an area that cannot be shipped to leaves
        // it without one.
        tv_order_confirm_commit.setOnClickListener(null)
        // The address block is shown only when name, tel and the built address all pass
        // StringUtils.isNotNull; otherwise the choose address prompt is shown instead.
        if(StringUtils.isNotNull(name)&& StringUtils.isNotNull(tel)&& StringUtils.isNotNull(address))
        {
            //有地址信息了
            tv_order_confirm_name.visibility=View.VISIBLE
            img_order_confirm_phone.visibility=View.VISIBLE
            img_order_confirm_address.visibility=View.VISIBLE
            // Black is the default text colour; the disable branch below overrides it with grey.
            tv_order_confirm_name.setTextColor(0xff000000.toInt())
            img_order_confirm_phone.setTextColor(0xff000000.toInt())
            img_order_confirm_address.setTextColor(0xff000000.toInt())
            tv_cannot_ship.visibility=View.GONE
            // disable is true only when ship is exactly "false"; any other value, including an
            // absent one, counts as shippable.
            if(disable)
            {
                // 该地区无法送货 ///
                tv_cannot_ship.visibility=View.VISIBLE
                tv_order_confirm_commit.setBackgroundResource(R.drawable.shape_10dp_f5f5f5_full)
                tv_order_confirm_commit.setTextColor(0xff909090.toInt())
                tv_order_confirm_name.setTextColor(0xff909090.toInt())
                img_order_confirm_phone.setTextColor(0xff909090.toInt())
                img_order_confirm_address.setTextColor(0xff909090.toInt())
            }else{
                // Enabled state: the listener is attached again, with an orange background and
                // white text.
                tv_order_confirm_commit.setOnClickListener(this)
                tv_order_confirm_commit.setBackgroundResource(R.drawable.shape_10dp_ff9653_full)
                tv_order_confirm_commit.setTextColor(0xffffffff.toInt())
            }

            tv_order_confirm_name.text=checkedAddressJsonObjectr.getContentByKey("name")
            img_order_confirm_phone.text=checkedAddressJsonObjectr.getContentByKey("tel")
            // parseBoolean gives true only for "true" in any letter case, so any other isDefault
            // value hides the default tag.
            tv_order_confirm_default.visibility=if(java.lang.Boolean.parseBoolean(checkedAddressJsonObjectr.getContentByKey("isDefault")!!)) View.VISIBLE else  View.GONE
            img_order_confirm_address.text=address
            tv_order_confirm_choose_address.visibility=View.GONE
        }else{
            // With no usable address the detail views are hidden, and the grey style marks the
            // commit button, which still has no listener from the clearing above.
            tv_order_confirm_name.visibility=View.GONE
            img_order_confirm_phone.visibility=View.GONE
            img_order_confirm_address.visibility=View.GONE
            tv_order_confirm_default.visibility=View.GONE
            tv_order_confirm_choose_address.visibility=View.VISIBLE
            //没有默认地址，设置不能提交订单的样式
            tv_order_confirm_commit.setBackgroundResource(R.drawable.shape_10dp_f5f5f5_full)
            tv_order_confirm_commit.setTextColor(0xff909090.toInt())
        }
    }


    /**
     * Three views register this listener in process, and the commit button is among them only
     * while its address is shippable.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.img_order_confirm_back -> {
                finish()
            }
            R.id.tv_order_confirm_commit -> {
                getCartCheckout(submitParams)
            }
            // Opens the address list for a result with request code 800 and the flag
            // "isFromOrderConfirm"; onActivityResult matches that code to read the chosen address.
            R.id.cl_order_confirm_address -> {
                val  bundle=Bundle()
                bundle.putString("isFromOrderConfirm","true")
                ActivityUtils.startActivityForResult(activity, 800, bundle, AddressManageActivity::class.java)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK for request 800 is handled; the "address" extra is a map of strings with
        // the same keys as checkedAddress plus "id".
        if (resultCode == Activity.RESULT_OK && requestCode == 800) {
          val bundle:HashMap<String, String> = data!!.getSerializableExtra("address") as HashMap<String, String>
            //该地区无法送货时为true
            val disable = "false"==bundle["ship"]
            // Unlike process, this path does not test name, tel or address for emptiness; the
            // button state depends only on ship.
            tv_order_confirm_name.setTextColor(0xff000000.toInt())
            img_order_confirm_phone.setTextColor(0xff000000.toInt())
            img_order_confirm_address.setTextColor(0xff000000.toInt())
            tv_cannot_ship.visibility=View.GONE
            // Cleared again because an earlier result or process may have attached it, and the
            // branch below decides afresh.
            tv_order_confirm_commit.setOnClickListener(null)
            if(disable)
            {
                // 该地区无法送货 ///
                tv_cannot_ship.visibility=View.VISIBLE
                tv_order_confirm_commit.setBackgroundResource(R.drawable.shape_10dp_f5f5f5_full)
                tv_order_confirm_commit.setTextColor(0xff909090.toInt())
                tv_order_confirm_name.setTextColor(0xff909090.toInt())
                img_order_confirm_phone.setTextColor(0xff909090.toInt())
                img_order_confirm_address.setTextColor(0xff909090.toInt())
            }else{
                tv_order_confirm_commit.setOnClickListener(this)
                tv_order_confirm_commit.setBackgroundResource(R.drawable.shape_10dp_ff9653_full)
                tv_order_confirm_commit.setTextColor(0xffffffff.toInt())
            }
            tv_order_confirm_name.visibility=View.VISIBLE
            img_order_confirm_phone.visibility=View.VISIBLE
            img_order_confirm_address.visibility=View.VISIBLE
            tv_order_confirm_choose_address.visibility=View.GONE
            tv_order_confirm_name.text=bundle["name"]
            img_order_confirm_phone.text=bundle["tel"]
            if("true"==bundle["isNew"])
            {
                img_order_confirm_address.text="${bundle["village"]}${bundle["addressDetail"]}"
            }else{
                img_order_confirm_address.text="${bundle["province"]}${bundle["city"]}${bundle["county"]}${bundle["addressDetail"]}"
            }
            tv_order_confirm_default.visibility=if(java.lang.Boolean.parseBoolean(bundle["isDefault"]!!))  View.VISIBLE else View.GONE
            // Only addressId in submitParams changes; the prices, freight and goods on screen keep
            // their values from the intent data.
            submitParams["addressId"]=bundle["id"]
        }
    }

    /**
     * 提交订单
     */
    fun getCartCheckout(params: ArrayMap<String, Any?>?) {//异步单任务处理
        // Logs the request body as JSON before it is sent.
        PLog.e(JSON.toJSONString(params))

        // The request is composed with RxHelper.io2mainSingle and converted by
        // RxUtils.bindLifecycle into an AutoDispose SingleSubscribeProxy tied to this activity
        // before subscribing.
        Api.postRequest(UrlHelper.ORDER_SUBMIT, params!!)
            .compose<ApiResp<String>>(RxHelper.io2mainSingle<String>())
            .`as`(RxUtils.bindLifecycle<ApiResp<String>>(this) as SingleConverter<ApiResp<String>, SingleSubscribeProxy<ApiResp<String>>>)
            .subscribe(object : ApiSingleObserver<String>() {

                override fun onApiSuccess(apiResp: ApiResp<String>) {

                    // isSuccess is checked even in this callback; when it is false nothing happens
                    // and the user stays on this screen.
                    if (apiResp.isSuccess) {
                        // unionId from the response data and actualPrice from process are the two
                        // values OrderPayActivity receives; this activity is not finished here.
                        val helper = JsonResultUtils.helper(apiResp.getData())
                        val  bundle=Bundle()
                        bundle.putString("unionId",helper.getContentByKey("unionId"))
                        bundle.putString("actualPrice",actualPrice)
                        ActivityUtils.startActivity(activity, bundle, OrderPayActivity::class.java)


                    }
                }

                // Does nothing, so a failed submit leaves the screen and its state unchanged.
                override fun onApiFailure(apiResp: ApiResp<String>) {
                }
            })
    }
}
