/*
 * Binds home page gold route cards in a horizontal list. convert first fixes the card's width and
 * side margins from its position and the adapter's current list. It then loads the picture from
 * fileId and fills the name and description, using English fields only when the stored language
 * flag is false and the English text is present.
 */
package com.solrilix.travel.ui.main.adapter

import android.text.TextUtils
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.engine.sdk.utils.DipUtil
import com.engine.sdk.utils.ScreenUtils
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.utils.GlideUtils
import com.orhanobut.hawk.Hawk

/**
 *Title:首页金色旅程
 */
class HomeGoldrouteAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas) {

    internal var context: BaseActivity? = null

    init {
        this.context = context
    }

    override fun convert(holder: ViewHolder, o: Any, position: Int) {

        val cardView = holder.getView<CardView>(R.id.cv_home_goldroute)
        // The cast throws unless the card's params are RecyclerView.LayoutParams.
        val params = cardView.layoutParams as RecyclerView.LayoutParams
        // Width is the screen width minus dipToPixels(context, 44), which equals the two outer
        // margins of 22 below.
        params.width = ScreenUtils.getScreenWidth() - DipUtil.dipToPixels(context, 44)
        // The ends get an outer margin of 22 and inner cards get 5 on each side. The last index
        // comes from getDatas(). With one item, the first-card margins apply.
        if (position == 0) {
            params.leftMargin = DipUtil.dipToPixels(context, 22)
            params.rightMargin = DipUtil.dipToPixels(context, 5)
        } else if (position == getDatas().size - 1) {
            params.leftMargin = DipUtil.dipToPixels(context, 5)
            params.rightMargin = DipUtil.dipToPixels(context, 22)
        } else {
            params.leftMargin = DipUtil.dipToPixels(context, 5)
            params.rightMargin = DipUtil.dipToPixels(context, 5)
        }
        // Setting the params back applies the new width and margins to the card.
        cardView.layoutParams = params

        // Each element must be a HashMap; other types throw ClassCastException.
        val item = o as HashMap<String, Any>

        GlideUtils.load(
            item["fileId"] as String?,
            holder.getView<ImageView>(R.id.img_home_goldroute_logo)
        )
        // With the flag false and titleEn "Road", the name shows Road. With titleEn null or empty,
        // it falls back to title.
        if (!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && !TextUtils.isEmpty(item["titleEn"] as CharSequence?)) {
            holder.setText(R.id.tv_home_goldroute_name, item["titleEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_home_goldroute_name, item["title"] as CharSequence?)
        }

        // The description follows the same rule on its own, so a row can show an English name with
        // a Chinese description.
        if (!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && !TextUtils.isEmpty(item["descriptionEn"] as CharSequence?)) {
            holder.setText(R.id.tv_home_goldroute_des, item["descriptionEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_home_goldroute_des, item["description"] as CharSequence?)
        }
    }
}
