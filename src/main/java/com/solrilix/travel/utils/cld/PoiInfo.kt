package com.solrilix.travel.utils.cld

import java.io.Serializable

/**
 * POI搜索反馈信息
 *
 * @property distance poi距离坐标点的绝对距离
 *
 * @property address poi的详细地址
 * @property type_name poi的业态分类
 * @property routingpointscount 可以反馈Poi的行驶点个数
 * @property name Poi的名称
 *@property perferred 是否为优选Poi
 * @property tel_num 通话信息
 * @property xy 世界坐标系的经纬度
 * @property type_code 业态分类码
 * @property pcd 所在省市区
 * @property id 唯一id
 * @property road_id 所在道路id
 * */
class PoiInfo:Serializable {
    var id: String = ""

    var type_name: String = ""

    var tel_num: ArrayList<String> = arrayListOf()

    var address: String = ""

    var distance: Float = 0f

    /**
     * poi可以停靠的行驶点个数
     */
    var routingpointscount:Int = 0

    /**
     * Java serialization of PoiInfo walks into xy and pcd, so Xy, like Pcd, must implement
     * Serializable or writing a PoiInfo fails.
     */
    var xy: Xy = Xy()

    var name: String = ""

    var road_id:Int = 0
    /**
     * 是否为优选Poi
     */
    var perferred:Boolean = false

    var type_code:Int=0

    var pcd: Pcd = Pcd()

}
