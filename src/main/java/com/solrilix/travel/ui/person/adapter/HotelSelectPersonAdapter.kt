/*
 * Binds each selectable person row with a name and ID number, and opens the person edit screen for
 * that row when its edit button is tapped.
 */
package com.solrilix.travel.ui.person.adapter

import android.os.Bundle
import android.view.View
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.ui.person.activity.EditPersonActivity
import java.io.Serializable

class HotelSelectPersonAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<*>):
        CommonAdapterForDataChange<Any>(context, layoutId, datas as MutableList<Any>) {
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val item = o as HashMap<String, Any>
        holder.setText(R.id.tv_select_person_name,item["name"] as CharSequence?)
        // The selected marker is hidden on every bind, so no row appears selected in this list.
        holder.setVisible(R.id.tv_select_person_isselect,false)
        holder.setText(R.id.tv_select_person_idcard,item["ident"] as CharSequence?)
        holder.setOnClickListener(R.id.tv_select_person_edit,object :View.OnClickListener{
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // The whole row map is passed under "personItem"; the cast holds because rows are
                // HashMaps, which are Serializable.
                bundle.putSerializable("personItem",item as Serializable)
                ActivityUtils.startActivity(context, bundle, EditPersonActivity::class.java)
            }

        })
    }
}
