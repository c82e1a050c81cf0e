/*
 * Binds one product card per list item. Each card is sized to a third of the screen width and
 * given margins by its position. It shows the picture, name and price from the item map. It then
 * parses the item's products JSON string to add up the stock of every spec and to pick the first
 * spec in stock. That total chooses between the sold-out overlay and the add-to-cart button.
 * Tapping the button sends the goods id, the spec id and a quantity of one through postFormAdd,
 * which posts to UrlHelper.FORM_ADD and shows a toast on success.
 */
package com.solrilix.travel.ui.main.adapter

import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.DipUtil
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ScreenUtils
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

class MallExplosivesColumnAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {
    /**
     * Set from the constructor argument in init. convert uses it for dip conversion, and
     * postFormAdd uses it for the lifecycle binding and the success string.
     */
    internal var context: BaseActivity?
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        // The card's existing layout params are edited in place, so a recycled view gets its width
        // and margins recomputed for its new position.
        val cl_explosives_column = holder.getView<ConstraintLayout>(R.id.cl_explosives_column)
        val lp = cl_explosives_column.layoutParams as RecyclerView.LayoutParams
        // Three cards share the screen width minus dipToPixels(context, 50); e.g. 1080 px wide
        // with 150 from dipToPixels gives 310 px per card.
        lp.width = (ScreenUtils.getScreenWidth() - DipUtil.dipToPixels(context, 50)) / 3
        // A single-item list takes this branch, so it gets the first card's margins.
        if (position == 0) {
            // Values are in dip: the row ends keep 15 from the screen edge and each inner side
            // takes 5, so neighbouring cards sit 10 dip apart.
            lp.leftMargin = DipUtil.dipToPixels(context, 15)
            lp.rightMargin = DipUtil.dipToPixels(context, 5)
        } else if (position == datas.size - 1) {
            lp.leftMargin = DipUtil.dipToPixels(context, 5)
            lp.rightMargin = DipUtil.dipToPixels(context, 15)
        } else {
            lp.leftMargin = DipUtil.dipToPixels(context, 5)
            lp.rightMargin = DipUtil.dipToPixels(context, 5)
        }
        // Any item that is not a HashMap makes this cast throw ClassCastException, so the list
        // must hold only maps.
        val map = o as HashMap<String, Any?>

        val img_explosives_column_logo = holder.getView<ImageView>(R.id.img_explosives_column_logo)
        GlideUtils.loadCorner(map["picUrl"] as String? + UrlHelper.URL_IMAGE_SQUARE, img_explosives_column_logo, 6)
        holder.setText(R.id.tv_explosives_column_name, map["name"] as CharSequence?)
        holder.setText(R.id.tv_explosives_column_price, SpanUtils.getPrice(map, true))
        if (StringUtils.isNotNull(map["products"] as String?)) {
            try {
                val jsonList = JsonUtils.getKeyMapsList(map["products"] as String?)
                val goodsId = map["id"] as String?
                // The first spec that is in stock becomes the product added to the cart
                var goodsDefaultSpecId = "0"
                // Sum of number over all specs. For example, specs numbered "0", "3" and "2" with
                // ids 11, 12 and 13 give a total of 5 and a default spec of "12".
                var total = 0
                for (i in jsonList.indices) {
                    val hashMap: HashMap<String, String> = jsonList[i]
                    val number = hashMap["number"]
                    if (number != null) {
                        // A non-numeric number throws NumberFormatException; the catch below
                        // then shows the row as sold out.
                        total += number.toInt()
                        if (number.toInt() > 0) {
                            if ("0" == goodsDefaultSpecId) {
                                 goodsDefaultSpecId = (hashMap["id"].toString())
                            }

                        }
                    }
                }
                holder.setVisible(R.id.layout_explosive_soldout, total <= 0)
                holder.setVisible(R.id.img_add_cart, total > 0)

                // The listener is attached only when there is stock. When total is zero or less,
                // the button is hidden, so it cannot be tapped.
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
                holder.setVisible(R.id.layout_explosive_soldout, true)
                holder.setVisible(R.id.img_add_cart, false)
            }

        } else {
            holder.setVisible(R.id.layout_explosive_soldout, true)
            holder.setVisible(R.id.img_add_cart, false)
        }
    }

    /**
     * Logs the request body as JSON, posts it, and binds the subscription to context's ON_DESTROY
     * event. map!! throws on null, but convert always passes a new map.
     */
    private fun postFormAdd(map: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(map))
        Api.postRequest(UrlHelper.FORM_ADD, map!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(context, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    ToastUtils.show(context!!.getString(R.string.string_add_success))
                }

                // Failures are dropped here: there is no toast or retry, and the card keeps its
                // state.
                override fun onApiFailure(apiResp: ApiResp<String>) {}
            })
    }

    init {
        this.context = context
    }
}
