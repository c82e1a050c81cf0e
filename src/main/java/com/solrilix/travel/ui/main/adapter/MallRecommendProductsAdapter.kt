/*
 * Binds one recommended-product row from a HashMap item. It shows the picture, the name, and
 * retailPrice prefixed with ￥. It then runs the same stock scan as MallExplosivesColumnAdapter: it
 * adds up number across the specs in the products JSON and takes the first in-stock spec id. That
 * total chooses between the sold-out overlay and the add-to-cart button, and a tap on the button
 * posts goodsId, productId and a quantity of one through postFormAdd. Unlike the explosives card,
 * this row's size and margins are left to the layout.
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
import com.solrilix.travel.utils.StringUtils
import com.wtuadn.rxbus.RxUtils
import org.mym.plog.PLog

class MallRecommendProductsAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {
    /**
     * Assigned from the constructor in init and read only by postFormAdd, for the lifecycle
     * binding and the success text.
     */
    internal var context: BaseActivity?
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val map = o as HashMap<String, Any?>

        val img_recommend_products_logo = holder.getView<ImageView>(R.id.img_recommend_products_logo)
        GlideUtils.loadCorner(map["picUrl"] as String? + UrlHelper.URL_IMAGE_SQUARE, img_recommend_products_logo, 6)
        holder.setText(R.id.tv_recommend_products_name, map["name"] as CharSequence?)
        holder.setText(R.id.tv_recommend_products_price, "￥" + (map["retailPrice"] as String?))
        if (StringUtils.isNotNull(map["products"] as String?)) {
            try {
                val jsonList = JsonUtils.getKeyMapsList(map["products"] as String?)
                val goodsId = map["id"] as String?
                // The first spec that is in stock becomes the product added to the cart
                var goodsDefaultSpecId = "0"
                // For example, specs numbered "2" and "0" give a total of 2 and leave the first
                // spec's id as the default.
                var total = 0
                for (i in jsonList.indices) {
                    val hashMap: HashMap<String, String> = jsonList[i]
                    val number = hashMap["number"]
                    if (number != null) {
                        // A non-numeric number throws NumberFormatException, and the catch below
                        // then shows the row as sold out.
                        total += number.toInt()
                        if (number.toInt() > 0) {
                            if ("0" == goodsDefaultSpecId) {
                                 goodsDefaultSpecId = (hashMap["id"].toString())
                            }

                        }
                    }
                }
                // Both views are set on every successful parse, so a recycled row never keeps the
                // previous item's visibility.
                holder.setVisible(R.id.layout_recommend_soldout, total <= 0)
                holder.setVisible(R.id.img_add_cart, total > 0)

                if (total > 0) {
                    holder.setOnClickListener(R.id.img_add_cart, (object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val mapPut = ArrayMap<String, Any?>()
                            mapPut["goodsId"] = goodsId
                            mapPut["productId"] = goodsDefaultSpecId
                            mapPut["number"] = 1
                            postFormAdd(mapPut)
                        }

                    }))
                }
            } catch (e: Exception) {
                // Any exception thrown inside the try lands here, so a parse failure shows the row
                // as sold out with no cart button.
                holder.setVisible(R.id.layout_recommend_soldout, true)
                holder.setVisible(R.id.img_add_cart, false)
            }

        } else {
            holder.setVisible(R.id.layout_recommend_soldout, true)
            holder.setVisible(R.id.img_add_cart, false)
        }
    }

    /**
     * Posts the cart-add body to UrlHelper.FORM_ADD through RxHelper.io2mainSingle, with the
     * subscription bound to the activity's ON_DESTROY event.
     */
    private fun postFormAdd(map: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(map))
        Api.postRequest(UrlHelper.FORM_ADD, map!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(context, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // context!! throws if the adapter was built with a null activity.
                    ToastUtils.show(context!!.getString(R.string.string_add_success))
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {}
            })
    }

    init {
        this.context = context
    }
}
