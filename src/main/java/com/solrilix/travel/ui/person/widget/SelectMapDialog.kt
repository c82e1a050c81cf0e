/*
 * Bottom-anchored dialog that lets the user pick a map service to open for one location. The
 * caller sets latLng and title before a button is tapped. onClick then passes them, with the host
 * Activity, to the matching MapUtils call and dismisses. onCreate inflates the layout, wires the
 * three buttons to this listener, and sizes the window to the full screen width and the content's
 * natural height.
 */
package com.solrilix.travel.ui.person.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import com.amap.api.maps.model.LatLng
import com.solrilix.travel.R
import com.solrilix.travel.utils.MapUtils

/**
 * describe：选择地图
 */
class SelectMapDialog : Dialog, View.OnClickListener {

    /**
     * Read only in onClick, so it can be set at any time before a button is pressed; it stays null
     * if never set.
     */
    var latLng: LatLng? = null
    private lateinit var mContext: Activity
    var title: String? = null

    constructor(context: Activity) : super(context) {
        this.mContext = context
    }

    constructor(context: Activity, themeResId: Int) : super(context, themeResId){
        this.mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        val view = mContext.layoutInflater.inflate(R.layout.dialog_select_map,null)
        setContentView(view)

        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.dialogstyle)

        findViewById<Button>(R.id.btn_select_map_badiu).setOnClickListener(this)
        findViewById<Button>(R.id.btn_select_map_gaode).setOnClickListener(this)
        findViewById<Button>(R.id.btn_select_map_miss).setOnClickListener(this)

        val lp = window.attributes
        lp.x = 0
        val y = -20
        lp.y = y
        val width = mContext.resources.displayMetrics.widthPixels
        lp.width = width
        // A MeasureSpec of 0 means UNSPECIFIED mode, so measuredHeight is the layout's
        // unconstrained height, which becomes the window height.
        view.measure(0,0)
        lp.height = view.measuredHeight
        lp.alpha = 9f

        window.attributes = lp

    }

    /**
     * A null view or an unmatched id falls through the when, and nothing happens.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_select_map_gaode ->{
                MapUtils.openGaodeMap(mContext,latLng,title)
                dismiss()
            }
            R.id.btn_select_map_badiu ->{
                MapUtils.openBaiduMap(mContext,latLng,title)
                dismiss()
            }
            // Closes the dialog without opening any map.
            R.id.btn_select_map_miss ->dismiss()
        }
    }

}
