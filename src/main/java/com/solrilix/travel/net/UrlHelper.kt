/*
 * Holds the server base addresses and the relative endpoint paths that network clients join
 * together into request URLs. Each of the three getters reads the system property
 * "travel.server.url" on every call and falls back to its own built-in host, so one property moves
 * all three hosts to the same server. The path fields are fixed strings built once, when the
 * object is first used.
 */
package com.solrilix.travel.net

object UrlHelper {
    /**
     * Plain constant that no getter reads and the system property never replaces.
     */
    const val H5_URL = "http://h5.travel-app.example/"
    private const val baseUrl = "https://api.travel-app.example/"

    // the system property "travel.server.url" points every client at another server (e.g. the local stand-in)
    fun getBaseUrl(): String {
        return System.getProperty("travel.server.url") ?: baseUrl
    }

    /**
     * A non-empty "travel.server.url" replaces this host as well, so the same override redirects
     * both the main and the partner hosts.
     */
    private const val baseUrlV2 = "https://trip.partner.example:5301/"

    fun getBaseUrlV2(): String {
        return System.getProperty("travel.server.url") ?: baseUrlV2
    }


    //商城地址
    private const val mallUrl = "https://api.travel-app.example/"
    val mallPrefix: String
        get() = "pzmall-tmp"

    /**
     * Its fallback is the same host as getBaseUrl, so the two differ only when callers choose one
     * or the other.
     */
    fun getMallUrl(): String {
        return System.getProperty("travel.server.url") ?: mallUrl
    }

    /**
     * Query suffix appended to an image URL to request a 1000 by 1000 fill-resized copy at quality
     * 100.
     */
    val URL_IMAGE_SQUARE = "?x-oss-process=image/resize,limit_0,m_fill,w_1000,h_1000/quality,q_100"
    val INFO_LIST = "solrilix-data/capi/info/list"//资讯列表
    val INFO_DETAIL = "solrilix-data/capi/info/detail"//资讯详情
    val CONS_ALLCATEGORYS = "solrilix-data/capi/cons/allcategorys"//所有消费类型
    val cons_areas = "solrilix-data/capi/cons/areas"//区域
    val cons_categorys = "solrilix-data/capi/cons/categorys"//消费类目
    val CAPI_WEATHER = "solrilix-data/capi/weather"//天气

    //接口
    val MALL_LIST = "$mallPrefix/wx/home/index"//商城
    val GOODS_DETAIL = "$mallPrefix/wx/goods/detail"//商品详情
    val ALL_PRODUCTS = "$mallPrefix/wx/catalog/all"//分类详情
    val GOODS_LIST = "$mallPrefix/wx/goods/list"//商城左侧分类

    val SEND_MESSAGE = "$mallPrefix/wx/auth/loginCaptcha"//获取手机验证码
    val MOBILE_LOGIN = "$mallPrefix/wx/auth/moble_login"//登录接口
    val IMAGE_CODE = "$mallPrefix/wx/common/captcha"//验证码

    val COLLECT_LIST = "$mallPrefix/wx/collect/list"//商品收藏列表
    val ADDRESS_LIST = "$mallPrefix/wx/address/list"//地址列表
    val ORDER_LIST = "$mallPrefix/wx/order/list"//订单列表
    val ORDER_LIST_EXT = "$mallPrefix/wx/order/list_ext"//订单列表

