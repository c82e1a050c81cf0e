/*
 * Binds each row of a face-photo list, where every row is a map holding a name, an ID number, a
 * face image URL, a status string and a person id. convert paints these into a recycled row view
 * and styles the edit button from the status. Tapping the button requests the camera permission
 * and, once it is granted, opens a bottom dialog for that row's person id. One dialog instance is
 * created on first use and shared by every row.
 */
package com.solrilix.travel.ui.person.adapter

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.engine.sdk.utils.adapter.base.ViewHolder
import com.engine.sdk.utils.adapter.wrapper.CommonAdapterForDataChange
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.widget.dialog.CameraForHeadDialog
import com.solrilix.travel.utils.GlideUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.wtuadn.rxbus.RxUtils

/**
 * The data list is cast to a mutable list of Any, and convert casts each element to
 * HashMap<String, Any>, so every row must be such a map.
 */
class FaceSettingAdapter(internal var context: BaseActivity?, layoutId: Int, datas: List<*>):
        CommonAdapterForDataChange<Any>(context, layoutId, datas as MutableList<Any>) {
    /**
     * Null until the first granted click, then reused, so its person id is replaced on every show.
     */
    var cameraForHeadDialog: CameraForHeadDialog?=null
    override fun convert(holder: ViewHolder, o: Any, position: Int) {
        val item = o as HashMap<String, Any>
        // Read as a nullable string, so a missing key gives null and matches none of the status
        // branches below.
        val faceStatus=item["faceStatus"] as String?
        val tv_face_setting_edit=holder.getView(R.id.tv_face_setting_edit) as TextView
        // The button's text from the layout, kept on the view when it is first bound.
        val defaultEditText = tv_face_setting_edit.getTag(R.id.tv_face_setting_edit) as CharSequence?
                ?: tv_face_setting_edit.text.also { tv_face_setting_edit.setTag(R.id.tv_face_setting_edit, it) }
        // The square suffix from UrlHelper is appended to the stored URL, and the mipmap is passed
        // as the default image.
        val img_face_setting_head=holder.getView(R.id.img_face_setting_head) as ImageView
         GlideUtils.loadCornerDefaultImage(
                 item["faceImageUrl"] as String? + UrlHelper.URL_IMAGE_SQUARE,
         img_face_setting_head,
                          6,R.mipmap.icon_face_setting_default)
        // "-1" and "0" get the picture background and the layout's text. "1" and "9" get the
        // outlined shape and re-upload text. Any other status leaves the background and text as
        // they already were.
        if (faceStatus=="-1"){
            // Restoring the cached text matters because a recycled view may still show the
            // re-upload text from an earlier "1" or "9" row.
            tv_face_setting_edit.setBackgroundResource(R.mipmap.icon_face_setting_pictrue)
            tv_face_setting_edit.setText(defaultEditText)
        }else if(faceStatus=="0") {
            tv_face_setting_edit.setBackgroundResource(R.mipmap.icon_face_setting_pictrue)
            tv_face_setting_edit.setText(defaultEditText)
        }else if (faceStatus=="1"){
            tv_face_setting_edit.setBackgroundResource(R.drawable.shape_1width_4dp_fa6400)
            tv_face_setting_edit.setText("重新上传")
        }
        else if(faceStatus=="9") {
            tv_face_setting_edit.setText("重新上传")
            tv_face_setting_edit.setBackgroundResource(R.drawable.shape_1width_4dp_fa6400)
        }
        holder.setText(R.id.tv_face_setting_name,item["name"] as CharSequence?)
        holder.setText(R.id.tv_face_setting_idcard,item["ident"] as CharSequence?)
        holder.setOnClickListener(R.id.tv_face_setting_edit,object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The context must be non-null and its activity a FragmentActivity, or the !! and
                // the cast throw when the button is tapped.
                RxPermissions(context!!.activity!! as FragmentActivity).request(Manifest.permission.CAMERA)
                        .`as`(RxUtils.bindLifecycle(context))
                        .subscribe({ aBoolean ->
                            if (aBoolean) {
                                if (cameraForHeadDialog==null){
                                    cameraForHeadDialog= CameraForHeadDialog(context,R.style.dl_bottom)
                                }
                                // Set on every click because the shared dialog may still hold the
                                // id of the last row tapped; a denied permission shows nothing and
                                // an error only prints its stack trace.
                                cameraForHeadDialog!!.setPersonId(item["id"] as String?)
                                cameraForHeadDialog!!.show()
                            }
                        }) { throwable -> (throwable as java.lang.Throwable).printStackTrace() }
            }

        })
    }
}
