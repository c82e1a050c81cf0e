// Stand-in for the AMap location SDK's GeoFence (com.amap.api:location, whose fences need the map maker's servers).
package com.amap.api.fence;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.AMapLocation;

/**
 * A fence as carried in a fence broadcast, with the device's position when it triggered. The stand-in's
 * GeoFenceClient can't make fences (see there), so none is ever created or broadcast here.
 */
public class GeoFence implements Parcelable {
    private final AMapLocation currentLocation;

    private GeoFence(AMapLocation currentLocation) {
        this.currentLocation = currentLocation;
    }

    public AMapLocation getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentLocation != null ? 1 : 0);
        if (currentLocation != null) {
            currentLocation.writeToParcel(dest, flags);
        }
    }

    public static final Creator<GeoFence> CREATOR = new Creator<GeoFence>() {
        @Override
        public GeoFence createFromParcel(Parcel source) {
            AMapLocation location = null;
            if (source.readInt() == 1) {
                location = new AMapLocation(Location.CREATOR.createFromParcel(source));
            }
            return new GeoFence(location);
        }

        @Override
        public GeoFence[] newArray(int size) {
            return new GeoFence[size];
        }
    };
}
