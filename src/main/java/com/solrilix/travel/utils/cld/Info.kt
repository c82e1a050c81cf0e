package com.solrilix.travel.utils.cld

/**
 * @property bounds 边界
 * @property showMap 地图
 * */
class Info {
    /**
     * Starts as an empty list, never null, since the type is non-nullable.
     */
    var bounds: ArrayList<Xy> = arrayListOf()
    var showMap: Boolean = false

}
