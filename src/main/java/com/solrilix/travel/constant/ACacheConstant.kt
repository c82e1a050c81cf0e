/*
 * Key names for cached home and company place entries: address, name, latitude and longitude.
 */
package com.solrilix.travel.constant

object ACacheConstant {
    // 公共
    val HOME_ADDRESS: String = "HOME_ADDRESS"
    val HOME_NAME: String = "HOME_NAME"
    val HOME_LATITUDE: String = "HOME_LATITUDE"
    val HOME_LONGITUDE: String = "HOME_LONGITUDE"

    val COMPANY_ADDRESS: String = "COMPANY_ADDRESS"
    val COMPANY_NAME: String = "COMPANY_NAME"
    val COMPANY_LATITUDE: String = "COMPANY_LATITUDE"
    val COMPANY_LONGITUDE: String = "COMPANY_LONGITUDE"

}
