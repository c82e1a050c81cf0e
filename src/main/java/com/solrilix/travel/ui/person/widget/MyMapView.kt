package com.solrilix.travel.ui.person.widget

import android.content.Context
import android.util.AttributeSet

import com.amap.api.maps.MapView

/**
 * The map view of the scenic-area guide pages, as their layouts place it.
 */
class MyMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MapView(context, attrs)
