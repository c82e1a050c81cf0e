/*
 * Parcelable form of a POI's address data keyed by an id, flattening each field into a Parcel and
 * rebuilding it by reading the fields in the same sequence.
 */
package com.solrilix.travel.utils.cld

import android.os.Parcel
import android.os.Parcelable

data class PcdData(val id: String, var province: String,var adcode:Int,var city:String,var district_code:Int,var district:String,var city_code:Int,var street:String,var streetNumber:String) :
    Parcelable {
    /**
     * Fields go out in constructor order, which createFromParcel reads back one by one; reordering
     * either side shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(province)
        parcel.writeInt(adcode)
        parcel.writeString(city)
        parcel.writeInt(district_code)
        parcel.writeString(district)
        parcel.writeInt(city_code)
        parcel.writeString(street)
        parcel.writeString(streetNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PcdData> {
        override fun createFromParcel(parcel: Parcel): PcdData {
            // Reads map positionally onto the constructor, so they must follow writeToParcel's
            // order; the !! holds because only non-null strings are written.
            return PcdData(
                parcel.readString()!!, parcel.readString()!!,parcel.readInt(),parcel.readString()!!,
                parcel.readInt(), parcel.readString()!!,parcel.readInt(),parcel.readString()!!,parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PcdData?> {
            return arrayOfNulls(size)
        }
    }
}
