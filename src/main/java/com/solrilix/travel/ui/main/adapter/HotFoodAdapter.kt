/*
 * Binds hot-food entries, each a HashMap of strings, into rows with an image, a rating bar, a
 * price, a name and a score text. The description field is used twice: it is parsed as a number
 * for the rating and shown as the score text in Chinese mode. The name and score follow the stored
 * language flag and fall back to the Chinese fields when the English text is empty.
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
 * Title: 首页-热门美食
 */
class HotFoodAdapter(
    context: BaseActivity?,
    layoutId: Int,
    datas: List<*>
) : CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {
    internal var context: BaseActivity? = context
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        // Each item must be a HashMap; any other type throws ClassCastException here.
        val map = o as java.util.HashMap<*, *>
        val imgHotFoodLogo = holder.getView<ImageView>(R.id.img_hot_food_logo)
        val rbHotFoodRating = holder.getView<RatingBar>(R.id.rb_hot_food_rating)
        // The rating is description parsed as a Float, so a non-numeric value throws
        // NumberFormatException. An empty value clears the rating.
        if (!TextUtils.isEmpty(map["description"] as CharSequence?)) {
            rbHotFoodRating.rating = (map["description"]!! as String).toFloat()
        } else {
            rbHotFoodRating.rating = 0f
        }
        // The goodId value is shown as the price after the ￥ sign, so "38" becomes "￥38".
        holder.setText(R.id.tv_hot_food_price, "￥" + (map["goodId"] as String?))
        GlideUtils.load(map["fileId"] as String?, imgHotFoodLogo)
        if (!Hawk.get(
                PrefConstant.IS_CHINESE_LANGUAGE,
                true
            ) && !TextUtils.isEmpty(map["titleEn"] as CharSequence?)
        ) {
            holder.setText(R.id.tv_hot_food_name, map["titleEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_hot_food_name, map["title"] as CharSequence?)
        }
        if (!Hawk.get(
                PrefConstant.IS_CHINESE_LANGUAGE,
                true
            ) && !TextUtils.isEmpty(map["descriptionEn"] as CharSequence?)
        ) {
            // In English mode the score line shows descriptionEn, while the rating bar above
            // always comes from the Chinese description.
            holder.setText(R.id.tv_hot_food_score, map["descriptionEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_hot_food_score, map["description"] as CharSequence?)
        }
    }
}
