/*
 * Binds a food item map to a star rating parsed from "description", a price label from "goodId", a
 * picture from "fileId", and a title and score text localized with an English fallback. The title
 * and the score text each choose their English field only when the stored language flag is false
 * and that field is non-empty.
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

class FoodMeetingAdapter(internal var context: BaseActivity?, layoutId:Int, datas: List<*>  ): CommonAdapterForDataChange<Any>(context, layoutId, datas as MutableList<Any?>?) {
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val data = o as HashMap<String, Any?>
        val imageView = holder.getView<ImageView>(R.id.img_food_meeting_logo)
        val ratingbar = holder.getView<RatingBar>(R.id.rb_food_meeting_rating)

        // "description" doubles as the rating and must parse as a float. When it is empty, the
        // rating bar is cleared.
        if (!TextUtils.isEmpty(data["description"] as CharSequence?)) {
            // For example, "4.5" sets four and a half stars.
            ratingbar.rating = (data["description"] as String?)!!.toFloat()
        } else {
            ratingbar.rating = 0f
        }

        // The concatenation binds before the cast, so a missing "goodId" renders as "￥null".
        holder.setText(R.id.tv_food_meeting_price, "￥" + data["goodId"] as String? )
        GlideUtils.load(data["fileId"] as String?,imageView)
        if (Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE,true) || TextUtils.isEmpty(data["titleEn"] as CharSequence?)) {
            holder.setText(R.id.tv_food_meeting_name,data["title"] as CharSequence?)
        }else{
            holder.setText(R.id.tv_food_meeting_name,data["titleEn"] as CharSequence?)
        }

        // In Chinese mode the score text repeats the same "description" string that set the
        // rating; "descriptionEn" is shown only as text and never feeds the rating bar.
        if (Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE,true) || TextUtils.isEmpty(data["descriptionEn"] as CharSequence?)) {
            holder.setText(R.id.tv_food_meeting_score,data["description"] as CharSequence?)
        }else{
            holder.setText(R.id.tv_food_meeting_score,data["descriptionEn"] as CharSequence?)
        }
    }

}
