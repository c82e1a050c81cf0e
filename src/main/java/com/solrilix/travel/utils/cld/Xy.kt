package com.solrilix.travel.utils.cld

import java.io.Serializable

/**
 * 世界坐标系的经纬度 of a POI in a search result (x longitude, y latitude). Like Pcd it is the
 * Serializable form read by fastjson and carried inside PoiInfo; XyData is the Parcelable form
 * inside PoiInfoData.
 */
class Xy : Serializable {

    var x: Double = 0.0

    var y: Double = 0.0
}
