/*
 * Binds each address entry, given as a HashMap, to a row showing name, phone and address, with a
 * default tag. The hosting activity's "isFromOrderConfirm" extra switches the row between an edit
 * button and a go indicator. In that mode, entries whose "ship" value is "false" get a red label
 * and grayed text, and the edit button opens AddAddressActivity with the whole entry.
 */
package com.solrilix.travel.ui.main.adapter

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.ui.main.activity.AddAddressActivity
import java.io.Serializable

class AddressManageAdapter(c: BaseActivity?, layoutId: Int, datas: List<*>)
    : CommonAdapterForDataChange<Any>(c, layoutId, datas as MutableList<Any>) {

    internal var context: BaseActivity?
    init {
        this.context = c
    }
    override fun convert(holder: ViewHolder, item: Any, position: Int) {
        // Values are compared as strings, so only the exact text "true" shows the default tag.
        val items = item as HashMap<String, Any?>
        if ("true" == items["isDefault"])
            holder.setVisible(R.id.tv_address_manage_default, true)
        else
            holder.setVisible(R.id.tv_address_manage_default, false)

        // Any non-empty extra counts as order-confirm mode. The activity's intent is read on every
        // bind, so a null context would throw here.
        val isFromOrderConfirm = !TextUtils.isEmpty(context!!.getIntent().getStringExtra("isFromOrderConfirm"))
        // Recycled rows may still carry the label or gray colors from a previous item, so both are
        // reset to the defaults before the shipping check.
        holder.setVisible(R.id.tv_address_manage_ship, false)
        if (isFromOrderConfirm){
            holder.setVisible(R.id.tv_address_manage_edit, true)
            holder.setVisible(R.id.tv_address_manage_go, false)
        }else{
            holder.setVisible(R.id.tv_address_manage_edit, false)
            holder.setVisible(R.id.tv_address_manage_go, true)
        }
        holder.setTextColorRes(R.id.tv_address_manage_address, R.color.text_black)
        holder.setTextColorRes(R.id.tv_address_manage_name, R.color.text_black)
        holder.setTextColorRes(R.id.tv_address_manage_phone, R.color.text_black)
        holder.setText(R.id.tv_address_manage_name, items["name"] as CharSequence?)
        holder.setText(R.id.tv_address_manage_phone, items["tel"] as CharSequence?)
        // The displayed address is "village" followed directly by "addressDetail", with no
        // separator.
        holder.setText(R.id.tv_address_manage_address, items["village"] as String?+items["addressDetail"])
        if (isFromOrderConfirm && "false" == items["ship"]){
            holder.setVisible(R.id.tv_address_manage_ship,true)
            holder.setText(R.id.tv_address_manage_ship, "无法配送")
            holder.setTextColorRes(R.id.tv_address_manage_ship, R.color.text_red)
            holder.setTextColorRes(R.id.tv_address_manage_address, R.color.gray)
            holder.setTextColorRes(R.id.tv_address_manage_name, R.color.gray)
            holder.setTextColorRes(R.id.tv_address_manage_phone, R.color.gray)
        }

        holder.setOnClickListener(R.id.tv_address_manage_edit, object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // HashMap is Serializable, so the entry map itself is put in the bundle for the
                // edit screen.
                bundle.putSerializable("addressItem", items as Serializable)
                ActivityUtils.startActivity(context, bundle, AddAddressActivity::class.java)
            }
        })
    }
}
