/*
 * Binds hot-hotel entries, each a HashMap, into rows with an image, a price, a rating bar and
 * localized name and score text. It reads the same keys as the food rows but sets the rating
 * without an empty check, so every item must carry a numeric description.
 */
package com.solrilix.travel.ui.main.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.RatingBar

import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.utils.GlideUtils
import com.orhanobut.hawk.Hawk

/**
 * Title: 首页-热门酒店
 */
class HotHotelAdapter(
        context: BaseActivity?,
        layoutId: Int,
        datas: List<*>
) : CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {
    internal var context: BaseActivity? = context
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val map = o as java.util.HashMap<*, *>
        val hotelLogo = holder.getView<ImageView>(R.id.img_hot_hotel_logo)
        GlideUtils.load(map["fileId"] as String?, hotelLogo)
        val rbHotHotelRating = holder.getView<RatingBar>(R.id.rb_hot_hotel_rating)
        holder.setText(R.id.tv_hot_hotel_price, "￥" + (map["goodId"] as String?))
        // A missing description throws at the !!, and an empty or non-numeric one throws
        // NumberFormatException, which ends the bind for that row.
        rbHotHotelRating.rating = (map["description"]!! as String).toFloat()
        if (!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && !TextUtils.isEmpty(map["titleEn"] as CharSequence?)) {
            holder.setText(R.id.tv_hot_hotel_name, map["titleEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_hot_hotel_name, map["title"] as CharSequence?)
        }
        // The score text uses descriptionEn only in English mode with a non-empty value; the
        // rating bar does not change with the language.
        if (!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && !TextUtils.isEmpty(map["descriptionEn"] as CharSequence?)) {
            holder.setText(R.id.tv_hot_hotel_score, map["descriptionEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_hot_hotel_score, map["description"] as CharSequence?)
        }
    }
}
