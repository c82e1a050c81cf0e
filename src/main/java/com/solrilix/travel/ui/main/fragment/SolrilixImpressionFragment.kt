/*
 * Fetches one batch of town records, shows them in a vertical divided list and embeds a child
 * fragment below them. process first gives the activity a light white status bar and pushes the
 * search bar down by the status bar height. It then builds the list, sends a single 20-record
 * request and attaches the child. On success the records are appended, and the first one is posted
 * on RxBus under SELECT_TOWN. Any subscriber to that event receives a default town without a tap.
 */
package com.solrilix.travel.ui.main.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseFragment
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.activity.SearchAttractionsActivity
import com.solrilix.travel.ui.main.adapter.SelectAddressAdapter
import com.solrilix.travel.ui.main.widget.view.LinearItemDecoration
import com.solrilix.travel.widget.ClearEditText
import com.uber.autodispose.SingleSubscribeProxy
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils
import org.mym.plog.PLog

/**
 * Shows a list of towns and hosts SelectAddressFragment in fl_solrilix_impression. Tapping the
 * search field opens SearchAttractionsActivity.
 */
class SolrilixImpressionFragment : BaseFragment(), View.OnClickListener {
    /**
     * pageTo reuses this cached child, or one already in the container, so it does not add a
     * second copy.
     */
    private var selectAddressFragment: SelectAddressFragment? = null
    var selectAddressList: List<HashMap<String, String>> = ArrayList()
    private var selectAddressAdapter: SelectAddressAdapter? = null
    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.fragment_solrilix_impression
    }

    /**
     * Showing the fragment again through a hide/show does not rerun process, so the status bar
     * styling is applied again here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            StatusBarUtil.setStatusBarLightMode(baseActivity)
            StatusBarUtil.setColor(baseActivity, Color.WHITE)
        }
    }

    override fun process(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarLightMode(baseActivity)
        StatusBarUtil.setColor(baseActivity, Color.WHITE)
        // If any step throws, for example when the params are not ConstraintLayout.LayoutParams,
        // the trace is printed and the search bar keeps its layout.
        try {
            val cloutSolrilixImpressionSearch: ConstraintLayout =
                requireView().findViewById(R.id.clout_solrilix_impression_search)
            val layoutParams: ViewGroup.LayoutParams = cloutSolrilixImpressionSearch.layoutParams
            val layoutParams1: ConstraintLayout.LayoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams1.topMargin = StatusBarUtil.getStatusBarHeight(baseActivity)
            val cloutSolrilixImpressionSearch2: ConstraintLayout =
                requireView().findViewById(R.id.clout_solrilix_impression_search)
            // Assigning the layoutParams back makes the view apply the new top margin.
            cloutSolrilixImpressionSearch2.layoutParams = layoutParams1
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        val cedtSolrilixImpressionSearch = requireView().findViewById<ClearEditText>(R.id.cedt_solrilix_impression_search)
        // A tap on the field opens the search screen instead of editing in place.
        cedtSolrilixImpressionSearch.setOnClickListener(this)
        selectAddressAdapter = SelectAddressAdapter(
            baseActivity,
            R.layout.item_select_address,
            selectAddressList
        )
        val rcySolrilixImpression = requireView().findViewById<RecyclerView>(R.id.rcy_solrilix_impression)
        rcySolrilixImpression.layoutManager = LinearLayoutManager(baseActivity)
        val rcySolrilixImpression2 = requireView().findViewById<RecyclerView>(R.id.rcy_solrilix_impression)
        // Light grey dividers between rows.
        rcySolrilixImpression2.addItemDecoration(LinearItemDecoration(Color.parseColor("#f3f3f3")))
        val rcySolrilixImpression3 = requireView().findViewById<RecyclerView>(R.id.rcy_solrilix_impression)
        rcySolrilixImpression3.adapter = selectAddressAdapter
        val arrayMap: ArrayMap<String, Any> = ArrayMap()
        arrayMap["categoryIds_likemultiple"] = "a4b"
        arrayMap["ascs"] = "sort"
        arrayMap["status"] = "30"
        // This is one request with no paging, capped at 20 records.
        arrayMap["size"] = "20"
        getInfoList(arrayMap)
        pageTo()
    }

    fun getInfoList(arrayMap: ArrayMap<String, Any>) {
        PLog.e(JSON.toJSONString(arrayMap))
        Api.getRequest(
            UrlHelper.INFO_LIST,
            arrayMap
        ).compose(RxHelper.io2mainSingle()).`as`<SingleSubscribeProxy<ApiResp<String?>>>(
            RxUtils.bindLifecycle(
                this,
                Lifecycle.Event.ON_DESTROY
            )
        ).subscribe(object : ApiSingleObserver<String?>() {
            override fun onApiSuccess(stringApiResp: ApiResp<String?>) {
                // The records under the "records" key are appended to whatever the adapter already
                // holds; nothing is cleared first.
                val records: String = JsonResultHelper(stringApiResp.data).getContentByKey("records")
                selectAddressList = JsonUtils.getKeyMapsList(records)
                selectAddressAdapter!!.append(selectAddressList)
                // The first town is selected by default
                if (selectAddressList.isNotEmpty()) {
                    // Posted only when at least one record came back.
                    RxBus.post(RxBusConstant.SELECT_TOWN, selectAddressList[0])
                }
            }

            override fun onApiFailure(stringApiResp: ApiResp<String?>) {
                // On failure only a progress dialog is dismissed, and the list stays as it was.
                DialogUtils.dismissProgressDialog()
            }
        })
    }

    private fun pageTo() {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        // The cached field comes first, then a lookup by container id. After the activity is
        // recreated, the restored child is found there and no new one is added.
        selectAddressFragment = selectAddressFragment
            ?: childFragmentManager.findFragmentById(R.id.fl_solrilix_impression) as? SelectAddressFragment
        if (selectAddressFragment == null) {
            selectAddressFragment = SelectAddressFragment()
            fragmentTransaction.add(R.id.fl_solrilix_impression, selectAddressFragment!!)
        }
        // When the child already exists, the transaction is still committed, with no operations in
        // it.
        fragmentTransaction.commit()
    }

    /**
     * Every click opens the search activity, whichever view fired it.
     */
    override fun onClick(v: View?) {
        ActivityUtils.startActivity(
            baseActivity,
            SearchAttractionsActivity::class.java
        )
    }
}
