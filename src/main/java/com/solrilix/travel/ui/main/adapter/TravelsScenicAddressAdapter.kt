/*
 * Binds each HashMap item into a card that spans the screen width less fixed margins, then loads
 * its image and sets its title. The first and last positions get a wider outer margin than the
 * others. The title comes from "titleEn" only when the stored language flag is false and that
 * value is non-empty; otherwise it comes from "title".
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

class TravelsScenicAddressAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<Any>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas) {
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val cvTravelsScenicAddress =
            holder.getView(R.id.cv_travels_scenic_address) as CardView
        val layoutParams = cvTravelsScenicAddress.layoutParams as RecyclerView.LayoutParams

        // Example: a 1080 px screen with dipToPixels returning 132 gives a 948 px card.
        val screenWidth = ScreenUtils.getScreenWidth() - DipUtil.dipToPixels(context, 44)
        // The 44 subtracted above equals the two 22 outer margins, so a card plus those margins
        // spans the screen width.
        layoutParams.width = screenWidth

        // Every branch sets both margins because holders are reused. With one item, position 0
        // takes this branch and gets 22 left and 5 right.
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

        // Assigning the params back makes the card lay out again with the new width and margins.
        cvTravelsScenicAddress.layoutParams = layoutParams

        // Any item that is not a HashMap throws ClassCastException.
        val bean = o as HashMap<*, *>
        val imgTravelsScenicAddress = holder.getView(R.id.img_travels_scenic_address) as ImageView
        GlideUtils.load(bean["fileId"] as String?, imgTravelsScenicAddress)
        holder.setText(R.id.tv_travels_scenic_browser, bean["title"] as CharSequence?)

        // Hawk falls back to true when the flag is unset, keeping Chinese text.
        val isChinese =
            Hawk.get<Boolean>(PrefConstant.IS_CHINESE_LANGUAGE, true)
        if (!isChinese && !TextUtils.isEmpty(bean["titleEn"] as CharSequence?)) {
            holder.setText(R.id.tv_travels_scenic_browser, bean["titleEn"] as CharSequence?)
        } else {
            holder.setText(R.id.tv_travels_scenic_browser, bean["title"] as CharSequence?)
        }
    }
}
