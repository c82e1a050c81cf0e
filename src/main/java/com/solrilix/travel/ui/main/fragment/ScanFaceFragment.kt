/*
 * Shows the face-scan panel and, when it is tapped, opens FaceSettingActivity with the hosting
 * activity's unionId.
 */
package com.solrilix.travel.ui.main.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.engine.sdk.utils.ActivityUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseFragment
import com.solrilix.travel.ui.person.activity.FaceSettingActivity

/**
 * @description: 扫描人脸
 */
class ScanFaceFragment : BaseFragment(), View.OnClickListener {
    override fun loadContentLayout(): Int {
        return R.layout.fragment_scan_face
    }

    override fun process(savedInstanceState: Bundle?) {
        requireView().findViewById<ConstraintLayout>(R.id.cl_scan_face).setOnClickListener(this)
        // Fragment arguments are required. Only the exact string "true" hides the whole tappable
        // panel; a missing or different value keeps the panel and hides the status and success tip
        // texts instead.
        if(arguments!!.getString("allFaceUploaded").equals("true")){
            requireView().findViewById<ConstraintLayout>(R.id.cl_scan_face).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.tv_scan_face_status).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_scan_tip_successtip).visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        val bundle = Bundle()
        // unionId is copied as-is from the activity intent, so a missing extra is passed on as
        // null.
        bundle.putString("unionId",baseActivity!!.intent.getStringExtra("unionId"))
        ActivityUtils.startActivity(baseActivity,bundle,FaceSettingActivity::class.java)
    }
}
