/*
 * Caches reverse-geocoded Address objects in a disk blob cache, keyed by a Long computed from a
 * GeoLocationCacheKey's coordinates. putAddress turns the key into that Long with getBlobCacheKey,
 * flattens the Address into bytes with serializeAddress and inserts them. getAddress looks the
 * bytes up and rebuilds the Address with deserializeAddress, which must read the fields in exactly
 * the order serializeAddress writes them. The blob cache is opened lazily on first use and shared
 * by all calls on the instance, and inserts and removals lock on it. Other key types are rejected,
 * and clear deletes the files under BLOB_CACHE_PATH.
 */
package com.oplus.gallery.framework.abilities.caching

import android.location.Address
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.business_lib.cache.diskcache.DiskCacheManagerService
import com.oplus.gallery.foundation.cache.diskcache.BlobCache
import com.oplus.gallery.foundation.cache.diskcache.BlobCacheManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.caching.key.CacheKey
import com.oplus.gallery.framework.abilities.caching.key.GeoLocationCacheKey
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.util.Locale

internal class GeoCache : ICachingAbility.IGeoCache {
    /**
     * The cache is opened on first access, not at construction, and sized by the companion limits
     * of 1000 entries and 500 * 1024 = 512000 bytes.
     */
    private val blobCacheLazy = lazy {
        DiskCacheManagerService.getBlobCache(
            ContextGetter.context,
            BLOB_CACHE_PATH,
            REV_GEOCODING_BLOB_CACHE_INIT_MAX_ENTRIES,
            REV_GEOCODING_BLOB_CACHE_INIT_MAX_BYTES,
            0x02,
        )
    }
    /**
     * This is null when getBlobCache yields no instance; each caller checks for that and logs
     * instead of throwing.
     */
    private val blobCache: BlobCache? by blobCacheLazy

    /**
     * An empty string reads back as null, the inverse of writeNullableUTF, so a field stored as an
     * empty string also comes back as null.
     */
    private fun DataInputStream.readNullableUTF(): String? {
        return readUTF().takeIf { it.isNotEmpty() }
    }

    private fun DataOutputStream.writeNullableUTF(string: String?) {
        // writeUTF cannot take null, so null is written as an empty string, which keeps the field
        // count fixed for the reader.
        string ?: return writeUTF("")
        writeUTF(string)
    }

    override fun clear(): CacheResult {
        BlobCacheManager.deleteCacheFiles(
            ContextGetter.context,
            arrayOf(BLOB_CACHE_PATH),
        )
        return CacheResult(ResultCode.SUCCESS)
    }

    @VisibleForTesting
    internal fun deserializeAddress(cachedLocation: ByteArray): Address? {
        val dataInputStream = DataInputStream(ByteArrayInputStream(cachedLocation))
        try {
            val language = dataInputStream.readNullableUTF()
            val country = dataInputStream.readNullableUTF()
            val variant = dataInputStream.readNullableUTF()
            // Locale fields are empty strings when unset, so they read back as null and the
            // narrowest constructor is chosen. For example, language "en" with an empty country
            // and variant gives Locale("en").
            val storeLocale = when {
                language == null -> null
                country == null -> Locale(language)
                variant == null -> Locale(language, country)
                else -> Locale(language, country, variant)
            }
            // An entry whose stored language differs from the current default is returned as a
            // miss. That includes an entry with no language at all, because a null language never
            // equals the default.
            if (storeLocale?.language != Locale.getDefault().language) {
                dataInputStream.close()
                return null
            }
            val address = Address(storeLocale)
            address.thoroughfare = dataInputStream.readNullableUTF()
            // This count tells how many address lines follow. Truncated data throws EOFException,
            // which is an IOException, so the method logs it and returns null.
            val maxLine = dataInputStream.readInt()
            for (i in 0 until maxLine) {
                address.setAddressLine(i, dataInputStream.readNullableUTF())
            }
            address.featureName = dataInputStream.readNullableUTF()
            address.locality = dataInputStream.readNullableUTF()
            address.adminArea = dataInputStream.readNullableUTF()
            address.subAdminArea = dataInputStream.readNullableUTF()
            address.subLocality = dataInputStream.readNullableUTF()
            address.countryName = dataInputStream.readNullableUTF()
            address.countryCode = dataInputStream.readNullableUTF()
            address.postalCode = dataInputStream.readNullableUTF()
            address.phone = dataInputStream.readNullableUTF()
            address.url = dataInputStream.readNullableUTF()
            return address
        } catch (e: IOException) {
            GLog.e(TAG, "deserializeAddress: ", e)
        } finally {
            IOUtils.closeQuietly(dataInputStream)
        }
        return null
    }

