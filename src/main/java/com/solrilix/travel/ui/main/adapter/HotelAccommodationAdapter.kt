/*
 * Binds hotel entries, each a HashMap of strings, into rows with an image, a localized name, a
 * distance, a rating and an order button. The distance text appears only when the location lookup
 * succeeded and the hotel has coordinates. The adapter itself is the one listener shared by every
 * order button, so each row stores its order URL and title as view tags. onClick reads these tags
 * back to open VrActivity.
 */
package com.solrilix.travel.ui.main.adapter

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar

import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.ui.main.activity.VrActivity
import com.solrilix.travel.utils.GlideUtils
import com.solrilix.travel.utils.LocationUtils
import com.solrilix.travel.utils.StringUtils
import com.orhanobut.hawk.Hawk

/**
 * Title: 首页-酒店住宿
 */
class HotelAccommodationAdapter(
    context: BaseActivity?,
    layoutId: Int,
    datas: List<*>
) : CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>), View.OnClickListener {
    internal var context: BaseActivity? = context
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val map = o as java.util.HashMap<*, *>
        val accommodationLogo = holder.getView<ImageView>(R.id.img_hotel_accommodation_logo)
        val rbHotelAccommodationRating =
            holder.getView<RatingBar>(R.id.rb_hotel_accommodation_rating)
        GlideUtils.load(map["fileId"] as String?, accommodationLogo)
        if (!Hawk.get(
                PrefConstant.IS_CHINESE_LANGUAGE,
                true
            ) && !TextUtils.isEmpty(map["titleEn"] as CharSequence?)
        ) {
            holder.setText(R.id.tv_hotel_accommodation_name, map["titleEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_hotel_accommodation_name, map["title"] as CharSequence?)
        }
        // distance is parsed before the location check, so every item needs a numeric distance
        // string even when no distance is shown.
        val target = (map["distance"]!! as String).toInt()
        // 999999999 marks an unknown distance
        if (LocationUtils.getInstance().isSuccessed &&
            (map["lat"]!! as String).toFloat() > 0 && target != 999999999
        ) {
            holder.setInVisible(R.id.tv_hotel_accommodation_price, false)
            // Values of 1000 and above are shown in kilometres: 2500 becomes 2.5,
            // StringUtils.keepTwoDecimal formats it, and km is appended; 850 stays as 850m.
            if (target >= 1000) {
                holder.setText(
                    R.id.tv_hotel_accommodation_price,
                    StringUtils.keepTwoDecimal(1.0 * target / 1000) + "km"
                )
            } else {
                holder.setText(R.id.tv_hotel_accommodation_price, "${target}m")
            }
        } else {
            holder.setInVisible(R.id.tv_hotel_accommodation_price, true)
        }
        // The order button is shown only when the item has a non-empty order URL.
        holder.setVisible(
            R.id.tv_order,
            map.containsKey("meituanUrl") && !TextUtils.isEmpty(map["meituanUrl"] as CharSequence?)
        )
        // The shared listener cannot tell rows apart, so the URL goes in the plain tag and the
        // title under tag_sticky for onClick to read.
        holder.setTag(R.id.tv_order, map["meituanUrl"])
        holder.setTag(R.id.tv_order, R.id.tag_sticky, map["title"])
        holder.setOnClickListener(R.id.tv_order, this)
        // A 0.1 step lets the bar show decimal ratings such as 4.3 instead of rounding them to
        // half stars.
        rbHotelAccommodationRating.stepSize = 0.1f
        if (!TextUtils.isEmpty(map["description"] as CharSequence?)) {
            rbHotelAccommodationRating.rating = (map["description"]!! as String).toFloat()
        } else {
            rbHotelAccommodationRating.rating = 0f
        }
        if (!Hawk.get(
                PrefConstant.IS_CHINESE_LANGUAGE,
                true
            ) && !TextUtils.isEmpty(map["descriptionEn"] as CharSequence?)
        ) {
            holder.setText(
                R.id.tv_hotel_accommodation_score,
                map["descriptionEn"] as CharSequence?
            )
        } else {
            holder.setText(R.id.tv_hotel_accommodation_score, map["description"] as CharSequence?)
        }
    }

    override fun onClick(v: View?) {
        val bundle = Bundle()
        bundle.putString("url", v?.tag as String?)
        bundle.putString("flag", "1")
        // The title tag must be non-null, because the cast to String throws on null; flag "1" goes
        // to VrActivity together with url and title.
        bundle.putString("title", (v?.getTag(R.id.tag_sticky)) as String)
        ActivityUtils.startActivity(v!!.context, bundle, VrActivity::class.java)
    }
}
