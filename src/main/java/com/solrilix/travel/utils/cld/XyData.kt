/*
 * Holds a pair of doubles, x and y, that can be written to and rebuilt from an Android Parcel.
 */
package com.solrilix.travel.utils.cld

import android.os.Parcel
import android.os.Parcelable

data class XyData(
    val x: Double,
    val y: Double
) : Parcelable {
    /**
     * Reads x then y, in the order writeToParcel writes them; changing either side alone would
     * swap the coordinates.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(x)
        parcel.writeDouble(y)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<XyData> {
            override fun createFromParcel(parcel: Parcel) =
                XyData(parcel)

            override fun newArray(size: Int): Array<XyData?> = arrayOfNulls(size)
        }
    }
}
