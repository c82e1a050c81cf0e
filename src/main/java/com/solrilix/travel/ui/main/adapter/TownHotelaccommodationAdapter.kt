/*
 * Binds each list item, a HashMap read by string keys, into a card whose width is half the screen
 * width less fixed margins. The margins depend on whether the item is first, last or in between.
 * The card is then filled with a price, an image, a rating bar, a name and a score. The name and
 * score switch to their English fields only when the stored language flag is false and the English
 * value is non-empty.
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

class TownHotelaccommodationAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<Any>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas) {

    /**
     * Holders are reused, so every branch below sets both margins; otherwise a card would keep the
     * margins from the position it showed before.
     */
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val cvTownHotelaccommodation =
            holder.getView(R.id.cv_town_hotelaccommodation) as CardView
        val layoutParams = cvTownHotelaccommodation.layoutParams as RecyclerView.LayoutParams

        // Example: a 1080 px screen with dipToPixels returning 162 gives a card width of (1080 -
        // 162) / 2 = 459 px.
        val screenWidth = ScreenUtils.getScreenWidth() - DipUtil.dipToPixels(context, 54)
        // The 54 subtracted above equals 22 + 5 + 5 + 22, the margins of a first and a last card
        // side by side, so two cards and their margins take up the screen width.
        layoutParams.width = screenWidth / 2

        // With a single item, position 0 is also the last one, and this first branch wins, giving
        // 22 left and 5 right.
        if (position == 0) {
            layoutParams.leftMargin = DipUtil.dipToPixels(context, 22)
            layoutParams.rightMargin = DipUtil.dipToPixels(context, 5)
        } else if (position == datas.size - 1) {
            layoutParams.leftMargin = DipUtil.dipToPixels(context, 5)
            layoutParams.rightMargin = DipUtil.dipToPixels(context, 22)
        } else {
            layoutParams.leftMargin = DipUtil.dipToPixels(context, 5)
            layoutParams.rightMargin = DipUtil.dipToPixels(context, 5)
        }

        cvTownHotelaccommodation.layoutParams = layoutParams

        // Any item that is not a HashMap throws ClassCastException, and a missing key reads as
        // null.
        val bean = o as HashMap<*, *>

        // The text is built from the "goodId" value; a null value shows as the text null after the
        // sign.
        holder.setText(R.id.tv_town_hotelaccommodation_price,"￥${(bean["goodId"] as String?)}")

        val imgTownHotelaccommodationLogo =
            holder.getView(R.id.img_town_hotelaccommodation_logo) as ImageView
        val rbTownHotelaccommodationRating =
            holder.getView(R.id.rb_town_hotelaccommodation_rating) as RatingBar

        // A non-empty description must be a numeric String or toFloat throws; an empty or null one
        // leaves the bar's rating unchanged.
        if (!TextUtils.isEmpty(bean["description"] as CharSequence?)) {
            rbTownHotelaccommodationRating.rating = (bean["description"]!! as String).toFloat()
        }
        GlideUtils.load(bean["fileId"] as String?, imgTownHotelaccommodationLogo)
        // Both labels are set again by the language checks below, so these values show only until
        // then.
        holder.setText(R.id.tv_town_hotelaccommodation_name, bean["title"] as CharSequence?)
        holder.setText(R.id.tv_town_hotelaccommodation_score, bean["description"] as CharSequence?)

        // Hawk returns true when the flag was never stored, so the Chinese fields are the default.
        val isChinese =
            Hawk.get<Boolean>(PrefConstant.IS_CHINESE_LANGUAGE, true)
        if (!isChinese && !TextUtils.isEmpty(bean["titleEn"] as CharSequence?)) {
            holder.setText(R.id.tv_town_hotelaccommodation_name, bean["titleEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_town_hotelaccommodation_name, bean["title"] as CharSequence?)
        }
        val isChinese1 =
            Hawk.get<Boolean>(PrefConstant.IS_CHINESE_LANGUAGE, true)
        if (!isChinese1 && !TextUtils.isEmpty(bean["descriptionEn"] as CharSequence?)) {
            holder.setText(
                R.id.tv_town_hotelaccommodation_score,
                bean["descriptionEn"] as CharSequence?
            )
        } else {
            holder.setText(
                R.id.tv_town_hotelaccommodation_score,
                bean["description"] as CharSequence?
            )
        }
    }
}
