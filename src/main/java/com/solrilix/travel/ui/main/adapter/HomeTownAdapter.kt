/*
 * Binds home-town entries, each a HashMap, into fixed-width cards in a RecyclerView row. For each
 * position, convert sets the card to a third of the screen width minus padding and gives it outer
 * margins based on its position. It then loads the fileId image through GlideUtils and fills in
 * the name and description text. The language flag is read from Hawk on every bind, so a language
 * change appears when the rows are bound again.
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
 * Title: 首页-家乡风貌
 */
class HomeTownAdapter(
    context: BaseActivity?,
    layoutId: Int,
    datas: List<*>
) : CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {
    /**
     * Keeps the activity given to the constructor; convert passes it to DipUtil for the width and
     * margin conversions.
     */
    internal var context: BaseActivity? = context
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val view = holder.getView<CardView>(R.id.cv_home_town)
        // The cast assumes the card's parent is the RecyclerView; LayoutParams of any other type
        // would fail the cast.
        val params = view.layoutParams as RecyclerView.LayoutParams
        // Three cards per screen width: on a 1080 screen, with dipToPixels(context, 64) returning
        // 192, each card is (1080 - 192) / 3 = 296.
        val itemWidth = (ScreenUtils.getScreenWidth() - DipUtil.dipToPixels(context, 64)) / 3
        params.width = itemWidth
        // Position 0 is checked first, so a single-item list gets the first card's margins.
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
        // Assigning the params back makes the view request a new layout with the width and margins
        // just set.
        view.layoutParams = params
        val map = o as java.util.HashMap<*, *>
        val imgView = holder.getView<ImageView>(R.id.img_home_town)
        GlideUtils.load(map["fileId"] as String?, imgView)
        // Hawk returns true when the language key was never stored, so Chinese is the default;
        // English is shown only when the flag is false and titleEn is non-empty, otherwise the
        // Chinese title is used.
        if (!Hawk.get(
                PrefConstant.IS_CHINESE_LANGUAGE,
                true
            ) && !TextUtils.isEmpty(map["titleEn"] as CharSequence?)
        ) {
            holder.setText(R.id.tv_home_town_name, map["titleEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_home_town_name, map["title"] as CharSequence?)
        }
        if (!Hawk.get(
                PrefConstant.IS_CHINESE_LANGUAGE,
                true
            ) && !TextUtils.isEmpty(map["descriptionEn"] as CharSequence?)
        ) {
            holder.setText(R.id.tv_home_town_personcount, map["descriptionEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_home_town_personcount, map["description"] as CharSequence?)
        }
    }
}
