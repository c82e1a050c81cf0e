/*
 * Holds the WeChat app id and secret as plain string constants.
 */
package com.solrilix.travel.constant

/**
 * 微信参数
 */
object WXConstant {
    /**
     * APP_ID
     */
    val APP_ID = "YOUR_WX_APP_ID"

    val APP_SECRET = "YOUR_WX_APP_SECRET"
}
