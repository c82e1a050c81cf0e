/*
 * Shows a refreshable list of persons and uploads a photo for a chosen person. onRefresh, the
 * list's loading callback, calls getCollectList, which replaces the adapter's rows with the
 * response's "list" content. An ALBUM_SELECT RxBus event carrying a PersonBean triggers a
 * permission request. If permissions are granted and the bean's flag is 0, a single-image Boxing
 * picker with cropping starts under request code 500. onActivityResult builds a multipart body
 * from the person's id and the picked image, and postHead uploads it and reloads the list on
 * success. The chosen person is held in personBean and saved across recreation through
 * savedPersonId.
 */
package com.solrilix.travel.ui.person.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.bilibili.boxing.Boxing
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing.model.config.BoxingCropOption
import com.bilibili.boxing.utils.BoxingFileHelper
import com.bilibili.boxing_impl.ui.BoxingActivity
import com.engine.sdk.library.xrecyclerview.XRecyclerView
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.CollectionUtils
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ToastUtils
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.person.adapter.FaceSettingAdapter
import com.solrilix.travel.ui.person.bean.PersonBean
import com.tbruyelle.rxpermissions2.RxPermissions
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.mym.plog.PLog

class FaceSettingActivity : BaseActivity(), View.OnClickListener, XRecyclerView.LoadingListener {

