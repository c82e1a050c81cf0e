/*
 * Holds one search's POI list, count, error code and message, plus map Info.
 */
package com.solrilix.travel.utils.cld

class PoiSearchResult {
    var info: Info = Info()
    var pois: ArrayList<PoiInfo> = arrayListOf()
    var count: Int = 0
    var errorCode: Int = 0
    var errorMessage: String = ""
}
