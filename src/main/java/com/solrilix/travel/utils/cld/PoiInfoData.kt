/*
 * Parcelable form of a POI search result. writeToParcel flattens the fields in a fixed sequence
 * and createFromParcel reads them back in that same sequence, so both must change together. The
 * address goes in as a Serializable Pcd, the coordinate uses XyData's own parcel methods, and the
 * phone list is written as a count followed by each entry.
 */
package com.solrilix.travel.utils.cld

import android.os.Parcel
import android.os.Parcelable

data class PoiInfoData(
    var id: String, var pcd: Pcd, var xy: XyData, var tel_num: ArrayList<String>, var type_name: String,
    var address: String, var distance: Float, var routingpointscount: Int, var name: String,
    var road_id:Int,var perferred: Boolean,var type_code:Int):Parcelable{
    companion object CREATOR: Parcelable.Creator<PoiInfoData> {
        override fun createFromParcel(parcel: Parcel): PoiInfoData {
            val id=parcel.readString()!!
            val pcd=parcel.readSerializable() as Pcd
            // Consumes exactly what xy.writeToParcel wrote, inline in this parcel.
            val zb=XyData.CREATOR.createFromParcel(parcel)
            // 先读取电话数量，再逐个读取电话
            val n = parcel.readInt()
            val tel=ArrayList<String>(n)
            repeat(n) {
                tel.add(parcel.readString()!!)
            }
            val typeName=parcel.readString()!!
            val address=parcel.readString()!!
            val distance=parcel.readFloat()
            val routingpointscount=parcel.readInt()
            val name=parcel.readString()!!
            val road_id=parcel.readInt()
            // The flag travels as an Int: 1 for true, 0 for false.
            val preffrred=parcel.readInt()!=0
            val type_code=parcel.readInt()
            return PoiInfoData(id,pcd,zb,tel,typeName,address,distance,routingpointscount,name,road_id,preffrred,type_code)
        }

        override fun newArray(size: Int): Array<PoiInfoData?> {
            return arrayOfNulls(size)
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeSerializable(pcd)
        xy.writeToParcel(parcel,0)
        // The count tells the reader how many strings follow; e.g. two numbers write 2, then both
        // strings.
        parcel.writeInt(tel_num.size)
        tel_num.forEach {
            parcel.writeString(it)
        }
        parcel.writeString(type_name)
        parcel.writeString(address)
        parcel.writeFloat(distance)
        parcel.writeInt(routingpointscount)
        parcel.writeString(name)
        parcel.writeInt(road_id)
        parcel.writeInt(if(perferred) 1 else 0)
        parcel.writeInt(type_code)
    }


}
