/*
 * Gathers the string tags that RxBus events are keyed by into one object, so posting and
 * subscribing code can refer to the same value by name. Each value is a plain string spelled
 * exactly like its constant name. Constants with similar meaning are still distinct values.
 * REFRESH_ORDER_LIST and REFRESH_ORDERLIST differ only by the underscore. SELECT_PERSON and
 * SELECT_CONTACT share the same description but hold different strings. SELECT_TOWN is declared
 * with var, so assigning to it changes the tag seen by every later reader.
 */
package com.solrilix.travel.constant

/**
 * RxBus传递的静态常量Tag等
 */
object RxBusConstant {


    /**
     * 更新省市区
     */
    val CITY_SELECT = "CITY_SELECT"

    /**
     * 刷新地址
     */
    val REFRESH_ADDRESS = "REFRESH_ADDRESS"
    /**
     * 刷新出行人列表
     */
    val REFRESH_PERSON_LIST = "REFRESH_PERSON_LIST"
    /**
     * 刷新联系人列表
     */
    val REFRESH_HOTEL_PERSON_LIST = "REFRESH_HOTEL_PERSON_LIST"
    /**
     * 刷新订单列表
     */
    val REFRESH_ORDER_LIST = "REFRESH_ORDER_LIST"


    /**
     * 刷新机票列表
     */
    val REFRESH_TICKET_LIST = "REFRESH_TICKET_LIST"

    /**
     * 刷新酒店列表
     */
    val REFRESH_HOTEL_LIST = "REFRESH_HOTEL_LIST"

    /**
     * 刷新下单列表
     */
    val REFRESH_BOOKING_LIST = "REFRESH_BOOKING_LIST"

    /**
     *刷新详情页机票时间等
     */
    val REFRESH_TICKET_DETAIL = "REFRESH_TICKET_DETAIL"

    /**
     * 刷新购物车列表
     */
    val REFRESH_CART_LIST = "REFRESH_CART_LIST"

    /**
     * 刷新购买列表的product Price
     */
    val REFRESH_PRODUCTS_PRICE = "REFRESH_PRODUCTS_PRICE"

    /**
     * 刷新购买列表的product Url
     */
    val REFRESH_PRODUCTS_URL = "REFRESH_PRODUCTS_URL"

    /**
     * 立即购买
     */
    val PRODUCTS_BUY_NOW = "PRODUCTS_BUY_NOW"


    /**
     * 相册选择
     */
    val ALBUM_SELECT = "ALBUM_SELECT"

    /**
     * 更改性别
     */

    val MODIFY_SEX = "MODIFY_SEX"
    /**
     * MODIFY_MESSAGECOUNT has no doc of its own; the 更改性别 comment above describes MODIFY_SEX only.
     * Its value has no underscore between MESSAGE and COUNT, so any matching tag must be spelled
     * exactly that way.
     */
    val MODIFY_MESSAGECOUNT = "MODIFY_MESSAGECOUNT"


    /**
     * 是否支付
     */
    val PAY_SELECT = "PAY_SELECT"

    /**
     * 注销账号
     */
    val LOGOUT = "LOGOUT"

    /**
     * 是否安装
     */
    val INSTALL_APK = "INSTALL_APK"
    /**
     * 是否刷新设备
     */
    val REFRESH_DEVICES = "REFRESH_DEVICES"

    /**
     * 提示框选择内容
     */
    val SELECT_DATA = "SELECT_DATA"
    /**
     * 登录成功
     */
    val LOGIN_SUCCESS = "LOGIN_SUCCESS"


    /**
     * 选择月份
     */
    val SELECT_MONTH = "SELECT_MONTH"

    /**
     * 选择周
     */
    val SELECT_WEEK = "SELECT_WEEK"

    /**
     * 确定解绑
     */
    val COMFIRM_UNBIND = "COMFIRM_UNBIND"

    /**
     * 取消接车
     */
    val CANCLE_PICKUP = "CANCLE_PICKUP"

    /**
     * 公众号返回溢出接车记录
     */
    val WXPICKUP_CONTINUE = "WXPICKUP_CONTINUE"

    /**
     * 清除搜索地址
     */
    val CLEAR_SEARCH_ADDRESS = "CLEAR_SEARCH_ADDRESS"

    /**
     * 确定取消接车
     */
    val COMFIRM_CANCLE_PICKUP = "COMFIRM_CANCLE_PICKUP"
    /**
     * 确定退出登录
     */
    val COMFIRM_OUTLOGIN = "COMFIRM_OUTLOGIN"

    /**
     * 确定退出账号
     */
    val COMFIRM_UNREGISTER = "COMFIRM_UNREGISTER"

    /**
     * 跳转购物
     */
    val GOTO_MALL = "GOTO_MALL"

    /**
     * 提示打开GPS
     */
    val OPEN_GPS = "OPEN_GPS"

    /**
     * 选择镇
     */
    var SELECT_TOWN = "SELECT_TOWN";

    /**
     * 微信登录
     */
    val WX_LOGIN = "WX_LOGIN";

    /**
     * H5点播视频播放
     */
    val VIDEO_URL = "VIDEO_URL"

    /**
     * 选择联系人
     */
    val SELECT_PERSON = "SELECT_PERSON"


    /**
     * 支付成功
     */
    val PAY_SUCCESS = "PAY_SUCCESS"


    /**
     * 传递房间数目
     */
    val ROOM_NUM = "ROOM_NUM"


    /**
     * 选择联系人
     */
    val SELECT_CONTACT = "SELECT_CONTACT"

    /**
     * 选择日期
     */
    val CHOOSE_DATE = "CHOOSE_DATE"


    /**
     * 刷新订单列表
     */
    val REFRESH_ORDERLIST = "REFRESH_ORDERLIST"


}
