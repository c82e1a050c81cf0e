/*
 * Everything is built in onCreate: the region tree is parsed once, the three wheels start on the
 * first province, its first city and that city's districts, and changing listeners keep the lower
 * wheels in step with the upper ones. The current selection is never stored; selectedProvince and
 * selectedCity walk the tree by the wheels' current indexes each time they are asked. Because the
 * lateinit fields are only set in onCreate, onClick and the selection helpers depend on the dialog
 * having been shown first.
 */
package com.solrilix.travel.ui.main.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.engine.sdk.library.wheelview.ProviceBean
import com.engine.sdk.library.wheelview.WheelView
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.ui.main.bean.AddressBean
import com.solrilix.travel.ui.main.widget.dialog.internal.CityWheelAdapter
import com.solrilix.travel.utils.StringUtils
import com.wtuadn.rxbus.RxBus
import org.json.JSONArray

/**
 * Bottom dialog with province, city and district wheels over the regions in assets/city_area.json.
 * Submit posts CITY_SELECT with the chosen names and the district's area code, as
 * AddAddressActivity observes.
 */
class SelectCityDialog : Dialog, View.OnClickListener {

    private var mContext: BaseActivity? = null
    /**
     * Read by index from the province wheel; until onCreate runs, any access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var provinces: List<Area>
    private lateinit var provinceWheel: WheelView
    private lateinit var cityWheel: WheelView
    private lateinit var districtWheel: WheelView
    /**
     * Kept as fields so the listeners can swap their items with setItems rather than building new
     * adapters.
     */
    private lateinit var cityAdapter: CityWheelAdapter
    private lateinit var districtAdapter: CityWheelAdapter

    /**
     * A null context fails here with a NullPointerException, so mContext is never null afterwards.
     */
    constructor(context: BaseActivity?, themeResId: Int) : super(context!!, themeResId) {
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_city)
        findViewById<TextView>(R.id.tv_select_city_cancel)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_city_submit)!!.setOnClickListener(this)
        val window = window!!
        val attributes = window.attributes
        attributes.gravity = Gravity.BOTTOM
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = attributes

        // Each element needs "name" and "code" or getString throws JSONException; the lines below
        // index provinces[0] and its children[0], so the asset needs at least one province with at
        // least one city.
        provinces = parse(JSONArray(StringUtils.getJson("city_area.json", mContext)))
        provinceWheel = findViewById(R.id.wv_select_city_province)!!
        cityWheel = findViewById(R.id.wv_select_city_city)!!
        districtWheel = findViewById(R.id.wv_select_city_district)!!
        provinceWheel.viewAdapter = CityWheelAdapter(mContext, provinces)
        cityAdapter = CityWheelAdapter(mContext, provinces[0].children)
        cityWheel.viewAdapter = cityAdapter
        districtAdapter = CityWheelAdapter(mContext, provinces[0].children[0].children)
        districtWheel.viewAdapter = districtAdapter

        // A new province shows its cities from the first one, a new city its districts.
        provinceWheel.addChangingListener { _, _, _ ->
            cityAdapter.setItems(selectedProvince().children)
            // Reset before showDistricts, which reads selectedCity by this index: if the old index
            // were kept, say 5 while the new province has 3 cities, children[5] would be out of
            // range.
            cityWheel.currentItem = 0
            showDistricts()
        }
        cityWheel.addChangingListener { _, _, _ -> showDistricts() }
    }

    /**
     * Shows the districts of whatever city the two upper wheels point at now, starting again from
     * the first district.
     */
    private fun showDistricts() {
        districtAdapter.setItems(selectedCity().children)
        districtWheel.currentItem = 0
    }

    private fun selectedProvince() = provinces[provinceWheel.currentItem]

    private fun selectedCity() = selectedProvince().children[cityWheel.currentItem]

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_select_city_submit -> {
                dismiss()
                // Wheels keep their indexes after dismiss(), so the selection can still be read
                // here.
                val district = selectedCity().children[districtWheel.currentItem]
                RxBus.post(
                    RxBusConstant.CITY_SELECT,
                    AddressBean(selectedProvince().name, selectedCity().name, district.name, district.code)
                )
            }
            R.id.tv_select_city_cancel -> {
                dismiss()
            }
        }
    }

    /**
     * A region of the asset: its name, area code and the regions under it.
     */
    private class Area : ProviceBean() {
        var code = ""
        var children: List<Area> = ArrayList()
    }

    private fun parse(array: JSONArray): List<Area> {
        val areas = ArrayList<Area>()
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            val area = Area()
            area.name = item.getString("name")
            area.code = item.getString("code")
            // A missing "children" key yields an empty list, which ends the recursion; the asset's
            // nesting gives province, then city, then district.
            area.children = parse(item.optJSONArray("children") ?: JSONArray())
            areas.add(area)
        }
        return areas
    }
}
