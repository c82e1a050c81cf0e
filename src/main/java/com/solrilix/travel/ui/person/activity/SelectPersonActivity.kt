/*
 * Shows the user's saved travellers, fetched from the server, and lets the user pick one or
 * several of them; the picks are posted over RxBus as a JSON string before the screen closes.
 * process sets up the list, the footer's add button and the swipe menu, then ends with refresh().
 * onRefresh reloads through getCollectList, and a REFRESH_PERSON_LIST bus event refreshes again.
 * The adapter holds selection state in personStates, keyed by adapter position (data index plus
 * one for the header), and in selectedPosition in single mode. A swipe-menu delete shifts those
 * keys down once the server confirms the removal.
 */
package com.solrilix.travel.ui.person.activity

import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.engine.sdk.library.xrecyclerview.XRecyclerView
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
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
import com.solrilix.travel.ui.main.widget.view.LinearItemDecoration
import com.solrilix.travel.ui.person.adapter.SelectPersonAdapter
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge

import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.HashMap

import org.mym.plog.PLog

class SelectPersonActivity :BaseActivity() , View.OnClickListener , XRecyclerView.LoadingListener,OnItemMenuClickListener{

    /**
     * Reassigning this var does not change the list object already handed to the adapter and to
     * createSwipeMenuCreator; new rows reach the adapter only through clear and appendHasHead.
     */
    var selectPersonList:List<HashMap<String, String>> = ArrayList()

    /**
     * Filled on confirm with the data maps of rows whose personStates value is true.
     */
    var checkPersonList = ArrayList<HashMap<String, String>>()

    /**
     * Sent as the request parameters on every reload; nothing shown adds entries, so it stays
     * empty.
     */
    var selectPersonParams = ArrayMap<String,Any>()

