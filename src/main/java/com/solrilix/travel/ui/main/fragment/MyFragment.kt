/*
 * Runs the "my" tab: it shows the user's nickname, avatar and account buttons according to the
 * stored login flag, sends each tapped row to its screen, and performs logout and account
 * deletion. process attaches the click listeners, draws the login state from Hawk, then subscribes
 * to RxBus events. isLogin is the shared state: it is set in process and on LOGIN_SUCCESS, and
 * onClick reads it to guard rows that need a login. Logout and deletion start only when their
 * confirm events arrive. Both then POST the stored phone, clear the same four Hawk keys, post
 * LOGOUT and finish the host activity.
 */
package com.solrilix.travel.ui.main.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View

import androidx.lifecycle.Lifecycle

import com.alibaba.fastjson.JSON
import com.engine.sdk.net.ApiResp
import com.engine.sdk.net.ApiSingleObserver
import com.engine.sdk.utils.ActivityUtils
import com.engine.sdk.utils.DialogUtils
import com.engine.sdk.utils.RxHelper
import com.engine.sdk.utils.ToastUtils
import com.solrilix.travel.R
import com.solrilix.travel.base.BaseFragment
import com.solrilix.travel.base.StatusBarUtil
import com.solrilix.travel.constant.PrefConstant
import com.solrilix.travel.constant.RxBusConstant
import com.solrilix.travel.net.Api
import com.solrilix.travel.net.UrlHelper
import com.solrilix.travel.ui.main.activity.AboutusActivity
import com.solrilix.travel.ui.main.activity.AddressManageActivity
import com.solrilix.travel.ui.main.activity.FeedbackActivity
import com.solrilix.travel.ui.main.activity.LoginActivity
import com.solrilix.travel.ui.main.activity.MyCollectionActivity
import com.solrilix.travel.ui.main.activity.OrdersActivity
import com.solrilix.travel.ui.main.activity.SwitchLanguageActivity
import com.solrilix.travel.ui.main.widget.dialog.CallDialog
import com.solrilix.travel.ui.main.widget.dialog.OutLoginDialog
import com.solrilix.travel.ui.main.widget.dialog.UnregisterDialog
import com.solrilix.travel.ui.person.activity.MyTicketsActivity
import com.solrilix.travel.ui2.coupon.list.CouponListActivity
import com.solrilix.travel.ui2.hotel.order.my.MyOrderActivity
import com.solrilix.travel.ui2.trip.mine.MyTripActivity
import com.solrilix.travel.utils.GlideUtils
import com.orhanobut.hawk.Hawk
import com.wtuadn.rxbus.RxBus
import com.wtuadn.rxbus.RxUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_my.*

import org.mym.plog.PLog

/**
 * One instance is the click listener for every row, and onClick tells the rows apart by view id.
 */
class MyFragment : BaseFragment(), View.OnClickListener {
    /**
     * All three dialogs are created on the first tap and kept in these fields, so later taps show
     * the same instance again.
     */
    var callDialog: CallDialog? = null
    var outLoginDialog: OutLoginDialog? = null
    var unregisterDialog: UnregisterDialog? = null
    /**
     * This is a cached copy of PrefConstant.IS_LOGIN, and onClick reads it instead of Hawk. Only
     * process and the LOGIN_SUCCESS handler refresh it, so a change in Hawk with no LOGIN_SUCCESS
     * post leaves it stale.
     */
    var isLogin: Boolean = false


