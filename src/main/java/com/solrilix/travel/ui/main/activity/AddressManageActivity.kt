/*
 * Shows the user's saved addresses in a paged, pull-to-refresh list, and lets the user remove an
 * address from its swipe menu. process wires the list, sets the fixed query params and starts the
 * first refresh. onRefresh and onLoadMore both go through getCollectList, which appends each page
 * to the adapter and advances page. A REFRESH_ADDRESS bus event reloads from page 1. A tapped row
 * is either returned as the activity result or opened in AddAddressActivity for editing, depending
 * on the launching intent.
 */
package com.solrilix.travel.ui.main.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.WindowManager

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.engine.sdk.library.xrecyclerview.XRecyclerView
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.CollectionUtils
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ToastUtils
import com.engine.sdk.utils.adapter.wrapper.MultiItemTypeAdapter
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.adapter.AddressManageAdapter
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge

import io.reactivex.functions.Consumer

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_address_manage.*

import org.mym.plog.PLog

class AddressManageActivity : BaseActivity(), View.OnClickListener, XRecyclerView.LoadingListener,
    OnItemMenuClickListener {
    /**
     * Next page to request. It starts at 1, is reset by onRefresh, and is advanced only after a
     * page that returned rows. totalPage is overwritten from the server's "pages" value on each
     * successful response.
     */
    var page = 1
    var totalPage = 1
    private var addressManageAdapter: AddressManageAdapter? = null
    /**
     * Holds only the most recently parsed page. The adapter is built with the initial empty list,
     * and later pages are appended to the adapter.
     */
    var addressManageList: List<HashMap<String, String>> = ArrayList()
    /**
     * Shared query params for every list request: limit and type are set once, and page is
     * rewritten before each request.
     */
    var addressManageParams = ArrayMap<String, Any>()

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_address_manage
    }

    override fun process(savedInstanceState: Bundle?) {
        //设置监听
        tv_address_manage_add.setOnClickListener(this)
        img_address_manage_back.setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val creator = createSwipeMenuCreator(addressManageList)
        addressManageAdapter = AddressManageAdapter(activity!!, R.layout.item_address_manager, addressManageList)
        addressManageAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
             var list: List<Any> = addressManageAdapter!!.getDatas()
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // A non-empty "isFromOrderConfirm" extra selects picking mode, which returns the
                // chosen address to the caller; otherwise the address opens for editing.
                if (!TextUtils.isEmpty(intent.getStringExtra("isFromOrderConfirm"))) {
                    // Click positions run one ahead of the data index, so position 1 reads
                    // list[0].
                    val tempMap = list[position - 1] as HashMap<String, String>
                    // Only the exact string "false" blocks selection; a map with no "ship" key can
                    // still be returned.
                    if ("false" == tempMap["ship"]) {
                        ToastUtils.show("无法配送")
                        return
                    }
                    val returnIntent = Intent()
                    returnIntent.putExtra("address", tempMap as Serializable)
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                } else {
                    val tempMap = list[position - 1] as HashMap<String, String>
                    val tempBundle = Bundle()
                    tempBundle.putSerializable("addressItem", tempMap as Serializable)
                    ActivityUtils.startActivity(activity!! as Context, tempBundle, AddAddressActivity::class.java)
                }
            }
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        xrcy_address_manage.setSwipeMenuCreator(creator)
        xrcy_address_manage.setOnItemMenuClickListener(this)
        xrcy_address_manage.setNestedScrollingEnabled(false)
        xrcy_address_manage.setLayoutManager(LinearLayoutManager(activity!! as Context))
        xrcy_address_manage.setRefreshProgressStyle(22)
        xrcy_address_manage.setLoadingMoreProgressStyle(22)
        xrcy_address_manage.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_address_manage.setAdapter(addressManageAdapter)
        xrcy_address_manage.setLoadingMoreEnabled(true)
        xrcy_address_manage.setLoadingListener(this)
        // These are set before refresh() below, so the first onRefresh request already carries
        // limit and type; page is added by onRefresh or onLoadMore.
        addressManageParams["limit"] = "10"
        addressManageParams["type"] = "0"
        xrcy_address_manage.refresh()
        initObserve()
    }

    private fun initObserve() {
        // Any REFRESH_ADDRESS event, whatever its string, reloads from page 1; the subscription is
        // tied to this activity's lifecycle.
        RxBus.observe(RxBusConstant.REFRESH_ADDRESS, String::class.java)
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : Consumer<String> {
                override fun accept(t: String?) {
                    xrcy_address_manage.refresh()
                }
            })
    }

    /**
     * Loads one page and ends the refresh or load-more indicator on both success and failure.
     * Example with pages = 3: refresh loads page 1 and page becomes 2, the next load more loads
     * page 2 and page becomes 3, then page 3 equals totalPage, so no-more is set and page becomes
     * 4.
     */
    fun getCollectList(array: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(array))
        val url = UrlHelper.ADDRESS_LIST
        Api.getRequest(url, array!!)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String>() {

                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    xrcy_address_manage.refreshComplete()
                    if (apiResp.isSuccess()) {
                        val jsonResultHelper = JsonResultHelper(apiResp.data)
                        val listJson = jsonResultHelper.getContentByKey("list")
                        // A "pages" value that is not a number makes toInt throw
                        // NumberFormatException.
                        totalPage = jsonResultHelper.getContentByKey("pages").toInt()
                        addressManageList = JsonUtils.getKeyMapsList(listJson)
                        // Clearing happens before the empty check, so a refresh that returns no
                        // rows still empties the list.
                        if (page == 1) {
                            addressManageAdapter!!.clear()
                        }
                        // Returns before page++, so an empty page is not counted and no further
                        // loads are offered.
                        if (CollectionUtils.isEmpty(addressManageList)) {
                            xrcy_address_manage.setNoMore(true)
                            return
                        }
                        if (page == totalPage) {
                            xrcy_address_manage.setNoMore(true)
                        }
                        page++
                        addressManageAdapter?.appendHasHead(addressManageList)
                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    xrcy_address_manage.refreshComplete()
                }
            })
    }

    override fun onLoadMore() {
        addressManageParams["page"] = page
        getCollectList(addressManageParams)
    }

    override fun onRefresh() {
        page = 1
        addressManageParams["page"] = page
        getCollectList(addressManageParams)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_address_manage_back -> {
                finish()
            }
            R.id.tv_address_manage_add -> {
                ActivityUtils.startActivity(activity!! as Context, AddAddressActivity::class.java)
            }
        }

    }

    /**
     * Swipe-menu click sends a delete request for the row's "id", using the same one-ahead
     * position offset as row clicks.
     */
    override fun onItemClick(menuBridge: SwipeMenuBridge?, adapterPosition: Int) {
        menuBridge!!.closeMenu()
        val tempParams = ArrayMap<String, Any>()
        val tempmap = addressManageAdapter!!.getDatas().get(adapterPosition - 1) as HashMap<String, String>
        // the item may carry no id; it is passed on as it is
        (tempParams as MutableMap<String, Any?>)["id"] = tempmap.get("id")
        postaddOrDelete(tempParams, adapterPosition)
    }

    /**
     * Shows a progress dialog until the request ends. The row at deletePosition is removed only
     * after a successful response; on failure the list is left unchanged.
     */
    private fun postaddOrDelete(array: ArrayMap<String, Any>, deletePosition: Int) {
        DialogUtils.showProgressDialog(activity!! as Context)
        Api.postRequest(UrlHelper.ADDORDELETE, array)
            .compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {
                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                    addressManageAdapter!!.removeHasHead(deletePosition)
                    ToastUtils.show(getString(R.string.string_delete_success))
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()
                }
            })
    }
}
