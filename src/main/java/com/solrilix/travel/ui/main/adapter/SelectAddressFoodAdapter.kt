/*
 * Binds a food row: a rating bar and a score label driven by the item's "description", a logo from
 * "fileId", and a name that depends on language. The score label is written twice, first by the
 * numeric branch and then by the language branch, so the second write decides what it shows.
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

class SelectAddressFoodAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>?) {
    internal var context: BaseActivity?

    protected override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val map = o as HashMap<String, Object>
        val img_select_address_food_logo = holder.getView(R.id.img_select_address_food_logo) as ImageView
        val rb_select_address_food_rating = holder.getView(R.id.rb_select_address_food_rating) as RatingBar
        // The description field carries the rating score
        if (!TextUtils.isEmpty(map["description"] as String?)) {
            // The text must parse as a float, so "4.5" sets the rating to 4.5, while non-numeric
            // text makes toFloat throw.
            rb_select_address_food_rating.rating = (map["description"]!! as String).toFloat()
            holder.setText(R.id.tv_select_address_food_score, map["description"] as String?)
        } else {
            // An empty or missing description clears the bar, so a recycled row keeps no old
            // rating.
            rb_select_address_food_rating.rating = 0f
            holder.setText(R.id.tv_select_address_food_score, "")
        }
        GlideUtils.load(map["fileId"] as String?, img_select_address_food_logo)
        val isChinese = Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true)

        if (!isChinese && !TextUtils.isEmpty(map["titleEn"] as String?)) {
            holder.setText(R.id.tv_select_address_food_name, map["titleEn"] as String?)
        }else{
            holder.setText(R.id.tv_select_address_food_name, map["title"] as String?)
        }

        val isChineseDesc = Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true)

        // In English mode with "descriptionEn" set, the label shows that text while the bar still
        // uses the numeric "description". Otherwise the label is reset to "description".
        if (!isChineseDesc && !TextUtils.isEmpty(map["descriptionEn"] as String?)) {
            holder.setText(R.id.tv_select_address_food_score, map["descriptionEn"] as String?)
        }else{
            holder.setText(R.id.tv_select_address_food_score, map["description"] as String?)
        }
    }

    init {
        this.context = context
    }
}