    /**
     * process sets the white, light-mode status bar only once. When this fragment is hidden and
     * later shown again, this callback sets it again, which is why both places must keep the same
     * two calls.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            StatusBarUtil.setStatusBarLightMode(baseActivity)
            StatusBarUtil.setColor(baseActivity, Color.WHITE)
        }
    }

    private fun initObserve() {
        // Binding to ON_DESTROY disposes each subscription when the fragment is destroyed. The
        // String payload is ignored, because the event itself is the signal to log out with the
        // stored phone.
        RxBus.observe<String>(RxBusConstant.COMFIRM_OUTLOGIN, String::class.java).`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY)).subscribe(object : Consumer<String> {
            override fun accept(t: String?) {

                val paramMap = ArrayMap<String, Any>()
                paramMap["phone"] = Hawk.get(PrefConstant.USER_PHONE)
                getOutLogin(paramMap)
            }

        })
        // Account deletion follows the same path as logout, with COMFIRM_UNREGISTER as the trigger
        // and unregister as the request.
        RxBus.observe<String>(RxBusConstant.COMFIRM_UNREGISTER, String::class.java).`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY)).subscribe(object : Consumer<String> {
            override fun accept(t: String?) {
                val paramMap = ArrayMap<String, Any>()
                paramMap["phone"] = Hawk.get(PrefConstant.USER_PHONE)
                unregister(paramMap)
            }

        })
        // The handler reads IS_LOGIN again rather than trusting the event, so the else branch also
        // runs if the flag is false. Both branches copy the drawing code in process, so any change
        // must be made in both places.
        RxBus.observe<String>(RxBusConstant.LOGIN_SUCCESS, String::class.java).`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY)).subscribe(object : Consumer<String> {
            override fun accept(t: String?) {
                isLogin = Hawk.get<Boolean>(PrefConstant.IS_LOGIN, false)
                if (isLogin) {
                    //设置昵称和头像
                    tv_my_name.text = Hawk.get<String>(PrefConstant.NICK_NAME, "")
                    val userhead = Hawk.get<String>(PrefConstant.USER_HEAD, "")
                    GlideUtils.load(userhead, cimg_my_head)
                    // 设置退出登录按钮显示
                    tv_my_outlogin.visibility = View.VISIBLE
                    tv_my_unregister.visibility = View.VISIBLE

                } else {
                    tv_my_outlogin.visibility = View.GONE
                    tv_my_unregister.visibility = View.GONE
                    tv_my_name.text = getString(R.string.string_my_name)

                }
            }

        })
    }

    /**
     * This layout must contain every tv_my_* view and cimg_my_head that the synthetic imports
     * reference, or those accesses fail at runtime.
     */
    override fun loadContentLayout(): Int {
        return R.layout.fragment_my
    }

    /**
     * The order is: attach the listeners, draw the current state, then subscribe. The initial draw
     * reads Hawk directly, so events posted before initObserve runs are not needed.
     */
    override fun process(savedInstanceState: Bundle?) {

        StatusBarUtil.setStatusBarLightMode(baseActivity)
        StatusBarUtil.setColor(baseActivity, Color.WHITE)
        tv_my_booking.setOnClickListener(this)
        tv_my_tickets.setOnClickListener(this)
        tv_my_orders.setOnClickListener(this)
        tv_my_collects.setOnClickListener(this)
        tv_my_feedback.setOnClickListener(this)
        tv_my_addresses.setOnClickListener(this)
        tv_my_aboutus.setOnClickListener(this)
        tv_my_service.setOnClickListener(this)
        tv_my_outlogin.setOnClickListener(this)
        tv_my_coupon.setOnClickListener(this)
        tv_my_trip.setOnClickListener(this)
        tv_my_switch_language.setOnClickListener(this)
        tv_my_name.setOnClickListener(this)
        tv_my_unregister.setOnClickListener(this)

        // 获取登录状态
        isLogin = Hawk.get<Boolean>(PrefConstant.IS_LOGIN, false)
        // A missing IS_LOGIN key counts as logged out, because of the false default. In that case
        // the logout and unregister buttons are hidden and the placeholder name string is shown.
        if (isLogin) {
            //设置昵称和头像
            tv_my_name.text = Hawk.get<String>(PrefConstant.NICK_NAME, "")
            val userhead = Hawk.get<String>(PrefConstant.USER_HEAD, "")
            GlideUtils.load(userhead, cimg_my_head)
            // 设置退出登录按钮显示
            tv_my_outlogin.visibility = View.VISIBLE
            tv_my_unregister.visibility = View.VISIBLE

        } else {
            tv_my_outlogin.visibility = View.GONE
            tv_my_unregister.visibility = View.GONE
            tv_my_name.text = getString(R.string.string_my_name)

        }
        initObserve()

    }

