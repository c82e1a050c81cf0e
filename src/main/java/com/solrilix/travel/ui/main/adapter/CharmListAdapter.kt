/*
 * Binds a list item map to an image from "fileId" and to a title and description, each picked
 * separately by language. English fields are used only when the stored language flag is false and
 * that English field is non-empty.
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

class CharmListAdapter(internal var context: BaseActivity?,layoutID:Int,datas: List<*>): CommonAdapterForDataChange<Any>(context, layoutID, datas as MutableList<Any?>?) {
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val imageView = holder.getView<ImageView>(R.id.img_charm_list)
        val data = o as HashMap<String, Any?>
        GlideUtils.load(data["fileId"] as String?,imageView)
        // Hawk defaults the flag to true, so with no stored preference, or an empty "titleEn", the
        // Chinese "title" is shown.
        if (Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE,true) || TextUtils.isEmpty(data["titleEn"] as CharSequence?)) {
            holder.setText(R.id.tv_charm_list_name,data["title"] as CharSequence?)
        }else{
            holder.setText(R.id.tv_charm_list_name,data["titleEn"] as CharSequence?)
        }
        // Checked independently of the title, so one row can show an English title with a Chinese
        // description.
        if (Hawk.get(PrefConstant.IS_CHINESE_LANGUAGE,true) || TextUtils.isEmpty(data["descriptionEn"] as CharSequence?)) {
            holder.setText(R.id.tv_charm_list_des,data["description"] as CharSequence?)
        }else{
            holder.setText(R.id.tv_charm_list_des,data["descriptionEn"] as CharSequence?)
        }
    }

}