    override fun getAddress(
        key: CacheKey,
        options: CacheOptions?,
    ): Address? {
        // A key that is not a GeoLocationCacheKey maps to null here and is treated as a plain
        // miss.
        val location = getBlobCacheKey(key) ?: return null
        val cache = blobCache ?: run {
            GLog.w(TAG, "Geo cache instance is null.")
            return null
        }
        // A lookup exception and a missing entry both end as null, so the caller sees the same
        // result for a failure as for a miss.
        val cachedLocation = runCatching {
            cache.lookup(location)
        }
            .onFailure {
                GLog.e(TAG, "Exception when getAddress")
            }
            .getOrNull() ?: return null
        return deserializeAddress(cachedLocation)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    internal fun getBlobCacheKey(cacheKey: CacheKey): Long? {
        return (cacheKey as? GeoLocationCacheKey)?.let {
            (it.longitude + LONGITUDE_SHIFT
                + (it.latitude + LATITUDE_ORIGINAL) * LATITUDE_SCALE * LATITUDE_ORIGINAL) * LATITUDE_SCALE_FACTOR
        }?.toLong()
    }

    override fun putAddress(
        key: CacheKey,
        address: Address,
        options: CacheOptions?,
    ): CacheResult {
        val location = getBlobCacheKey(key) ?: return CacheResult(ResultCode.KEY_NOT_SUPPORT)
        val serializedAddress = serializeAddress(address) ?: return CacheResult(
            ResultCode.INTERNAL_ERROR,
        )

        // The insert runs under a lock on the cache object, the same lock removeAddress takes. Any
        // exception leaves getOrNull null, and the elvis then yields INTERNAL_ERROR.
        return blobCache?.let {
            runCatching {
                synchronized(it) {
                    it.insert(location, serializedAddress)
                    CacheResult(ResultCode.SUCCESS)
                }
            }
                .onFailure {
                    GLog.e(TAG, "Exception when insert cache.")
                    CacheResult(ResultCode.INTERNAL_ERROR)
                }
                .getOrNull() ?: CacheResult(ResultCode.INTERNAL_ERROR)
        } ?: run {
            GLog.d(TAG, "Geo cache instance is null.")
            CacheResult(ResultCode.INTERNAL_ERROR)
        }
    }

    override fun removeAddress(
        key: CacheKey,
        options: CacheOptions?,
    ): CacheResult {
        // A key that is not a GeoLocationCacheKey gets KEY_NOT_SUPPORT here, whereas getAddress
        // simply returns null for it.
        val location = getBlobCacheKey(key) ?: return CacheResult(ResultCode.KEY_NOT_SUPPORT)
        return blobCache?.let {
            runCatching {
                synchronized(it) {
                    it.clearEntry(location)
                    CacheResult(ResultCode.SUCCESS)
                }
            }
                .onFailure {
                    GLog.e(TAG, "Exception when removeAddress")
                    CacheResult(ResultCode.INTERNAL_ERROR)
                }
                .getOrNull() ?: CacheResult(ResultCode.INTERNAL_ERROR)
        } ?: run {
            GLog.d(TAG, "Geo cache instance is null.")
            CacheResult(ResultCode.INTERNAL_ERROR)
        }
    }

    /**
     * writeUTF throws UTFDataFormatException, an IOException, for any field over 65535 encoded
     * bytes. The method then returns null, and putAddress reports INTERNAL_ERROR.
     */
    @VisibleForTesting
    internal fun serializeAddress(address: Address): ByteArray? {
        val byteArrayOutputStream = ByteArrayOutputStream()
        var dataOutputStream: DataOutputStream? = null
        try {
            dataOutputStream = DataOutputStream(byteArrayOutputStream)
            // Language, country and variant are written first because deserializeAddress needs
            // them to build the Locale and check the language before it reads anything else.
            address.locale.let {
                dataOutputStream.writeNullableUTF(it.language)
                dataOutputStream.writeNullableUTF(it.country)
                dataOutputStream.writeNullableUTF(it.variant)
            }
            dataOutputStream.writeNullableUTF(address.thoroughfare)
            // maxAddressLineIndex is the last used index (-1 when none), so the line count is one more
            val maxLine = address.maxAddressLineIndex + 1
            // The line count goes before the lines so the reader knows how many to read back.
            dataOutputStream.writeInt(maxLine)
            for (i in 0 until maxLine) {
                dataOutputStream.writeNullableUTF(address.getAddressLine(i))
            }
            dataOutputStream.writeNullableUTF(address.featureName)
            dataOutputStream.writeNullableUTF(address.locality)
            dataOutputStream.writeNullableUTF(address.adminArea)
            dataOutputStream.writeNullableUTF(address.subAdminArea)
            dataOutputStream.writeNullableUTF(address.subLocality)
            dataOutputStream.writeNullableUTF(address.countryName)
            dataOutputStream.writeNullableUTF(address.countryCode)
            dataOutputStream.writeNullableUTF(address.postalCode)
            dataOutputStream.writeNullableUTF(address.phone)
            dataOutputStream.writeNullableUTF(address.url)
            // This pushes any pending bytes through to the array before toByteArray copies it.
            dataOutputStream.flush()
            return byteArrayOutputStream.toByteArray()
        } catch (e: IOException) {
            GLog.e(TAG, "serializeAddress: ", e)
            return null
        } finally {
            IOUtils.closeQuietly(byteArrayOutputStream)
            IOUtils.closeQuietly(dataOutputStream)
        }
    }

    companion object {
        private const val TAG = "GeoCache"
        private const val BLOB_CACHE_PATH = "rev_geocoding"
        private const val REV_GEOCODING_BLOB_CACHE_INIT_MAX_ENTRIES = 1_000
        /**
         * 500 * 1_024 is 512000 bytes, the initial size limit passed to getBlobCache together with
         * the 1000-entry limit.
         */
        private const val REV_GEOCODING_BLOB_CACHE_INIT_MAX_BYTES = 500 * 1_024

        // (longitude + 180 + (latitude + 90) * 2 * 90) * 6378137
        private const val LATITUDE_ORIGINAL = 90
        private const val LATITUDE_SCALE = 2
        private const val LATITUDE_SCALE_FACTOR = 6378137
        private const val LONGITUDE_SHIFT = 180
    }
}