    /**
     * The progress dialog opened here is closed in both onApiSuccess and onApiFailure, so every
     * response path must dismiss it.
     */
    private fun unregister(paramMap: ArrayMap<String, Any>) {
        DialogUtils.showProgressDialog(baseActivity)
        val url: String = UrlHelper.UNREGISTER
        Api.postRequest(url, paramMap)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(response: ApiResp<String>) {
                        DialogUtils.dismissProgressDialog()

                        // If the response is not a success, only the progress dialog closes. No
                        // message is shown, and the Hawk login data stays as it was.
                        if (response.isSuccess) {

                            ToastUtils.show(getString(R.string.string_my_unregister_success))
                            // Only these four keys are cleared. NICK_NAME, USER_HEAD and
                            // USER_PHONE stay stored, but the UI ignores them while IS_LOGIN is
                            // absent.
                            Hawk.delete(PrefConstant.IS_LOGIN)
                            Hawk.delete(PrefConstant.THIRD_ACCOUNTID)
                            Hawk.delete(PrefConstant.SAVE_PICKUP_TRACKID)
                            Hawk.delete(PrefConstant.USER_TOKEN)
                            // LOGOUT is posted while the host is still running: MainActivity's
                            // observer opens the login screen, then the host finishes.
                            RxBus.post(RxBusConstant.LOGOUT, "true")
                            baseActivity!!.finish()

                        }
                    }

                    // On failure the progress dialog closes and nothing else changes, with no
                    // toast and no state change.
                    override fun onApiFailure(error: ApiResp<String>) {
                        DialogUtils.dismissProgressDialog()

                    }

                })
    }

    /**
     * This matches unregister step for step. Only the endpoint and the success toast differ, so
     * changes to the shared sequence belong in both.
     */
    private fun getOutLogin(paramMap: ArrayMap<String, Any>) {
        PLog.e(JSON.toJSONString(paramMap))
        DialogUtils.showProgressDialog(baseActivity)
        val url: String = UrlHelper.OUT_LOGIN
        Api.postRequest(url, paramMap)
                .compose(RxHelper.io2mainSingle())
                .`as`(RxUtils.bindLifecycle(this, Lifecycle.Event.ON_DESTROY))
                .subscribe(object : ApiSingleObserver<String>() {
                    override fun onApiSuccess(response: ApiResp<String>) {
                        DialogUtils.dismissProgressDialog()
                        if (response.isSuccess) {
                            ToastUtils.show(getString(R.string.string_my_outlogin_success))
                            Hawk.delete(PrefConstant.IS_LOGIN)
                            Hawk.delete(PrefConstant.THIRD_ACCOUNTID)
                            Hawk.delete(PrefConstant.SAVE_PICKUP_TRACKID)
                            Hawk.delete(PrefConstant.USER_TOKEN)
                            // LOGOUT is posted before the host finishes, in the same order as in
                            // unregister.
                            RxBus.post(RxBusConstant.LOGOUT, "true")
                            baseActivity!!.finish()
                        }
                    }

                    override fun onApiFailure(error: ApiResp<String>) {
                        DialogUtils.dismissProgressDialog()

                    }

                })
    }


    /**
     * Booking, orders, collects, tickets, addresses, trips and coupon require isLogin; without it they
     * show a toast and open login. Service, feedback, about us and language need no login.
     */
    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the tap is ignored. Rows not
        // listed here also do nothing.
        when (v?.id) {
            // 预订信息
            R.id.tv_my_booking -> {
                if (isLogin) {
                    // This row opens its screen through MyOrderActivity.open rather than
                    // ActivityUtils.startActivity, unlike the other guarded rows.
                    MyOrderActivity.open(baseActivity)
                } else {
                    ToastUtils.show(getString(R.string.string_please_login))
                    ActivityUtils.startActivity(baseActivity, LoginActivity::class.java)

                }

            }
            // 订单信息
            R.id.tv_my_orders -> {
                if (isLogin) {
                    ActivityUtils.startActivity(baseActivity, OrdersActivity::class.java)
                } else {
                    ToastUtils.show(getString(R.string.string_please_login))
                    ActivityUtils.startActivity(baseActivity, LoginActivity::class.java)

                }

            }
            // 收藏信息
            R.id.tv_my_collects -> {
                if (isLogin) {
                    ActivityUtils.startActivity(baseActivity, MyCollectionActivity::class.java)
                } else {
                    ToastUtils.show(getString(R.string.string_please_login))
                    ActivityUtils.startActivity(baseActivity, LoginActivity::class.java)

                }
            }
            // 門票信息
            R.id.tv_my_tickets -> {
                if (isLogin) {
                    ActivityUtils.startActivity(baseActivity, MyTicketsActivity::class.java)
                } else {
                    ToastUtils.show(getString(R.string.string_please_login))
                    ActivityUtils.startActivity(baseActivity, LoginActivity::class.java)

                }
            }
            // 客服支持
            R.id.tv_my_service -> {
                // No login is needed here. The dialog is built with the bottom style on the first
                // tap and reused afterwards.
                if (callDialog == null) {
                    callDialog = CallDialog(baseActivity, R.style.dl_bottom)
                }
                callDialog!!.show()

            }
            // 意见反馈
            R.id.tv_my_feedback -> {

                ActivityUtils.startActivity(baseActivity, FeedbackActivity::class.java)
            }
            // 地址管理
            R.id.tv_my_addresses -> {
                if (isLogin) {
                    ActivityUtils.startActivity(baseActivity, AddressManageActivity::class.java)
                } else {
                    ToastUtils.show(getString(R.string.string_please_login))
                    ActivityUtils.startActivity(baseActivity, LoginActivity::class.java)

                }

            }
            // 关于我们
            R.id.tv_my_aboutus -> {
                ActivityUtils.startActivity(baseActivity, AboutusActivity::class.java)
            }
            // 切换语言
            R.id.tv_my_switch_language -> {
                // The language screen is started for a result with request code 200. Any handler
                // of that result must check the same code.
                ActivityUtils.startActivityForResult(baseActivity, 200, SwitchLanguageActivity::class.java)
            }
            // 退出登录
            R.id.tv_my_outlogin -> {
                // This only shows the confirmation dialog. The logout request itself starts from
                // the COMFIRM_OUTLOGIN handler in initObserve.
                if (outLoginDialog == null) {
                    outLoginDialog = OutLoginDialog(baseActivity, R.style.dl_center)
                }
                outLoginDialog!!.show()
            }
            // 注销账号
            R.id.tv_my_unregister -> {
                // As with logout, the deletion request runs only from the COMFIRM_UNREGISTER
                // handler, never from this tap.
                if (unregisterDialog == null) {
                    unregisterDialog = UnregisterDialog(baseActivity, R.style.dl_center)
                }
                unregisterDialog!!.show()
            }
            // 未登录点击昵称进入登录页面
            R.id.tv_my_name -> {
                // When logged in, tapping the name does nothing. When logged out, it opens login
                // without the toast the guarded rows show.
                if (!isLogin) {
                    ActivityUtils.startActivity(baseActivity, LoginActivity::class.java)
                }
            }
            // 我的行程
            R.id.tv_my_trip -> if (isLogin) MyTripActivity.open(baseActivity!!) else {
                ToastUtils.show(getString(R.string.string_please_login))
                ActivityUtils.startActivity(baseActivity, LoginActivity::class.java)
            }
            // 优惠券列表
            R.id.tv_my_coupon -> {
                if (isLogin) {
                    ActivityUtils.startActivity(baseActivity, CouponListActivity::class.java)
                } else {
                    ToastUtils.show(getString(R.string.string_please_login))
                    ActivityUtils.startActivity(baseActivity, LoginActivity::class.java)
                }
            }
        }
    }
}
