/*
 * Shows a server-loaded list of person entries that the user can pick from, delete by swiping, or
 * add to through a footer button. A refresh of the XRecyclerView calls onRefresh, which sends the
 * request in getCollectList and refills the adapter. Tapping a row posts that entry as JSON on
 * RxBus under SELECT_CONTACT and closes the screen. A swipe-menu click sends a removal request and
 * drops the row only after the server accepts it. An RxBus event on REFRESH_PERSON_LIST reloads
 * the list, for example after a person is added elsewhere.
 */
package com.solrilix.travel.ui.person.activity

import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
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
import com.solrilix.travel.ui.main.widget.view.LinearItemDecoration
import com.solrilix.travel.ui.person.adapter.HotelSelectPersonAdapter
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_ticket_select_person.*

import org.mym.plog.PLog

class SelectTicketPersonActivity : BaseActivity(), View.OnClickListener, XRecyclerView.LoadingListener,
        OnItemMenuClickListener {

    /**
     * Starts empty and is handed to the adapter and the swipe menu creator; reassigning this field
     * later does not change the list those objects already hold, so the adapter is refilled
     * through clear and appendHasHead instead.
     */
    var selectPersonList: List<HashMap<String, String>> = arrayListOf()
    /**
     * Nothing in this class adds entries, so refreshes send whatever this map holds, which is
     * empty unless it is set from elsewhere.
     */
    var selectPersonParams: ArrayMap<String, Any> = ArrayMap()
    private var hotelSelectPersonAdapter: HotelSelectPersonAdapter? = null

    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_ticket_select_person
    }

    override fun process(savedInstanceState: Bundle?) {

        img_hotel_select_person_back.setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val creator = createSwipeMenuCreator(selectPersonList )

        hotelSelectPersonAdapter = HotelSelectPersonAdapter(activity, R.layout.item_select_person, selectPersonList)

        hotelSelectPersonAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Click positions count one leading row before the data, so position 3 reads data
                // index 2; the entry is serialized before finish so a subscriber receives it as a
                // plain string.
                RxBus.post(RxBusConstant.SELECT_CONTACT, JSON.toJSONString(hotelSelectPersonAdapter!!.getDatas<HashMap<String, String>>().get(position - 1)))
                finish()
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                // Returning false leaves long presses unconsumed.
                return false
            }
        })


        xrcy_hotel_select_person.setSwipeMenuCreator(creator)
        xrcy_hotel_select_person.setOnItemMenuClickListener(this)
        xrcy_hotel_select_person.setNestedScrollingEnabled(false)
        xrcy_hotel_select_person.setLayoutManager(LinearLayoutManager(activity))
        xrcy_hotel_select_person.setRefreshProgressStyle(22)
        xrcy_hotel_select_person.setLoadingMoreProgressStyle(22)
        xrcy_hotel_select_person.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_hotel_select_person.setAdapter(hotelSelectPersonAdapter)
        xrcy_hotel_select_person.addItemDecoration(LinearItemDecoration(Color.parseColor("#f5f5f5"), 10))
        // Load-more is off and onLoadMore is empty, so the whole list must come back in one
        // request.
        xrcy_hotel_select_person.setLoadingMoreEnabled(false)
        xrcy_hotel_select_person.setLoadingListener(this)

        // The footer's add button is routed through onClick; the footer is attached before the
        // first refresh so it appears under the loaded rows.
        var headView =   layoutInflater.inflate(R.layout.layout_select_person_footer,null) as ConstraintLayout
        headView.findViewById<TextView>(R.id.tv_select_person_add).setOnClickListener(this)

        headView.setLayoutParams( ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT))
        xrcy_hotel_select_person.addFooterView (headView)
        //刷新
        xrcy_hotel_select_person.refresh()

        // Subscribed after the first refresh is started, and bound to the lifecycle so events stop
        // once the screen goes away.
        initObserve()
    }


    private fun initObserve() {
        RxBus.observe(RxBusConstant.REFRESH_PERSON_LIST, String::class.java)
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : Consumer<String> {
                    // The posted string is ignored; any event on this key just triggers a full
                    // reload.
                    override fun accept(aBoolean: String) {
                       xrcy_hotel_select_person.refresh()
                    }

                })
    }



    fun getCollectList(array: ArrayMap<String, Any>?) {
        PLog.e(JSON.toJSONString(array))
        // The !! throws on a null map, but onRefresh always passes the non-null field.
        Api.getRequest(UrlHelper.TICKET_CONCAT, array!!).compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        // Called in both callbacks so the pull-to-refresh indicator always stops,
                        // even when isSuccess is false.
                        xrcy_hotel_select_person.refreshComplete()
                        if (apiResp.isSuccess) {
                            // Reads the list key from the response data and turns each element
                            // into a string map.
                            selectPersonList = JsonUtils.getKeyMapsList(JsonResultHelper(apiResp.data).getContentByKey("list"))

                            if (CollectionUtils.isEmpty(selectPersonList))
                                tv_hotel_select_person_undata.setVisibility(View.VISIBLE)
                            else {

                                tv_hotel_select_person_undata.setVisibility(View.GONE)
                            }
                            // Clearing before appending replaces the rows instead of stacking
                            // them; when isSuccess is false the old rows stay on screen.
                            hotelSelectPersonAdapter!!.clear()
                            hotelSelectPersonAdapter?.appendHasHead(selectPersonList)
                        }

                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        xrcy_hotel_select_person.refreshComplete()
                    }
                })

    }

    override fun onRefresh() {
        getCollectList(selectPersonParams)
    }

    override fun onLoadMore() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_hotel_select_person_back -> finish()
            R.id.tv_select_person_add -> ActivityUtils.startActivity(activity, EditPersonActivity::class.java)
        }
    }


    /**
     * The menu is closed first so it does not stay open while the request runs.
     */
    override fun onItemClick(menuBridge: SwipeMenuBridge?, adapterPosition: Int) {
        menuBridge!!.closeMenu()
        var params: ArrayMap<String, Any> = ArrayMap()
        val deletePosition = adapterPosition
        // As with row clicks, one leading row is subtracted to reach the data index, while
        // deletePosition keeps the unadjusted adapter position for removeHasHead.
        params["id"] = (hotelSelectPersonAdapter!!.getDatas<Map<String, String>>().get(adapterPosition - 1) as HashMap<String, String>).get("id")

        postaddOrDelete(params, deletePosition)
    }

    /**
     * 删除的网络请求
     *
     * @param array 请求参数
     * @param deletePosition 要删除的列表位置
     */
    private fun postaddOrDelete(array: ArrayMap<String, Any>, deletePosition: Int) {
        // The dialog blocks further input until one of the two callbacks dismisses it.
        DialogUtils.showProgressDialog(activity)
        Api.getRequest(UrlHelper.TICKET_CONCAT_REMOVE, array).compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(apiResp: ApiResp<String>) {
                        DialogUtils.dismissProgressDialog()
                        // The row is removed only after the server confirms, so a failed request
                        // leaves the list unchanged; removing the last row shows the empty-state
                        // text.
                        hotelSelectPersonAdapter!!.removeHasHead(deletePosition)
                        if (hotelSelectPersonAdapter!!.getDatas<Any>().size == 0) {
                            tv_hotel_select_person_undata.setVisibility(View.VISIBLE)
                        }
                        ToastUtils.show(getString(R.string.string_delete_success))
                    }

                    override fun onApiFailure(apiResp: ApiResp<String>) {
                        // On failure the dialog is dismissed without a message and the row stays.
                        DialogUtils.dismissProgressDialog()
                    }
                })
    }

}