    private var selectPersonAdapter :SelectPersonAdapter? = null


    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_select_person
    }

    override fun process(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.img_select_person_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_person_confirm).setOnClickListener(this)
        StatusBarUtil.setColor(this, Color.WHITE);
        StatusBarUtil.setStatusBarLightMode(this);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // When the extra is absent this defaults to false, which gives multiple selection.
        val isSingleType = intent.getBooleanExtra("isSingleType",false)

        val swipeMenuCreator = createSwipeMenuCreator(selectPersonList)

        val persons = intent.getStringExtra("persons")

        selectPersonAdapter = SelectPersonAdapter(getActivity(), R.layout.item_select_person, selectPersonList, isSingleType)

        // The caller's JSON of already chosen persons is parsed into maps and given to the adapter
        // as its checked list; without the extra the adapter keeps its own default.
        if (persons !=null){
            val keyMapsList = JsonUtils.getKeyMapsList(persons)
            selectPersonAdapter!!.checkPersonList = keyMapsList
        }

        findViewById<XRecyclerView>(R.id.xrcy_select_person).setSwipeMenuCreator(swipeMenuCreator)

        findViewById<XRecyclerView>(R.id.xrcy_select_person).setOnItemMenuClickListener(this)

        findViewById<XRecyclerView>(R.id.xrcy_select_person).isNestedScrollingEnabled=false
        findViewById<XRecyclerView>(R.id.xrcy_select_person).layoutManager= LinearLayoutManager(getActivity())
        findViewById<XRecyclerView>(R.id.xrcy_select_person).setRefreshProgressStyle(22)
        findViewById<XRecyclerView>(R.id.xrcy_select_person).setLoadingMoreProgressStyle(22)
        findViewById<XRecyclerView>(R.id.xrcy_select_person).setArrowImageView(R.mipmap.icon_down_arrow)
        findViewById<XRecyclerView>(R.id.xrcy_select_person).adapter = selectPersonAdapter
        findViewById<XRecyclerView>(R.id.xrcy_select_person).addItemDecoration(LinearItemDecoration(Color.parseColor("#f5f5f5"),10))
        findViewById<XRecyclerView>(R.id.xrcy_select_person).setLoadingMoreEnabled(false)
        findViewById<XRecyclerView>(R.id.xrcy_select_person).setLoadingListener(this)
        // Inflated with a null parent, so no layout params come from a parent and they are set by
        // hand below.
        val layout = layoutInflater.inflate(R.layout.layout_select_person_footer,null) as ConstraintLayout
        layout.findViewById<TextView>(R.id.tv_select_person_add).setOnClickListener(this)
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<XRecyclerView>(R.id.xrcy_select_person).addFooterView(layout)
        // Runs last, after the adapter and the loading listener are attached, so the first load
        // has somewhere to deliver rows.
        findViewById<XRecyclerView>(R.id.xrcy_select_person).refresh()
        initObserve()
    }

    private fun initObserve() {
        // Bound to the activity lifecycle so the subscription ends with the screen; the string
        // payload is ignored and only triggers a reload.
        RxBus.observe(RxBusConstant.REFRESH_PERSON_LIST,String::class.java)
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(Consumer {
                findViewById<XRecyclerView>(R.id.xrcy_select_person).refresh()
            })
    }


    /**
     * The map must be non-null because of the !! below. On success the "list" key of the response
     * data is parsed into maps, and an empty result shows the no-data text. refreshComplete runs
     * on both outcomes to stop the indicator; a response with isSuccess false keeps the old rows.
     */
    fun getCollectList(array:ArrayMap<String,Any>?) {
        PLog.e(JSON.toJSONString(array))
        Api.getRequest(UrlHelper.TICKET_CONCAT,array!!)
            .compose(RxHelper.io2mainSingle<String>())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String>() {

                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    findViewById<XRecyclerView>(R.id.xrcy_select_person).refreshComplete()
                    if (apiResp.isSuccess) {
                        val contentByKey = JsonResultHelper(apiResp.data).getContentByKey("list")
                        selectPersonList = JsonUtils.getKeyMapsList(contentByKey)
                        if (CollectionUtils.isEmpty(selectPersonList)) {
                            findViewById<TextView>(R.id.tv_select_person_undata).visibility=View.VISIBLE
                        }else{
                            findViewById<TextView>(R.id.tv_select_person_undata).visibility=View.GONE
                        }
                        // Clearing first makes each reload replace the rows instead of adding to
                        // them.
                        selectPersonAdapter!!.clear()
                        selectPersonAdapter?.appendHasHead(selectPersonList)

                    }
                }

                override fun onApiFailure(apiResp: ApiResp<String>) {
                    findViewById<XRecyclerView>(R.id.xrcy_select_person).refreshComplete()
                }

            })
    }

    override fun onRefresh() {
        getCollectList(selectPersonParams)
    }

    /**
     * Left empty because loading more is disabled during setup.
     */
    override fun onLoadMore() {
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.img_select_person_back ->{
                finish()
            }
            R.id.tv_select_person_confirm ->{
                // positions in personStates are offset by the header row
                for ((key, value) in selectPersonAdapter!!.personStates) {
                    if (value){
                        // With the header offset, key 3 reads datas[2].
                        checkPersonList.add(selectPersonAdapter!!.datas[key-1] as HashMap<String, String>)
                    }
                }
                // An empty selection only shows a prompt and keeps the screen open.
                if (checkPersonList.size==0){
                    ToastUtils.show("请选择出行人")
                }else{
                    RxBus.post(RxBusConstant.SELECT_PERSON,JSON.toJSONString(checkPersonList))
                    finish()
                }
            }
            R.id.tv_select_person_add ->{
                ActivityUtils.startActivity(getActivity(),EditPersonActivity::class.java)
            }
        }
    }

    /**
     * Closes the swipe menu, then sends the "id" of the row at adapterPosition - 1, the data index
     * under the header, as the removal parameter.
     */
    override fun onItemClick(menuBridge: SwipeMenuBridge?, adapterPosition: Int) {
        menuBridge!!.closeMenu()

        val params = ArrayMap<String, Any>()
        (params as MutableMap<String, Any?>)["id"] = (selectPersonAdapter!!.datas[adapterPosition-1] as HashMap<String, String>)["id"]


        postaddOrDelete(params,adapterPosition)

    }

    /**
     * Deletes the row's record on the server. A progress dialog covers the request and is
     * dismissed on both outcomes, and the subscription is tied explicitly to ON_DESTROY.
     */
    private fun postaddOrDelete(array:ArrayMap<String,Any>,deletePosition:Int) {
        println("old:${selectPersonAdapter!!.selectedPosition}  deletePosition:${deletePosition}")
        DialogUtils.showProgressDialog(getActivity())
        Api.getRequest(UrlHelper.TICKET_CONCAT_REMOVE,array)
            .compose(RxHelper.io2mainSingle<String>())
            .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
            .subscribe(object : ApiSingleObserver<String>() {

                override fun onApiSuccess(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()

                    if (selectPersonAdapter!!.selectSingleType){

                        // Single mode, with a selection below the deleted row: when selected is 4
                        // and 2 is deleted, key 4 is set false and key 3 true, so the same person
                        // stays selected. If the deleted row was the selection, it is cleared to
                        // -1. A selection above the deleted row is left as it is.
                        if (selectPersonAdapter!!.selectedPosition>deletePosition){
                            selectPersonAdapter!!.personStates.put(selectPersonAdapter!!.selectedPosition,false)
                            selectPersonAdapter!!.selectedPosition -= 1
                            selectPersonAdapter!!.personStates.put(selectPersonAdapter!!.selectedPosition,true)
                        }else if(selectPersonAdapter!!.selectedPosition == deletePosition){
                            selectPersonAdapter!!.selectedPosition = -1
                            selectPersonAdapter!!.personStates.put(deletePosition,false)
                        }

                    }else{
                        val states = selectPersonAdapter!!.personStates
                        // Multi mode drops the deleted key and moves every later key down one. For
                        // example, {1:true, 3:true, 4:false} with row 3 deleted becomes {1:true,
                        // 3:false}. This is done before removeHasHead so the keys match the rows
                        // that remain.
                        val shifted = states.filterKeys { it != deletePosition }
                            .mapKeys { if (it.key > deletePosition) it.key - 1 else it.key }
                        states.clear()
                        states.putAll(shifted)
                    }

                    selectPersonAdapter!!.removeHasHead(deletePosition)
                    // Only shows the no-data text here; hiding it again happens in getCollectList.
                    if (selectPersonAdapter!!.datas.size==0){
                        findViewById<TextView>(R.id.tv_select_person_undata).visibility = View.VISIBLE
                    }
                    ToastUtils.show(getString(R.string.string_delete_success))

                }

                // On failure the row and the selection state stay unchanged.
                override fun onApiFailure(apiResp: ApiResp<String>) {
                    DialogUtils.dismissProgressDialog()

                }

            })
    }

}
