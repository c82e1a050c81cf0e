/*
 * Runs a ticket booking screen: the intent supplies the ticket options and the tapped ticket, one
 * radio button is built per option, and each product change fetches that product's date rules from
 * the server. Three date buttons show the first three rules, and a date picker opened for result
 * can put any other date into the third slot. submitParams is the shared order body; the product,
 * date, traveller and contact handlers each fill part of it, and the submit click checks it, posts
 * it and then opens payment. Traveller and contact choices come back from other screens as RxBus
 * events, subscribed in initObserve.
 */
package com.solrilix.travel.ui.person.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ScreenUtils
import com.engine.sdk.utils.ToastUtils
import com.engine.sdk.utils.fastjson.JsonResultHelper
import com.engine.sdk.utils.fastjson.JsonResultUtils
import com.engine.sdk.utils.fastjson.JsonUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseActivity
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.activity.OrderPayActivity
import com.solrilix.travel.ui.main.activity.WebActivity
import com.solrilix.travel.ui.person.adapter.TicketOrderPersonAdapter
import com.solrilix.travel.utils.StringUtils
import com.solrilix.travel.utils.TextviewHelper
import com.orhanobut.hawk.Hawk
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_ticket_order.*

import org.mym.plog.PLog

/**
 * Acts as click listener for every tappable view and as checked-change listener for both
 * rgp_ticket_date and rgp_ticket_order, so onCheckedChanged receives ids from either group.
 */
