package com.solrilix.travel.ui.main.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.ui.person.bean.PersonBean
import com.wtuadn.rxbus.RxBus

/**
 * Bottom dialog to take or pick a visitor's face photo. A choice posts ALBUM_SELECT with the
 * visitor's id; FaceSettingActivity then opens the picker and uploads the photo.
 */
class CameraForHeadDialog : Dialog, View.OnClickListener {

    private var mContext: BaseActivity? = null
    private var personId: String? = null

    constructor(context: BaseActivity?, themeResId: Int) : super(context!!, themeResId) {
        mContext = context
    }

    /**
     * The visitor whose photo the next choice is for.
     */
    fun setPersonId(personId: String?) {
        this.personId = personId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_camera_for_head)
        findViewById<TextView>(R.id.tv_camera_for_head_camera)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_camera_for_head_album)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_camera_for_head_cancel)!!.setOnClickListener(this)
        val window = window!!
        val attributes = window.attributes
        attributes.gravity = Gravity.BOTTOM
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
    }

    override fun onClick(v: View?) {
        dismiss()
        when (v?.id) {
            // FaceSettingActivity acts on flag 0 only: it opens the album picker, whose first cell
            // is the camera, so both choices lead there.
            R.id.tv_camera_for_head_camera, R.id.tv_camera_for_head_album -> {
                val id = personId ?: return
                RxBus.post(RxBusConstant.ALBUM_SELECT, PersonBean(id, 0))
            }
        }
    }
}
