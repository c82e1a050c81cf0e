package com.solrilix.travel.ui.main.bean

/**
 * A region picked in the city selector, posted on RxBus CITY_SELECT: province (spelt provice),
 * city and district names and the district's area code.
 */
class AddressBean(
    var provice: String = "",
    var city: String = "",
    var district: String = "",
    var areaCode: String = ""
)
