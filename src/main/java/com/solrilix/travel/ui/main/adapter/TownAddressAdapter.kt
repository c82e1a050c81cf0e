/*
 * Lays out home page town address cards, each as wide as the screen minus 44 dp, with margins that
 * depend on the card's position. It then passes the fileId image to GlideUtils for the card. Items
 * must be HashMap instances.
 */
package com.solrilix.travel.ui.main.adapter

import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.engine.sdk.utils.DipUtil
import com.engine.sdk.utils.ScreenUtils
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.utils.GlideUtils

/**
 * 主页面小镇地址的适配器
 */

class TownAddressAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val cvTownAddress: CardView = holder.getView<CardView>(R.id.cv_town_address)
        val params: RecyclerView.LayoutParams = cvTownAddress.layoutParams as RecyclerView.LayoutParams
        // 44 dp is the first card's 22 dp left margin taken twice, so that card ends 22 dp from
        // the right screen edge. For example, on a 1080 px screen where 44 dp comes to 132 px,
        // each card is 948 px wide.
        params.width = ScreenUtils.getScreenWidth() - DipUtil.dipToPixels(context, 44)
        // Only the first card gets the left edge margin and only the last the right one. In a
        // one-item list position 0 wins, so only the left edge margin is set.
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
        cvTownAddress.layoutParams = params
        val itemData = o as HashMap<String, String>
        val imgTownAddress = holder.getView<ImageView>(R.id.img_town_address)
        GlideUtils.load(itemData.get("fileId"), imgTownAddress)
    }
}
