/*
 * Base class for reverse geocoders. Subclasses implement the two lookups and share one disk blob
 * cache, opened on the first getGeoCache call. The mode arguments are bit flags.
 */
package com.oplus.gallery.business_lib.model.data.location.api

import android.content.Context
import android.location.Address
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.foundation.cache.diskcache.BlobCache

/**
 * 拿到指定的经纬度内容后，并不能直接的得到所属的地址，需要再通过逆向查询的方式，即
 * 通过经纬度查询所属的地址，而逆向查询会较慢，所以我们对逆向查询的结果进行持久化，
 * 即后续直接从缓存中获取其所属的省市区等内容
 */
@Suppress("PropertyName")
abstract class LocationReverseGeocode(var context: Context) {

    /**
     * READ_CACHE is 1 and READ_GEOCODER is 2, so READ_CACHE_OR_GEOCODER is 3, the default mode of
     * both lookups.
     */
    companion object {
        const val READ_CACHE = 1
        const val READ_GEOCODER = 1 shl 1
        const val READ_CACHE_OR_GEOCODER = READ_CACHE or READ_GEOCODER
    }

    @Volatile
    private var geoCache: BlobCache? = null

    /**
     * The lazy open is double-checked: the volatile field lets the unlocked check see an instance
     * written inside the lock, and the inner check stops a second open.
     */
    fun getGeoCache(): BlobCache? {
        if (geoCache == null) {
            synchronized(this@LocationReverseGeocode) {
                if (geoCache == null) {
                    // Opened under the name rev_geocoding.
                    geoCache = DiskCacheManagerService.getBlobCache(
                        context,
                        "rev_geocoding",
                        1000,
                        512000,
                        2
                    )
                }
            }
        }
        return geoCache
    }

    /*
     * 查询指定经纬度的ConfigAddress数据
     * 可能从缓存中或者geocoder中查询
     */
    abstract fun lookupAddress(
        latitude: Double,
        longitude: Double,
        mode: Int = READ_CACHE_OR_GEOCODER
    ): ConfigAddress?

    /*
     * 查询指定经纬度的原始Address数据
     */
    abstract fun lookupOriginAddress(
        latitude: Double,
        longitude: Double,
        mode: Int = READ_CACHE_OR_GEOCODER
    ): Address?

}