    /**
     * These are var, so other code can reassign a path at runtime; the change affects only that
     * field and holds for the rest of the process.
     */
    var FORM_ADDORDELETE = "$mallPrefix/wx/collect/form_addordelete"//收藏或取消收藏
    var FORM_SAVE = "$mallPrefix/wx/address/form_save"//新增或修改收货地址
    var FORM_FASETADD = "$mallPrefix/wx/cart/form_fastadd"//立即购买
    var cld_query = "$mallPrefix/wx/address/cld"//地址列表（经度纬度）
    var FORM_ADD = "$mallPrefix/wx/cart/form_add"//加入购物车
    var CART_CHECKOUT = "$mallPrefix/wx/cart/checkout"//购物车商品结算
    var CART_INDEX = "$mallPrefix/wx/cart/index"//购物车商品列表
    var ORDER_SUBMIT = "$mallPrefix/wx/order/form_submit"//提交订单
    var PRE_PAY = "$mallPrefix/wx/order/form_prepay"//预订单
    var ADDORDELETE = "$mallPrefix/wx/address/form_delete"//删除地址
    var CART_DELETE = "$mallPrefix/wx/cart/form_delete"//删除购物车商品
    var FEEDBACK_SUBMIT = "$mallPrefix/wx/feedback/form_submit"//提交反馈意见
    var ORDER_DETAIL = "$mallPrefix/wx/order/detail"//订单详情
    var ORDER_ORDER_DETAIL = "$mallPrefix/wx/order/order_detail"//订单详情new
    var FUND_REFUND = "$mallPrefix/wx/order/form_refund"//退款
    var FUND_DELETE = "$mallPrefix/wx/order/form_delete"//删除订单
    var FUND_COMFIRM = "$mallPrefix/wx/order/form_confirm"//确认收货
    var UNION_DELETE = "$mallPrefix/wx/order/form_union_delete"//join删除订单
    var FUND_CANCLE = "$mallPrefix/wx/order/form_cancel"//取消订单
    var FORM_CHECKED = "$mallPrefix/wx/cart/form_checked"//选择购物车商品
    var FORM_UPDATE = "$mallPrefix/wx/cart/form_update"//更新购物车商品信息


    /**
     * Same path as CAPI_WEATHER plus a trailing slash, ready for a segment to be appended.
     */
    val WEATHER = "solrilix-data/capi/weather/"//天气信息

    val OUT_LOGIN = "$mallPrefix/wx/auth/logout"//退出接口
    val UNREGISTER = "$mallPrefix/wx/auth/unregister"//注销接口
    val APP_WX_LOGIN = "$mallPrefix/wx/auth/app_wx_login"//微信登录


    //票务系统
    val WX_TICKET_LIST = "$mallPrefix/wx/ticket/list"//获取票务列表

    val TICKET_ORDER_LIST = "$mallPrefix/wx/ticket/order/list"//门票订单列表
    val TICKET_ORDER_SUBMIT ="$mallPrefix/wx/ticket/order/submit"//门票订单提交

    val TICKET_CONCAT = "$mallPrefix/wx/ticket/concat"//常用游客
    val TICKET_CONCAT_INFO = "$mallPrefix/wx/ticket/concat/info"//常用游客信息
    val TICKET_CONCAT_REMOVE = "$mallPrefix/wx/ticket/concat/remove"//移除常用游客
    val TICKET_CONCAT_SAVE = "$mallPrefix/wx/ticket/concat/save"//保存常用游客

    val TICKET_RULE_LIST = "$mallPrefix/wx/ticket/ticket/rule/list"//票档列表
    val TICKET_TICKET_INFO = "$mallPrefix/wx/ticket/ticket/info"//票档详情
    val TICKET_TICKET_REFUND = "$mallPrefix/wx/ticket/ticket/refund"//退票


    val TICKET_CONCAT_FACE = "$mallPrefix/wx/ticket/concat/face"//照片上传






    //信息公告
    val NOTICE = "notice"
    /**
     * Same path as INFO_LIST.
     */
    val TICKET_LIST = "solrilix-data/capi/info/list"


    //酒店相关
    val HOTEL_ORDER_List ="$mallPrefix/wx/hotel/order/list"//房类订单列表
    val HOTEL_ORDER_CHECKOUT = "$mallPrefix/wx/hotel/checkout"//房类订单结算
    val HOTEL_ROOM_LIST = "$mallPrefix/wx/hotel/room/list"//房类列表
    val HOTEL_ORDER_SUBMIT = "$mallPrefix/wx/hotel/order/submit"//房类下单
    val HOTEL_ORDER_DELETE = "$mallPrefix/wx/hotel/order/delete"//房类订单删除
    val HOTEL_ORDER_CANCEL = "$mallPrefix/wx/hotel/order/cancel"//房类订单取消

    val TRIP_LIST = "${getBaseUrlV2()}distance/distance/"//获取路程列表

    val COUPON_LIST = "$mallPrefix/wx/coupon/mine"//优惠券列表
    val COUPON_BY_CODE = "$mallPrefix/wx/coupon/findByCode"//微信用户领取优惠券

}
