/*
 * Preference key names for login state, user profile and account identifiers, dialog and language
 * flags, home destination and saved pickup data; each value equals its constant name.
 */
package com.solrilix.travel.constant

/**
 * 描述：键用到SP的地方
 */

object PrefConstant {
    val LAST_VCODE = "LAST_VCODE"

    val USER_IMEI = "USER_IMEI"
    val USER_VIN = "USER_VIN"
    val USER_PHONE = "USER_PHONE"
    val IS_LOGIN = "IS_LOGIN"
    val USER_TOKEN = "USER_TOKEN"
    val USER_HEAD = "USER_HEAD"
    val THIRD_ACCOUNTID = "THIRD_ACCOUNTID"
    val OWNER_ID = "OWNER_ID"
    val CPU_ID = "CPU_ID"

    val IS_PRIVATE_DIALOG = "IS_PRIVATE_DIALOG"
    val IS_CHINESE_LANGUAGE = "IS_CHINESE_LANGUAGE"
    val IS_PRIVATE_AGREEMENT_DIALOG = "IS_PRIVATE_AGREEMENT_DIALOG"

    val NICK_NAME = "NICK_NAME"
    val WX_HEAD_URL = "WX_HEAD_URL"
    val OPEN_ID = "OPEN_ID"
    val UNION_ID = "UNION_ID"
    val WXPICKUP_STEP_IS_FIRST = "WXPICKUP_STEP_IS_FIRST"

    //设置home目的地
    val HOME_ADDRESS = "HOME_ADDRESS"
    val HOME_LATITUDE = "HOME_LATITUDE"
    val HOME_LONGITUDE = "HOME_LONGITUDE"

    //保存取车时间和ID
    val SAVE_PICKUP_TIME = "SAVE_PICKUP_TIME"
    val SAVE_PICKUP_TRACKID = "SAVE_PICKUP_TRACKID"
    val USER_HEAD_URL = "USER_HEAD_URL"
    val USER_CONFIRM = "USER_CONFIRM"
    val LANGUAGE_TYPE = "LANGUAGE_TYPE"
}
