/*
 * Holds a coordinate key, a gps array (latitude at index 0, longitude at index 1) and a
 * ConfigAddress that answers every IConfigAddress call.
 */
package com.oplus.gallery.business_lib.model.data.location.impl

import com.oplus.gallery.business_lib.model.data.location.api.ConfigAddress
import com.oplus.gallery.business_lib.model.data.location.api.IConfigAddress

class GpsLocation(
    val gpsKey: Long,
    val gps: DoubleArray,
    val address: ConfigAddress,
) : IConfigAddress by address {

    val latitude: Double = gps[0]
    val longitude: Double = gps[1]
}
