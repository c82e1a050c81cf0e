/*
 * Builds the same booking list UI as the refund tab, with the same adapter, item layout, progress
 * styles and fixed query parameters. It registers no loading listener and marks the list as having
 * no more items straight away. Tapping a row reads that row's "id" into a unionId parameter map.
 */
package com.solrilix.travel.ui.person.fragment

import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.sdk.utils.adapter.wrapper.MultiItemTypeAdapter
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseFragment
import com.solrilix.travel.ui.person.adapter.MyBookingAdapter
import kotlinx.android.synthetic.main.fragment_my_booking_totravel.*

class MyBookingTotravelFragment : BaseFragment() {

    private var myBookingAdapter: MyBookingAdapter? = null
    var orderAllList: List<HashMap<String, String>> = ArrayList()
    var orderAllParams: ArrayMap<String, Any> = ArrayMap()
    var page = 1
    var totalPage = 1

    override fun loadContentLayout(): Int {
        return R.layout.fragment_my_booking_totravel
    }

    override fun process(savedInstanceState: Bundle?) {
        myBookingAdapter = MyBookingAdapter(baseActivity, R.layout.item_my_booking, orderAllList)
        myBookingAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {

            // Taken from the adapter once, when the listener is built; clicks index it with the
            // header offset.
            var list: List<Any> = myBookingAdapter!!.getDatas()

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // positions include the list header, so the data index is one lower
                val map: HashMap<String, String> = list[position - 1] as HashMap<String, String>
                val params = ArrayMap<String, Any>()
                params["unionId"] = map["id"]
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                return false
            }
        })
        xrcy_my_booking_totravel.setLayoutManager(LinearLayoutManager(baseActivity))
        xrcy_my_booking_totravel.setRefreshProgressStyle(22)
        xrcy_my_booking_totravel.setLoadingMoreProgressStyle(22)
        xrcy_my_booking_totravel.setArrowImageView(R.mipmap.icon_down_arrow)
        xrcy_my_booking_totravel.adapter = myBookingAdapter
        xrcy_my_booking_totravel.setLoadingMoreEnabled(true)
        // Shows the end-of-list state at once, so no load-more is offered.
        xrcy_my_booking_totravel.setNoMore(true)
        // Same limit, showType and sort order as the refund list.
        orderAllParams["limit"] = "10"
        orderAllParams["showType"] = "0"
        orderAllParams["order"] = "desc"
        orderAllParams["sort"] = "create_time"
    }
}
