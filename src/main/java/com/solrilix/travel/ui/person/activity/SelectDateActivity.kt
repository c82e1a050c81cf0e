/*
 * A date-picker screen that loads a product's bookable dates and prices from the server, marks
 * them on a calendar and returns the chosen date to the calling screen. process sends the product
 * id to getRuleList, whose success callback turns each rule into a marked Calendar, limits the
 * calendar to the first and last rule and scrolls to the caller's "useTime". Each tap in
 * onCalendarSelect stores the date and splits the marked text into price and rule id in the shared
 * fields. Confirming in onClick reads those fields, refuses dates without a price, zero-pads month
 * and day and finishes with RESULT_OK.
 */
package com.solrilix.travel.ui.person.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ToastUtils
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.wtuadn.rxbus.RxUtils
import kotlinx.android.synthetic.main.activity_select_date.*
import org.mym.plog.PLog

class SelectDateActivity : BaseActivity(), View.OnClickListener, CalendarView.OnCalendarSelectListener {

    /**
     * year, month, week and day hold the last tapped date as strings; onCalendarSelect sets them
     * and onClick zero-pads month and day in place before returning them.
     */
    var year: String? = null
    var month: String? = null
    var week: String? = null
    var day: String? = null
    /**
     * Price part of the tapped date's mark; it stays null until a marked date is tapped, which
     * blocks confirming.
     */
    var scheme: String? = null
    var id: String? = null
    /**
     * Server rule rows, each map read by the keys year, month, day, price and id.
     */
    var ruleList: List<HashMap<String, String>> = ArrayList()
    var ruleParams = ArrayMap<String, Any?>()
    override
    fun loadContentLayout() = R.layout.activity_select_date

    override
    fun process(savedInstanceState: Bundle?) {
        img_select_date_back.setOnClickListener(this)
        tv_select_date_confirm.setOnClickListener(this)

        // The caller's "productId" extra is sent as the request parameter "id".
        ruleParams["id"] = intent.getStringExtra("productId")
        getRuleList(ruleParams)
        cdv_select_date.setOnCalendarSelectListener(this)
    }

    fun getRuleList(map: ArrayMap<String, Any?>?) {

        PLog.e(JSON.toJSONString(map))
        // map!! throws on null; the only call passes the non-null ruleParams.
        Api.getRequest(UrlHelper.TICKET_RULE_LIST, map!!).compose(RxHelper.io2mainSingle())
            .`as`(RxUtils.bindLifecycle(this))
            .subscribe(object : ApiSingleObserver<String>() {
                override
                fun onApiSuccess(data: ApiResp<String>) {
                    if (data.isSuccess) {
                        val json = JsonResultHelper(data.data)
                        val jsonData = json.getContentByKey("rules")
                        ruleList = JsonUtils.getKeyMapsList(jsonData)
                        val map = HashMap<String, Calendar>()
                        // Every field is parsed with !! and parseInt, so a rule missing a key or
                        // holding a non-number throws inside the callback.
                        for (i in 0..ruleList.size - 1) {
                            val year = ruleList[i]["year"]
                            val month = ruleList[i]["month"]
                            val day = ruleList[i]["day"]
                            val price = ruleList[i]["price"]
                            val id = ruleList[i]["id"]
                            val calendar = getSchemeCalendar(
                                Integer.parseInt(year!!),
                                Integer.parseInt(month!!),
                                Integer.parseInt(day!!),
                                Color.RED,
                                price!!,
                                id!!
                            )

                            // Keyed by the Calendar's string form, one entry per date, so a later
                            // rule for the same date replaces an earlier one.
                            map[calendar.toString()] = calendar
                        }
                        cdv_select_date.setSchemeDate(map)
                        // The bounds come from the first and last rule, so the list must be sorted
                        // by date. An empty list leaves the range unset.
                        if (ruleList.isNotEmpty()) cdv_select_date.setRange(
                            Integer.parseInt(ruleList[0]["year"]!!), Integer.parseInt(ruleList[0]["month"]!!), Integer.parseInt(ruleList[0]["day"]!!),
                            Integer.parseInt(ruleList[ruleList.size - 1]["year"]!!), Integer.parseInt(ruleList[ruleList.size - 1]["month"]!!), Integer.parseInt(ruleList[ruleList.size - 1]["day"]!!)
                        )
                        // "useTime" must be year-month-day separated by "-"; a missing extra
                        // throws on time!!.
                        val time = intent.getStringExtra("useTime")
                        val split = time!!.split("-")
                        cdv_select_date.scrollToCalendar(Integer.parseInt(split[0]),Integer.parseInt(split[1]),Integer.parseInt(split[2]))
                    }
                }

                override
                // Failures are ignored, leaving the calendar without marks or range.
                fun onApiFailure(data: ApiResp<String>) {
                }
            })
    }


    /**
     * For example, text "199" and s "12" give the scheme "199-12".
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String?, s: String?): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        // scheme holds "price-id"
        calendar.scheme = text + "-" + s


        return calendar
    }


    override
    fun onCalendarOutOfRange(calendar: Calendar?) {

    }

    override
    fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        year = calendar!!.year.toString()
        month = calendar.month.toString()
        // calendar.week indexes WEEK, where 0 is Sunday and 6 is Saturday.
        week = WEEK[calendar.week]
        day = calendar.day.toString()
        // Dates without a rule carry no scheme, so both price and id are cleared and confirm
        // refuses them.
        if (calendar.scheme == null || calendar.scheme.length == 0) {
            scheme = null
            id = null
        } else {
            // Splits "199-12" into id "12" and scheme (price) "199".
            id = calendar.scheme.split("-")[1]
            scheme = calendar.scheme.split("-")[0]

        }
        tv_select_date_year.text = year
        // Shown unpadded, such as "3-7"; padding happens only on confirm.
        tv_select_date_day.text = "$month-$day"
        tv_select_date_lunar.text = calendar.lunar

        PLog.e(year)
        PLog.e(month )
        PLog.e(day)
        PLog.e(scheme)
        PLog.e(id)
    }

    override
    fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_select_date_confirm -> {

                // Empty or null scheme covers both an unmarked date and no tap at all.
                if (TextUtils.isEmpty(scheme)) {

                    ToastUtils.show("该日期不能购买")
                    return
                }
                var intent = Intent()
                // Month 3 and day 7 become "03" and "07", so "data" reads "<year>-03-07".
                if(month!!.length==1){
                    month= "0"+month
                }

                if(day!!.length==1){
                    day= "0"+day
                }

                // The caller receives the padded date, the price as "price", the weekday name and
                // the rule id.
                intent.putExtra("data", "$year-$month-$day")
                intent.putExtra("price", scheme)
                intent.putExtra("week",week)
                intent.putExtra("id",id)
                setResult(RESULT_OK, intent)
                finish()
            }
            R.id.img_select_date_back -> {
                finish()
            }
        }
    }


    /**
     * Sunday-first order matches the calendar's week index.
     */
    private val WEEK = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
}
