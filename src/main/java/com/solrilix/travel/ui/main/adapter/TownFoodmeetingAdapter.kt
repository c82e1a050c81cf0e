/*
 * Binds food and meeting cards sized so that two fit across the screen, with wider margins at the
 * ends of the list. Each HashMap item supplies the star rating and score text from description,
 * the price text from goodId and the image from fileId. Its name switches to titleEn in the
 * non-Chinese setting.
 */
package com.solrilix.travel.ui.main.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.RatingBar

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
 * 特色小镇的下的美食会议的适配器
 */

class TownFoodmeetingAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val cvTownFoodmeeting: CardView = holder.getView<CardView>(R.id.cv_town_foodmeeting)
        val params: RecyclerView.LayoutParams = cvTownFoodmeeting.layoutParams as RecyclerView.LayoutParams
        // 54 dp is 22 + 5 + 5 + 22, the outer and inner margins of two neighbouring cards, so two
        // cards fill the screen. On a 1080 px screen where 54 dp is 162 px, each card is 459 px
        // wide. Integer division drops any odd pixel.
        params.width = (ScreenUtils.getScreenWidth() - DipUtil.dipToPixels(context, 54)) / 2
        if (position == 0) {
            params.leftMargin = DipUtil.dipToPixels(context, 22)
            params.rightMargin = DipUtil.dipToPixels(context, 5)
        } else if (position == datas.size - 1) {
            params.leftMargin = DipUtil.dipToPixels(context, 5)
            params.rightMargin = DipUtil.dipToPixels(context, 22)
        } else {
            params.leftMargin = DipUtil.dipToPixels(context, 5)
            params.rightMargin = DipUtil.dipToPixels(context, 5)
        }
        // Assigning the params back is what makes the view apply the new width and margins.
        // Changing the object alone does not request a layout.
        cvTownFoodmeeting.layoutParams = params
        val itemData = o as HashMap<String, String>
        val imgTownFoodmeeting = holder.getView<ImageView>(R.id.img_town_foodmeeting_logo)
        val ratingBar = holder.getView<RatingBar>(R.id.rb_town_foodmeeting_rating)
        if (!TextUtils.isEmpty(itemData.get("description"))) {
            // A non-empty description must be numeric, such as "3.5", or toFloat throws
            // NumberFormatException.
            ratingBar.rating = itemData.get("description")!!.toFloat()
        }
        // The raw goodId text follows the ￥ sign. If the key is missing, Kotlin string
        // concatenation renders it as "null".
        holder.setText(R.id.tv_town_foodmeeting_price, "￥" + itemData.get("goodId"))
        GlideUtils.load(itemData.get("fileId"), imgTownFoodmeeting)
        val isChineseBoolean = Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true)
        if (!isChineseBoolean && !TextUtils.isEmpty(itemData.get("titleEn"))) {
            holder.setText(R.id.tv_town_foodmeeting_name, itemData.get("titleEn"))
        } else {
            holder.setText(R.id.tv_town_foodmeeting_name, itemData.get("title"))
        }
        val isChineseScoreBoolean = Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true)
        if (!isChineseScoreBoolean && !TextUtils.isEmpty(itemData.get("descriptionEn"))) {
            holder.setText(R.id.tv_town_foodmeeting_score, itemData.get("descriptionEn"))
        } else {
            holder.setText(R.id.tv_town_foodmeeting_score, itemData.get("description"))
        }
    }
}
