/*
 * Binds one image card from a HashMap item. It loads fileId as given, without the square suffix or
 * rounded corners used by the other cards, and sets the name by the language flag.
 */
package com.solrilix.travel.ui.main.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.utils.GlideUtils
import com.orhanobut.hawk.Hawk

class MustvisitAttractionsAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>) :
    CommonAdapterForDataChange<Any>(context, layoutId, datas as List<Any>) {
    internal var context: BaseActivity?
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val map = o as HashMap<String, Any?>
        val img_img = holder.getView<ImageView>(R.id.img_mustvisit_attractions)
        GlideUtils.load(map["fileId"] as String?, img_img)
        // The branch below always sets this view again, so the text ends up as either titleEn or
        // title.
        holder.setText(R.id.tv_mustvisit_attractions_name, map["title"] as String?)
        // English is used only when the Hawk flag, which is true by default, is false and titleEn
        // is non-empty.
        if (!Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE, true) && (!TextUtils.isEmpty(
                map["titleEn"] as String?))
        ) {
            holder.setText(R.id.tv_mustvisit_attractions_name, map["titleEn"] as String?)
        } else {
            holder.setText(R.id.tv_mustvisit_attractions_name, map["title"] as String?)
        }
    }

    init {
        this.context = context
    }
}
