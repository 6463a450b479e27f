package com.cydavo.car.model

import java.io.Serializable

/** A car position; the default LatLng() (latitude 0.0) stands for "not parked". */
data class LatLng(var latitude: Double = 0.0, var longitude: Double = 0.0, var bearing: Float = 0f) : Serializable