class TicketOrderActivity : BaseActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Order body sent by postTicketOrderSubmit. process sets infoId and productId, the rule
     * handlers set useTime, ruleId and price, the person event sets userIds and count, and submit
     * sets concat and mobile. A missing key reads as the text "null" through toString, and the
     * null checks below depend on that.
     */
    var submitParams = ArrayMap<String, Any?>()
    /**
     * Travellers from the last SELECT_PERSON event; its size multiplies the price for the total
     * and is sent as count.
     */
    var ticketOrderPersonList: List<HashMap<String, String>> = ArrayList()
    /**
     * Query for getRuleList; only its id key is ever set, always to the current product id.
     */
    var ruleParams = ArrayMap<String, Any?>()
    /**
     * Rules of the current product as the server returned them; indexes 0 to 2 back the three date
     * buttons, so its size limits which slots can be used.
     */
    var ruleList: List<HashMap<String, String>> = ArrayList()

    /**
     * These three fields back the third date button. getRuleList sets them from rule index 2,
     * onActivityResult sets them from a picked date, and onCheckedChanged copies them into
     * submitParams when that button is checked.
     */
    private var useTime: String? = null
    private var week: String? = "后天"
    private var price: String? = null
    private var ruleId: String? = null

    /**
     * Ticket options parsed from the intent's data extra; each entry becomes one product radio
     * button, labelled by name and keyed by id.
     */
    var tickePricetList: List<HashMap<String, String>> = ArrayList()

    private var ticketOrderPersonAdapter: TicketOrderPersonAdapter? = null


    override fun loadContentLayout(): Int {
        PLog.empty()
        return R.layout.activity_ticket_order
    }

    /**
     * Fills the contact fields from Hawk, wires listeners, builds the product buttons and requests
     * rules for the tapped ticket. initObserve runs on every call, even when no ticketItem was
     * passed.
     */
    override fun process(savedInstanceState: Bundle?) {

        // 姓名
        cedt_ticket_order_name.setText(Hawk.get<CharSequence>(PrefConstant.NICK_NAME))
        // 电话
        cedt_ticket_order_phone.setText(Hawk.get<CharSequence>(PrefConstant.USER_PHONE))

        // 返回键
        img_ticket_order_back.setOnClickListener(this)
        // 更多日期
        tv_ticket_order_datemore.setOnClickListener(this)
        // 去支付
        tv_ticket_order_commit.setOnClickListener(this)
        // 选择出行人
        tv_ticket_order_selectperson.setOnClickListener(this)
        // 联系人
        img_ticket_order_contact.setOnClickListener(this)
        // 今天后天
        rgp_ticket_date.setOnCheckedChangeListener(this)
        // 不同门票的价格
        rgp_ticket_order.setOnCheckedChangeListener(this)
        // 订购须知
        tv_ticket_order_notice.setOnClickListener(this)

        // 沉浸式状态栏
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setStatusBarLightMode(this)

        // 钱的明细
        tv_ticket_order_paymoney.setOnClickListener(this)

        val titleStr = intent.getStringExtra("title")
        tv_ticket_order_name.text = titleStr
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        val ticketItem = intent.getSerializableExtra("ticketItem")
        tickePricetList = JsonUtils.getKeyMapsList(intent.getStringExtra("data"))
        if (ticketItem != null) {
            // The extra must be a HashMap or the cast throws ClassCastException; an absent id
            // becomes the text "null" through toString.
            val item: HashMap<String, String> = ticketItem as HashMap<String, String>
            submitParams["infoId"] = intent.getStringExtra("infoId")
            submitParams["productId"] = item["id"].toString()
            ruleParams["id"] = item["id"].toString()

            // Removes the buttons defined in the layout so that only the intent's options are
            // shown.
            rgp_ticket_order.removeAllViews()

            for (currentDate in tickePricetList) {
                // Inflated with no parent; a layout whose root is not a RadioButton is skipped and
                // adds no option.
                val rbtn = LayoutInflater.from(this).inflate(R.layout.view_radio, null)
                if (rbtn is RadioButton) {
                    rbtn.text = currentDate["name"]
                    val mParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    mParams.setMargins(ScreenUtils.dip2px(5f), 0, ScreenUtils.dip2px(5f), 0)
                    rgp_ticket_order.addView(rbtn, (mParams))
                    // The listener is attached before the first button is checked below, so that
                    // check already fires it and loads rules for the tapped product.
                    rbtn.setOnCheckedChangeListener { buttonView, isChecked ->
                        if(isChecked){
                            // Switching product points both the order and the rule query at the
                            // new id, then reloads that product's rules.
                            submitParams["productId"] = currentDate["id"].toString()
                            ruleParams["id"] = currentDate["id"].toString()
                            getRuleList(ruleParams)

                            // Moves the date choice back to the first slot. If that button was
                            // already checked, no change event fires, but a successful reload sets
                            // submitParams from rule 0 anyway.
                            rbtn_ticket_order_dateone.isChecked = true
                        }
                    }

                    // Only the button of the ticket the user tapped starts checked.
                    if (currentDate["id"] == item["id"]) {
                        rbtn.isChecked = true
                    }
                }
            }

            // Requests rules for the tapped ticket's id, which was placed in ruleParams above and
            // again by its button's listener.
            getRuleList(ruleParams)
        }
        // 初始化RxBus回调事件
        initObserve()

    }

    /**
     * Both subscriptions go through RxUtils.bindLifecycle(this), so they are tied to this
     * activity's lifecycle.
     */
    private fun initObserve() {
        RxBus.observe(RxBusConstant.SELECT_PERSON, String::class.java)
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe {
                    // The payload is a JSON list of travellers that replaces any earlier list
                    // rather than adding to it.
                    ticketOrderPersonList = JsonUtils.getKeyMapsList(it)
                    tv_ticket_order_detail_num.text = "" + ticketOrderPersonList.size
                    // The adapter is built once from the first list; later events clear it and
                    // refill it.
                    if (ticketOrderPersonAdapter == null) {
                        ticketOrderPersonAdapter = TicketOrderPersonAdapter(activity, R.layout.item_ticket_order_person, ticketOrderPersonList)
                    } else {
                        ticketOrderPersonAdapter!!.clear()
                        ticketOrderPersonAdapter!!.append(ticketOrderPersonList)
                    }
                    // Recomputes only once a rule price is set, since a missing price gives
                    // "null". Example: price 25.5 with 3 travellers passes 76.5 to keepTwoDecimal.
                    if (submitParams["price"].toString() != "null") {
                        tv_ticket_order_money.text = StringUtils.keepTwoDecimal(submitParams["price"].toString().toDouble() * ticketOrderPersonList.size)
                        tv_ticket_order_detail_price.text = StringUtils.keepTwoDecimal(submitParams["price"].toString())
                    }

                    PLog.e(StringUtils.getPersonIds(ticketOrderPersonList))

                    // Once userIds is set, submit no longer stops at the traveller check.
                    submitParams["userIds"] = StringUtils.getPersonIds(ticketOrderPersonList)
                    submitParams["count"] = ticketOrderPersonList.size.toString()

                    // Layout manager and adapter are assigned again on each event.
                    rcy_ticket_order_person.setHasFixedSize(true)
                    rcy_ticket_order_person.layoutManager = LinearLayoutManager(activity)
                    rcy_ticket_order_person.adapter = ticketOrderPersonAdapter

                }

        RxBus.observe(RxBusConstant.SELECT_CONTACT, String::class.java)
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe {
                    // 返回含有联系人信息
                    var helper = JsonResultUtils.helper(it);

                    // A picked contact goes into submitParams and into the text fields. Submit
                    // later overwrites concat and mobile from the fields, so any edits made after
                    // picking take effect.
                    submitParams["concat"] = helper.getContentByKey("name")
                    submitParams["mobile"] = helper.getContentByKey("mobile")

                    cedt_ticket_order_name.setText(helper.getContentByKey("name"))
                    cedt_ticket_order_phone.setText(helper.getContentByKey("mobile"))
                }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_ticket_order_back -> {
                finish()
            }

            R.id.tv_ticket_order_datemore -> {
                if (ruleList.size < 3) return
                val bundle = Bundle()
                // The picker receives the product id and the date of the checked slot. For the
                // third slot this is useTime, which may hold a date picked earlier.
                bundle.putString("productId",submitParams["productId"].toString())
                if(rbtn_ticket_order_dateone.isChecked){
                    // Reads ruleList directly, so the rule list must have loaded first. The
                    // picker does not open until three rules are present.
                    bundle.putString("useTime", ruleList[0]["date"])
                }
                if(rbtn_ticket_order_datetwo.isChecked){
                    bundle.putString("useTime", ruleList[1]["date"])
                }
                if(rbtn_ticket_order_datethree.isChecked){
                    bundle.putString("useTime", useTime)
                }

                // onActivityResult matches request code 500 to read the picked date.
                ActivityUtils.startActivityForResult(activity,500,bundle,SelectDateActivity::class.java)
            }

            R.id.tv_ticket_order_selectperson -> {
                val bundle = Bundle()
                bundle.putString("persons", JSON.toJSONString(ticketOrderPersonList))
                ActivityUtils.startActivity(activity, bundle, SelectPersonActivity::class.java)
            }

            R.id.tv_ticket_order_commit -> {
                // The trim predicate drops every char at or below space, so tabs and newlines at
                // the ends are removed too.
                val nameStr = cedt_ticket_order_name.text.toString().trim { it <= ' ' }
                val phoneStr = cedt_ticket_order_phone.text.toString().trim { it <= ' ' }

                PLog.e(submitParams["userIds"].toString())

                // Checks run in this order: date, travellers, name, phone presence, phone format.
                // The first one that fails shows a toast, and nothing is sent.
                if(submitParams["ruleId"].toString() == "null"){
                    ToastUtils.show("请选择日期")
                    return
                }
                if(submitParams["userIds"].toString() == "null"){
                    ToastUtils.show("请选择出行人")
                    return
                }

                if (nameStr.isEmpty()) {
                    ToastUtils.show(getString(R.string.string_add_address_nametip))
                    return
                }

                if (phoneStr.isEmpty()) {
                    ToastUtils.show(getString(R.string.string_add_address_phonetip))
                    return
                }

                if (!StringUtils.isTruePhone(phoneStr)) {
                    ToastUtils.show(getString(R.string.string_add_address_phonetruetip))
                    return
                }

                // Typed values replace any contact picked through SELECT_CONTACT.
                submitParams["concat"] = nameStr
                submitParams["mobile"] = phoneStr

                postTicketOrderSubmit(submitParams)
            }

            R.id.img_ticket_order_contact -> {
                // 选择联系人
                ActivityUtils.startActivity(activity, SelectTicketPersonActivity::class.java)
            }

            // 钱的明细
            R.id.tv_ticket_order_paymoney -> {
                // Toggles the price detail panel; the arrow points up while the panel is hidden
                // and down while it is shown.
                if (cl_ticket_order_detail.visibility == View.VISIBLE) {
                    TextviewHelper.setTextViewDrawableRight(tv_ticket_order_paymoney, R.mipmap.icon_orange_up)
                    cl_ticket_order_detail.visibility = View.GONE
                } else {
                    TextviewHelper.setTextViewDrawableRight(tv_ticket_order_paymoney, R.mipmap.icon_orange_down)
                    cl_ticket_order_detail.visibility = View.VISIBLE
                }
            }

            // 订购须知
            R.id.tv_ticket_order_notice ->{
                val bundle = Bundle()
                bundle.putString("url","http://h5.example/"+UrlHelper.NOTICE)
                bundle.putString("flag","1")
                bundle.putString("title","预订须知")
                ActivityUtils.startActivity(activity, bundle, WebActivity::class.java)
            }
        }
    }

    // 提交预约
    fun postTicketOrderSubmit(array: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(array))
        val url: String = UrlHelper.TICKET_ORDER_SUBMIT

        // The map must be non-null because of the !! here; the whole submitParams map is posted as
        // is.
        Api.postRequest(url, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(t: ApiResp<String>) {
                        // Payment opens only when the response reports success. It receives the
                        // unionId from the response data, the tag ticketOrder and the total
                        // exactly as shown in tv_ticket_order_money, not a recomputed value.
                        if (t.isSuccess) {
                            val bundle = Bundle()
                            bundle.putString("unionId", JsonResultUtils.helper(t.data).getContentByKey("unionId"))
                            bundle.putString("fromActivity", "ticketOrder")
                            bundle.putString("actualPrice",tv_ticket_order_money.text.toString())
                            // 提交完之后跳转到支付页面
                            ActivityUtils.startActivity(activity,bundle,OrderPayActivity::class.java)
                        }
                    }

                    override fun onApiFailure(t: ApiResp<String>) {

                    }
                })
    }

    // 获取今天 明天 后天的数据
    fun getRuleList(array: ArrayMap<String, Any?>?) {
        PLog.e(JSON.toJSONString(array))
        val url: String = UrlHelper.TICKET_RULE_LIST

        Api.getRequest(url, array!!)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(t: ApiResp<String>) {
                        if (t.isSuccess) {
                            // The rules array is read from the rules key of the response data.
                            var helper = JsonResultHelper(t.data)
                            var rules = helper.getContentByKey("rules")

                            ruleList = JsonUtils.getKeyMapsList(rules)
                            // With no rules, the chosen rule is dropped so that submit asks for a
                            // date. The date button labels keep their old text.
                            if (ruleList.isEmpty()) {
                                submitParams.remove("ruleId")
                                return
                            }

                            // Rules are ordered today, tomorrow, then the day after. The second
                            // and third slots are filled only when those rules are present.
                            submitParams["useTime"] = ruleList[0]["date"]
                            // Each successful load makes rule 0 the order's date and price,
                            // whichever date button is checked.
                            submitParams["ruleId"] = ruleList[0]["id"]
                            submitParams["price"] = ruleList[0]["price"]

                            tv_ticket_order_detail_price.text = "￥"+ruleList[0]["price"]
                            if(ticketOrderPersonList.size > 0){
                                tv_ticket_order_money.text = StringUtils.keepTwoDecimal(submitParams["price"].toString().toDouble() * ticketOrderPersonList.size)
                            }else{
                                tv_ticket_order_money.text = "0.00"
                            }

                            // Labels take characters 5 to 9 of the date, so a ten-character
                            // yyyy-MM-dd date shows as MM-dd. Each rule used here needs a date at
                            // least ten characters long, or substring throws.
                            rbtn_ticket_order_dateone.text = "今天"+ruleList[0]["date"]!!.substring(5,10)+"\n"+"￥"+ruleList[0]["price"]
                            if (ruleList.size > 1) rbtn_ticket_order_datetwo.text = "明天"+ruleList[1]["date"]!!.substring(5,10)+"\n"+"￥"+ruleList[1]["price"]
                            if (ruleList.size > 2) {
                            rbtn_ticket_order_datethree.text = "后天"+ruleList[2]["date"]!!.substring(5,10)+"\n"+"￥"+ruleList[2]["price"]

                            // The third slot's fields follow rule 2 so onCheckedChanged can read
                            // them. A date picked earlier and stored here is replaced by each
                            // reload that returns three rules.
                            useTime =  ruleList[2]["date"]
                            ruleId =  ruleList[2]["id"]

                            price = ruleList[2]["price"]
                            }
                        }
                    }

                    // On failure, the date buttons keep their previous text, but the rules and
                    // the chosen rule are cleared.
                    override fun onApiFailure(t: ApiResp<String>) {
                        ruleList = ArrayList()
                        submitParams.remove("ruleId")
                    }
                })
    }

    /**
     * Handles the picker result. Its extras are data for the date, id for the rule and price for
     * the price, plus week as the label for a date outside the first three rules.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 500){
                PLog.e(data!!.getStringExtra("data"))
                // These reads rely on three rules, the same count the datemore check requires
                // before it opens the picker.
                PLog.e(ruleList[0]["date"])
                PLog.e(ruleList[1]["date"])
                PLog.e(ruleList[2]["date"])

                // The fields are set before any button is checked. If checking the third button
                // fires onCheckedChanged, that handler then copies these new values.
                useTime = data.getStringExtra("data")
                ruleId = data.getStringExtra("id")
                price = data.getStringExtra("price")

                // A picked date equal to one of the first three rule dates checks that rule's
                // slot; any other date goes to the third slot under the picker's week label.
                if(data.getStringExtra("data") == ruleList[0]["date"]){
                    week = "今天"
                    rbtn_ticket_order_dateone.isChecked = true
                    rbtn_ticket_order_dateone.text = week+useTime!!.substring(5,10)+"\n"+"￥"+price
                }else if(data.getStringExtra("data") == ruleList[1]["date"]){
                    week = "明天"
                    rbtn_ticket_order_datetwo.isChecked = true
                    rbtn_ticket_order_datetwo.text = week+useTime!!.substring(5,10)+"\n"+"￥"+price
                }else if(data.getStringExtra("data") == ruleList[2]["date"]){
                    week = "后天"
                    rbtn_ticket_order_datethree.isChecked = true
                    rbtn_ticket_order_datethree.text = week+useTime!!.substring(5,10)+"\n"+"￥"+price
                }else{
                    week = data.getStringExtra("week")
                    rbtn_ticket_order_datethree.isChecked = true
                    rbtn_ticket_order_datethree.text = week+useTime!!.substring(5,10)+"\n"+"￥"+price
                }

                // submitParams is set from the result directly, which covers the case where the
                // button was already checked and no change event fired.
                submitParams["useTime"] = data.getStringExtra("data")
                submitParams["ruleId"] = data.getStringExtra("id")
                submitParams["price"] = data.getStringExtra("price")

                tv_ticket_order_detail_price.text = "￥"+data.getStringExtra("price")
                if(ticketOrderPersonList.size > 0){
                    tv_ticket_order_money.text = StringUtils.keepTwoDecimal(submitParams["price"].toString().toDouble() * ticketOrderPersonList.size)
                }
            }
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // A date slot without a loaded rule clears the chosen rule, so submit asks for a date.
        val needed = when (checkedId) {
            R.id.rbtn_ticket_order_datetwo -> 2
            R.id.rbtn_ticket_order_datethree -> 3
            else -> 1
        }
        // Example: with two rules loaded, checking the third slot needs 3, so ruleId is removed
        // and nothing else changes. Product buttons fall into else unless they share a date id, so
        // they need only one rule.
        if (ruleList.size < needed) {
            submitParams.remove("ruleId")
            return
        }
        when (checkedId) {
            R.id.rbtn_ticket_order_dateone -> {
                // Slots one and two read their rules directly, while slot three reads the backing
                // fields because it may hold a picked date.
                submitParams["useTime"] = ruleList[0]["date"]
                submitParams["ruleId"] = ruleList[0]["id"]
                submitParams["price"] = ruleList[0]["price"]

                if(ticketOrderPersonList.size > 0){
                    tv_ticket_order_money.text = StringUtils.keepTwoDecimal(submitParams["price"].toString().toDouble() * ticketOrderPersonList.size)
                }else{
                    tv_ticket_order_money.text = "0.00"
                }

                // Here the detail price goes through keepTwoDecimal, while getRuleList shows it
                // with a currency sign prefix.
                tv_ticket_order_detail_price.text = StringUtils.keepTwoDecimal(submitParams["price"].toString())
            }

            R.id.rbtn_ticket_order_datetwo -> {
                submitParams["useTime"] = ruleList[1]["date"]
                submitParams["ruleId"] = ruleList[1]["id"]
                submitParams["price"] = ruleList[1]["price"]

                if(ticketOrderPersonList.size > 0){
                    tv_ticket_order_money.text = StringUtils.keepTwoDecimal(submitParams["price"].toString().toDouble() * ticketOrderPersonList.size)
                }else{
                    tv_ticket_order_money.text = "0.00"
                }
                tv_ticket_order_detail_price.text = StringUtils.keepTwoDecimal(submitParams["price"].toString())
            }

            R.id.rbtn_ticket_order_datethree -> {
                // 后天按钮也用于更多日期中选择的日期
                submitParams["useTime"] = useTime
                submitParams["ruleId"] = ruleId
                submitParams["price"] = price

                if(ticketOrderPersonList.size > 0){
                    // Example: useTime, ruleId and price taken from a picked date with price 40
                    // and 2 travellers pass 80.0 to keepTwoDecimal; price must parse as a Double.
                    tv_ticket_order_money.text = StringUtils.keepTwoDecimal(submitParams["price"].toString().toDouble() * ticketOrderPersonList.size)
                }else{
                    tv_ticket_order_money.text = "0.00"
                }
                tv_ticket_order_detail_price.text = StringUtils.keepTwoDecimal(submitParams["price"].toString())
            }

        }
    }


}
