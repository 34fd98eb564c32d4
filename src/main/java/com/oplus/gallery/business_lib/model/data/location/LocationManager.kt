/*
 * Hands out one shared reverse geocoder and rebuilds it whenever the locale read from the
 * application context differs from the one stored at the last build. Both lookup methods delegate
 * to getGeocoder(), so every lookup first runs this locale check. Callers never hold the geocoder
 * themselves, so a rebuilt instance takes over from the next call on.
 */
package com.oplus.gallery.business_lib.model.data.location

import com.oplus.gallery.business_lib.model.data.location.api.ConfigAddress
import com.oplus.gallery.business_lib.model.data.location.api.LocationReverseGeocode
import com.oplus.gallery.business_lib.model.data.location.impl.LocationReverseGeocodeImpl
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.Locale

object LocationManager {

    /**
     * Volatile so the unlocked first check in getGeocoder sees a locale written by another thread
     * inside the lock.
     */
    @Volatile
    private var locale: Locale? = null

    private var geocoder: LocationReverseGeocode? = null

    fun getGeocoder(): LocationReverseGeocode {
        val lastLocale = LocaleUtils.getLocale(ContextGetter.context)
        // The outer check skips the lock on the common path, and the inner check stops a thread
        // that waited on the lock from building a second instance.
        if (geocoder == null || lastLocale != locale) {
            synchronized(this) {
                if (geocoder == null || lastLocale != locale) {
                    locale = lastLocale
                    geocoder = LocationReverseGeocodeImpl(ContextGetter.context)
                }
            }
        }
        // The branch above assigns geocoder whenever it is null.
        return geocoder!!
    }

    /*
     * 从缓存或系统中获取经纬度信息的地址
     */
    fun lookupAddress(
        latitude: Double,
        longitude: Double,
        mode: Int = LocationReverseGeocode.READ_CACHE_OR_GEOCODER
    ): ConfigAddress? {
        return getGeocoder().lookupAddress(latitude, longitude, mode)
    }

    /*
     * 从缓存或者系统中获取经纬度信息相关的原始地址信息
     */
    fun lookupOriginAddress(
        latitude: Double,
        longitude: Double,
        mode: Int = LocationReverseGeocode.READ_CACHE_OR_GEOCODER
    ) = getGeocoder().lookupOriginAddress(latitude, longitude, mode)
}
