/*
 * Binds home page golden route cards, each as wide as the screen minus 44 dp. The first and last
 * cards get a 22 dp margin on their outer side, and cards are 5 dp apart. Each HashMap item
 * supplies the logo via fileId, plus name and description text that use the English keys in the
 * non-Chinese setting.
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
 * 主页面的黄金路线的适配器
 */

class TownGoldrouteAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<*>) : CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val cvTownGoldroute: CardView = holder.getView<CardView>(R.id.cv_town_goldroute)
        val params: RecyclerView.LayoutParams = cvTownGoldroute.layoutParams as RecyclerView.LayoutParams
        // With the first card's 22 dp left margin, a width of the screen minus 44 dp ends that
        // card 22 dp from the right edge, which centres it on screen.
        params.width = ScreenUtils.getScreenWidth() - DipUtil.dipToPixels(context, 44)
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
        cvTownGoldroute.layoutParams = params
        val itemData = o as HashMap<String, String>
        val imgTownGoldroute = holder.getView<ImageView>(R.id.img_town_goldroute_logo)
        GlideUtils.load(itemData.get("fileId"), imgTownGoldroute)
        val isChineseBoolean = Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true)
        if (!isChineseBoolean && !TextUtils.isEmpty(itemData.get("titleEn"))) {
            holder.setText(R.id.tv_town_goldroute_name, itemData.get("titleEn"))
        } else {
            holder.setText(R.id.tv_town_goldroute_name, itemData.get("title"))
        }
        val isChineseDescriptionBoolean = Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true)
        // descriptionEn is used only when the flag, read with a default of true, is false and
        // descriptionEn is non-empty; otherwise description is shown.
        if (!isChineseDescriptionBoolean && !TextUtils.isEmpty(itemData.get("descriptionEn"))) {
            holder.setText(R.id.tv_town_goldroute_des, itemData.get("descriptionEn"))
        } else {
            holder.setText(R.id.tv_town_goldroute_des, itemData.get("description"))
        }
    }

}