    private var faceSettingAdapter: FaceSettingAdapter? = null
    /**
     * Replaced on each successful load. The adapter was built with the initial empty list, so new
     * rows reach it only through clear and appendHasHead, not through this reference.
     */
    var faceSettingList: List<HashMap<String, String>> = ArrayList()
    /**
     * Sent as the query on every list load. Nothing in this class adds entries.
     */
    var faceSettingParams = ArrayMap<String, Any?>()
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_face_setting
    }

    override fun process(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.img_face_setting_back).setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        faceSettingAdapter = FaceSettingAdapter(activity, R.layout.item_face_setting, faceSettingList)
        findViewById<XRecyclerView>(R.id.xrcy_face_setting).setNestedScrollingEnabled(false)
        findViewById<XRecyclerView>(R.id.xrcy_face_setting).setLayoutManager(
            LinearLayoutManager(
                activity
            )
        )
        findViewById<XRecyclerView>(R.id.xrcy_face_setting).setRefreshProgressStyle(
            22
        )
        findViewById<XRecyclerView>(R.id.xrcy_face_setting).setLoadingMoreProgressStyle(
            22
        )
        findViewById<XRecyclerView>(R.id.xrcy_face_setting).setArrowImageView(R.mipmap.icon_down_arrow);
        findViewById<XRecyclerView>(R.id.xrcy_face_setting).setAdapter(faceSettingAdapter);
        findViewById<XRecyclerView>(R.id.xrcy_face_setting).setLoadingListener(this)
        // Starts the first load once the adapter and loading listener are in place.
        findViewById<XRecyclerView>(R.id.xrcy_face_setting).refresh()
        initObserve()
    }

    /**
     * Bound to ON_DESTROY, so album-select events are handled for the whole life of the screen.
     */
    private fun initObserve() {
        //监听相册选择
        RxBus.observe(
            RxBusConstant.ALBUM_SELECT,
            PersonBean::class.java
        ).`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe { personBean: PersonBean ->
                RequestPermission(personBean)
            }
    }

    /**
     * The callback receives true only when all three permissions are granted. A denial shows a
     * toast, and errors are only printed.
     */
    private fun RequestPermission(personBean: PersonBean) {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
        ).`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe({ b: Boolean ->
                if (b) {
                    startAlbum(personBean)
                } else {
                    ToastUtils.show("权限拒绝")
                }
            }) { e: Throwable ->
                (e as java.lang.Throwable).printStackTrace()
            }
    }

    /**
     * Set when the picker is requested and read back in onActivityResult to get the id to upload.
     */
    var personBean: PersonBean? = null
    private var savedPersonId: String? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // After a restore, personBean is null, so the restored savedPersonId is written again.
        // This keeps the id across more than one recreation.
        outState.putString("face_person_id", personBean?.id ?: savedPersonId)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedPersonId = savedInstanceState.getString("face_person_id")
    }

    private fun startAlbum(personBean: PersonBean) {
        this.personBean = personBean
        PLog.empty()
        // Only flag 0 opens the picker. Any other flag does nothing further, although personBean
        // has already been replaced.
        if (personBean.flag == 0){
            val context: Context? = this
            val path: String? = BoxingFileHelper.getCacheDir(context)
            // Without a cache directory, the crop output has nowhere to go, so a toast is shown
            // and no picker starts.
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(applicationContext, R.string.boxing_storage_deny, Toast.LENGTH_SHORT)
                    .show()
                return
            }
            // Crop output file in the cache directory, named by the current milliseconds so that
            // each pick writes a new file.
            val uri: Uri = Uri.Builder()
                .scheme("file")
                .appendPath(path)
                .appendPath(String.format(Locale.US, "%s.png", System.currentTimeMillis()))
                .build()
            //单选图片,有拍摄按钮
            val config: BoxingConfig = BoxingConfig(BoxingConfig.Mode.SINGLE_IMG)
                .withCropOption(BoxingCropOption(uri))
                .withMediaPlaceHolderRes(R.mipmap.icon_logo)
            //拍摄按钮的图标：背景色与需要的icon（不设置则无拍摄按钮）
            config.needCamera(R.mipmap.ic_boxing_camera_white)
            // Request code 500 must match the branch in onActivityResult, or the picked image is
            // ignored.
            Boxing.of(config).withIntent(
                context!!,
                BoxingActivity::class.java
            ).start(this, 500)
        }
    }


    fun getCollectList(array: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(array))
        // array!! throws if the map is null. onRefresh always passes faceSettingParams, which is
        // never null.
        Api.getRequest(UrlHelper.TICKET_CONCAT, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    // Called in both callbacks so that the pull-to-refresh indicator always stops.
                    findViewById<XRecyclerView>(R.id.xrcy_face_setting).refreshComplete()
                    if (apiResp.isSuccess) {
                        val jsonObject = JsonResultHelper(apiResp.data).getContentByKey("list")
                        faceSettingList = JsonUtils.getKeyMapsList(jsonObject)
                        // Clearing before appending makes each refresh replace the rows rather
                        // than add to them. An empty result leaves the list empty and marks no
                        // more data.
                        faceSettingAdapter!!.clear()
                        if (CollectionUtils.isEmpty(faceSettingList)) {
                            findViewById<XRecyclerView>(R.id.xrcy_face_setting).setNoMore(true);
                        } else {
                            faceSettingAdapter?.appendHasHead(faceSettingList as List<Any>)
                        }
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    findViewById<XRecyclerView>(R.id.xrcy_face_setting).refreshComplete()
                }

            })
    }

    /**
     * There is no paging, so any load-more request immediately reports that no more data exists.
     */
    override fun onLoadMore() {
        findViewById<XRecyclerView>(R.id.xrcy_face_setting).setNoMore(true)
    }

    override fun onRefresh() {
        getCollectList(faceSettingParams)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_face_setting_back -> finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks fall through with no action.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                500 -> {
                    val medias = Boxing.getResult(data)
                    // Only the first result is used, matching the single-image picker mode.
                    if (medias != null && medias.size > 0) {
                        val path = medias[0].path
                        var builder = MultipartBody.Builder()
                        var requestBody = RequestBody.create(
                            MediaType.parse("multipart/form-data"),
                            File(path)
                        )
                        // Uses the live personBean id, else the restored one. If neither exists,
                        // return leaves onActivityResult and no upload happens.
                        builder.addFormDataPart("id", personBean?.id ?: savedPersonId ?: return)
                        // Every upload is named "head.png", whatever the picked file is called.
                        builder.addFormDataPart("file", "head.png", requestBody)
                        // Only the parts are passed; Api.postImage receives them as a list rather
                        // than the built body.
                        postHead(builder.build().parts())
                    }
                }
            }
        }
    }

    fun postHead(partList: MutableList<MultipartBody.Part>) {
        DialogUtils.showProgressDialog(activity)
        // Schedulers are set here directly, with the network call on io and the callbacks on the
        // main thread.
        Api.postImage(UrlHelper.TICKET_CONCAT_FACE, partList).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                    if (apiResp.isSuccess()) {
                        ToastUtils.show("图片上传成功")
                        // A successful upload reloads the list. A non-success response only closes
                        // the dialog and shows nothing.
                        findViewById<XRecyclerView>(R.id.xrcy_face_setting).refresh()
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                }
            })
    }
}
