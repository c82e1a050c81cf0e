/*
 * Binds a category item map to its picture, name and price, then uses the "products" JSON string
 * to decide whether the item can be added to the cart. It sums "number" over all product specs. A
 * total of zero or less shows the sold-out layout and hides the add button. Otherwise a click
 * posts goodsId, the first spec id with a positive number and a count of 1 through postFormAdd,
 * which shows a toast on success and stays bound until ON_DESTROY.
 */
package com.solrilix.travel.ui.main.adapter

import android.util.ArrayMap
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Lifecycle

import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ToastUtils
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.utils.GlideUtils
import com.solrilix.travel.utils.SpanUtils
import com.solrilix.travel.utils.StringUtils
import com.wtuadn.rxbus.RxUtils

import org.mym.plog.PLog

class CategoriesAdapter(internal var context: BaseActivity?,layoutId:Int,datas:List<*>): CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any?>?) {
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val data = o as HashMap<String, Any?>
        val imageView = holder.getView<ImageView>(R.id.img_categories_logo)
        GlideUtils.load(data["picUrl"] as String?, imageView)
        holder.setText(R.id.tv_categories_name, data["name"] as CharSequence?)
        holder.setText(R.id.tv_categories_price, SpanUtils.getPrice(data, false))
        // 食品ID
        val goodsId = data["id"] as String?
        var productId = "0"
        // 商品数量
        var num = 0
        if (StringUtils.isNotNull(data["products"] as String?)) {
            // 得到当前食品的所有的不同规格的List
            var propertiesList : MutableList<HashMap<String, String?>>? = null
            try {
                // A parse failure is swallowed and leaves the list null, so num stays 0 and the
                // item shows as sold out.
                propertiesList = JsonUtils.getKeyMapsList(data["products"] as String) // properties
            } catch (e: Exception) {
            }

            // A non-numeric "number" makes toInt throw. The catch ends the loop but keeps the num
            // and productId gathered before it.
            try {
                propertiesList?.let {
                    for (propertiesItem in it) {
                        val numStr: String? = propertiesItem["number"]
                        if (numStr != null) {
                            num+=numStr.toInt()
                            // Example: specs with numbers "0", "3", "2" give num 5 and take the id
                            // of the second spec; later positive specs do not replace it.
                            if (numStr.toInt() > 0 && "0".equals(productId)) {
                                // toString on a missing id yields the text "null".
                                productId = propertiesItem["id"].toString()
                            }
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
            }

        }
        if (num <= 0) {
            holder.setVisible(R.id.layout_soldout, true)
            holder.setVisible(R.id.img_add_cart, false)
        } else {
            holder.setVisible(R.id.layout_soldout, false)
            holder.setVisible(R.id.img_add_cart, true)
            holder.setOnClickListener(R.id.img_add_cart, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val addParat: ArrayMap<String,Any?> = ArrayMap<String,Any?>()
                    addParat["goodsId"] = goodsId
                    addParat["productId"] = productId
                    // Each click adds exactly one unit of the chosen spec.
                    addParat["number"] = 1
                    postFormAdd(addParat)
                }
            })
        }
    }

    private fun postFormAdd(mArray: ArrayMap<String, Any?>?){
        PLog.e(JSON.toJSONString(mArray))
        Api.postRequest(UrlHelper.FORM_ADD, mArray!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(context, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // Runs for every onApiSuccess callback without checking isSuccess(); context
                    // must be non-null here or the !! throws.
                    ToastUtils.show(context!!.getString(R.string.string_add_success))
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                }
            })
    }

}
