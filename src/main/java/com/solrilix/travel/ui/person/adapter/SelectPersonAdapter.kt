/*
 * Binds person rows (maps with "name", "ident" and "id") to a list with a selection toggle, in
 * either single or multi-select mode. personStates holds each row's checked state, filled in
 * lazily as rows are bound. Rows whose "id" appears in checkPersonList are pre-checked. In single
 * mode, selectedPosition tracks the one checked row. Tapping the toggle updates the icon directly
 * on the holder and stores the new state. The edit view opens EditPersonActivity with the row map
 * under "personItem".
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

class SelectPersonAdapter(context: BaseActivity?, layoutId: Int, datas: List<*>,isSingleType:Boolean) : CommonAdapterForDataChange<Any>(context, layoutId, datas as MutableList<Any>) {
    internal var context: BaseActivity? = context
    /**
     * Keyed by adapter position, not by id, so a row's state survives view recycling and
     * rebinding.
     */
    var personStates:HashMap<Int,Boolean> = HashMap<Int,Boolean>()
    /**
     * Read on every bind, so it must be set before rows are bound for preselection to show.
     */
    var checkPersonList:List<HashMap<String,String>> = ArrayList()
    /**
     * -1 means no row is selected in single mode.
     */
    var selectedPosition = -1
    val selectSingleType = isSingleType

    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val item = o as HashMap<String, String>
        // The first bind of a position defaults it to unchecked, so the non-null read further down
        // always finds a value.
        if (personStates.get(position) == null) {
            personStates.put(position, false)
        }
        // Preselection runs only until one row is selected. For example, if row 3 matches, binding
        // it sets selectedPosition to 3 and later binds skip the loop entirely.
        if (selectSingleType && selectedPosition==-1) {
            //如果是单选 初始化要被选中的item
            for(i in checkPersonList.indices){
                // Kotlin's nullable equals treats two missing "id" values as equal, so such a row
                // counts as a match.
                if(checkPersonList[i]["id"].equals(item["id"])){
                    personStates.put(position,true)
                    selectedPosition = position
                    System.out.println("isChecked:$position")
                    break
                }
            }
        }else if (!selectSingleType){//多选
            // Multi mode re-marks every matching row as true on each bind and never clears a state
            // here.
            for(i in checkPersonList.indices){
                if(checkPersonList[i]["id"].equals(item["id"])){
                    personStates.put(position,true)
                }
            }
        }
        holder.setText(R.id.tv_select_person_name, item.get("name"))
        holder.setText(R.id.tv_select_person_idcard, item.get("ident"))
        // The listener captures this row's map, and the HashMap is passed as a Serializable extra.
        holder.setOnClickListener(R.id.tv_select_person_edit, object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putSerializable("personItem", item as Serializable)
                ActivityUtils.startActivity(context, bundle, EditPersonActivity::class.java)
            }
        })
        val isChecked = personStates.get(position)!!
        if (isChecked) {
            holder.setBackgroundRes(
                R.id.tv_select_person_isselect,
                R.mipmap.icon_select_person_selected
            )
        } else {
            holder.setBackgroundRes(
                R.id.tv_select_person_isselect,
                R.mipmap.icon_select_person_unselect
            )
        }
            // The listener captures the position and holder current at bind time.
            holder.setOnClickListener(R.id.tv_select_person_isselect, object : View.OnClickListener {
            override fun onClick(v: View?) {
                System.out.println("selectedPosition:$selectedPosition   position:$position")
                // Tapping the already selected row in single mode does nothing, so the selection
                // cannot be cleared this way.
                if (selectSingleType && selectedPosition!=position) {//单选
                    if(selectedPosition!=-1) {//已有选中项
                        personStates.put(selectedPosition, false)//取消上次选中
                        // Only the previous row is redrawn through notifyItemChanged; the tapped
                        // row is updated directly through its holder.
                        notifyItemChanged(selectedPosition)
                    }
                    holder.setBackgroundRes(
                        R.id.tv_select_person_isselect,
                        R.mipmap.icon_select_person_selected
                    )
                    personStates.put(position,true)
                    selectedPosition = position
                }else if(!selectSingleType) {//多选
                    // Multi mode flips the stored state and the icon together, so they stay in
                    // step.
                    val isChecked = personStates.get(position)!!
                    if (isChecked) {
                        holder.setBackgroundRes(
                            R.id.tv_select_person_isselect,
                            R.mipmap.icon_select_person_unselect
                        )
                        personStates.put(position, false)
                    } else {
                        holder.setBackgroundRes(
                            R.id.tv_select_person_isselect,
                            R.mipmap.icon_select_person_selected
                        )
                        personStates.put(position, true)
                    }
                }
            }
        })
    }

}
