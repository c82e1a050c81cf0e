/*
 * Hands location fixes from the Android LocationManager to callers through an RxJava
 * PublishSubject. init must run first, because it sets the application, manager and subject that
 * the other calls read; before that they do nothing or return null. getLocation registers one
 * shared listener on the enabled providers and returns the subject. The listener pushes the first
 * fix and then unregisters itself. getLatestLocation reads cached fixes without waiting, and the
 * companion keeps one shared instance.
 */
package com.solrilix.travel.utils.locale

import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import io.reactivex.subjects.PublishSubject

class LocationUtil {
    private var application: Application? = null
    private var locationManager: LocationManager? = null
    /**
     * A PublishSubject replays nothing, so a caller must subscribe before the first fix arrives or
     * it will miss that fix.
     */
    private var locationCallback: PublishSubject<Location>? = null

    fun init(application: Application): LocationUtil {
        this.application = application
        locationManager = application.applicationContext?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        locationCallback = PublishSubject.create()
        return this
    }

    private fun stopLocationListener() {
        locationManager?.run {
            removeUpdates(mLocationListener)
        }
    }

    private fun initLocationListener() {
        locationManager?.run {
            stopLocationListener()
            //依次注册网络定位和GPS定位
            if (isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Asks for updates at least 1000 ms and 10 m apart. Only providers enabled at this
                // moment are registered, so with both off no fix ever arrives.
                requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 10f, mLocationListener)
            }
            if (isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 10f, mLocationListener)
            }
        }
    }

    fun getLocation(): PublishSubject<Location>? {
        initLocationListener()
        return locationCallback
    }

    fun getLatestLocation(): Location? {
        val locationManager = application?.applicationContext?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        locationManager?.let {
            var bestLocation: Location? = null
            val providers = it.getProviders(true)
            for (provider in providers) {
                val location = it.getLastKnownLocation(provider)
                if (location != null) {
                    // Keeps the fix with the smallest accuracy radius, so 12 m from network beats
                    // 30 m from GPS. The age of each fix is not compared.
                    if (bestLocation == null || location.accuracy < bestLocation.accuracy) {
                        bestLocation = location
                    }
                }
            }
            it.removeUpdates(mLocationListener)
            return bestLocation
        }
        return null
    }

    //定位监听器
    private val mLocationListener = object : LocationListener {
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {

        }

        override fun onProviderEnabled(provider: String) {

        }

        override fun onProviderDisabled(provider: String) {

        }

        override fun onLocationChanged(location: Location) {
            locationCallback?.onNext(location)
            // Unregisters after the first fix, so each getLocation call acts as a one-shot
            // request.
            stopLocationListener()
        }
    }

    companion object {
        private var instance: LocationUtil? = LocationUtil()
            @JvmName("instanceOrNew") get() {
                if (field == null) {
                    field = LocationUtil()
                }
                return field
            }

        fun getInstance(): LocationUtil {
            return instance!!
        }
    }
}
