/*
 * Serializable holder for a POI's province, city, district and street address, with administrative
 * codes defaulting to 0 and names to empty strings.
 */
package com.solrilix.travel.utils.cld

import java.io.Serializable

class Pcd:Serializable {

    /**
     * poi所在省份名称
     */
    var province: String = ""

    /**
     * poi所在城市的行政区划码
     */
    var city_code:Int=0

    /**
     * poi所在省份的行政区划码
     */
    var adcode:Int=0

    /**
     * poi所在城市名称
     */
    var city: String = ""

    /**
     * poi所在区县的行政区划码
     */
    var district_code:Int=0

    /**
     * poi所在区县名称
     */
    var district: String = ""

    var street: String = ""

    /**
     * 所在门牌号
     */
    var streetNumber: String = ""


}
