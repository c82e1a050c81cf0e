/*
 * Binds one accommodation row from a HashMap of String fields. The description value sets the star
 * rating and is also shown as the score text. fileId goes to GlideUtils for the logo. The name and
 * score switch to their English keys when the stored language flag is false. Items must be HashMap
 * instances, or the cast in convert throws ClassCastException.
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
 * 选取住宿的列表显示
 */

class SelectAddressHotelAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val itemData = o as HashMap<String, String>
        val imgLogo = holder.getView<ImageView>(R.id.img_select_address_hotel_logo)
        val ratingBar = holder.getView<RatingBar>(R.id.rb_select_address_hotel_rating)
        if (!TextUtils.isEmpty(itemData.get("description"))) {
            // A non-empty description must parse as a float: "4.5" gives 4.5 stars, while text
            // such as "good" throws NumberFormatException. When description is empty or missing,
            // the rating is not touched.
            ratingBar.rating = itemData.get("description")!!.toFloat()
        }
        GlideUtils.load(itemData.get("fileId"), imgLogo)
        // Hawk returns true when nothing is stored under the key, so Chinese is the default.
        val isChineseBoolean = Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true)
        if (!isChineseBoolean && !TextUtils.isEmpty(itemData.get("titleEn"))) {
            holder.setText(R.id.tv_select_address_hotel_name, itemData.get("titleEn"))
        } else {
            holder.setText(R.id.tv_select_address_hotel_name, itemData.get("title"))
        }
        val isChineseScoreBoolean = Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true)
        if (!isChineseScoreBoolean && !TextUtils.isEmpty(itemData.get("descriptionEn"))) {
            holder.setText(R.id.tv_select_address_hotel_score, itemData.get("descriptionEn"))
        } else {
            holder.setText(R.id.tv_select_address_hotel_score, itemData.get("description"))
        }
    }
}
