/*
 * Shows all product categories from a single unpaged request made when the screen opens. The
 * response's "categoryList" is parsed into maps and appended to the adapter. Its raw "allList"
 * content is handed to the adapter's List property before the append. The back image is the only
 * registered click source.
 */
package com.solrilix.travel.ui.main.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.view.WindowManager

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.adapter.AllProductsAdapter
import com.wtuadn.rxbus.RxUtils

import kotlinx.android.synthetic.main.activity_all_products.*

import org.mym.plog.PLog

class AllProductsActivity : BaseActivity(), View.OnClickListener {
    var allProductsList: List<HashMap<String, String>> = ArrayList()
    private var allProductsAdapter: AllProductsAdapter? = null

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_all_products
    }

    override fun process(savedInstanceState: Bundle?) {
        //设置监听
        img_all_products_back.setOnClickListener(this)
        //状态栏
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // The adapter starts from the empty allProductsList; rows arrive only through append in
        // getAllProducts.
        allProductsAdapter = AllProductsAdapter(activity!!, R.layout.item_all_products, allProductsList)
        rcy_all_products.setLayoutManager(LinearLayoutManager(activity!! as Context))
        rcy_all_products.setAdapter(allProductsAdapter)
        // An empty map, so the request carries no query params; getAllProducts throws on a null
        // map because of the !! on its argument.
        getAllProducts(ArrayMap<String, Any>())
    }

    /**
     * Only img_all_products_back has this listener, so any click here finishes the activity.
     */
    override fun onClick(v: View?) {
        finish()
    }

    fun getAllProducts(array: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(array))
        val url = UrlHelper.ALL_PRODUCTS
        Api.getRequest(url, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {

                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    if (apiResp.isSuccess()) {
                        val jsonResultHelper = JsonResultHelper(apiResp.data)
                        val listJson = jsonResultHelper.getContentByKey("categoryList")
                        allProductsList = JsonUtils.getKeyMapsList(listJson)
                        // The raw "allList" string is assigned as is, without parsing, and is set
                        // before append adds the category rows.
                        allProductsAdapter!!.List = jsonResultHelper.getContentByKey("allList")
                        allProductsAdapter!!.append(allProductsList)
                    }
                }

                // On failure nothing is shown and the list stays empty.
                override fun onApiFailure(apiResp: ApiResp<String>) {
                }
            })
    }
}
