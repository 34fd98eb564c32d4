/*
 * Resolves a latitude/longitude pair to an Android Address by trying a shared geo cache first and
 * the online Geocoder second, as the caller's flag bits allow. An address fetched online is turned
 * into a compact byte record and stored in the cache under a key built from the coordinates, so
 * later lookups there can skip the network. The serializer and deserializer below must keep the
 * same field order, with empty strings standing for null, or cached records will be misread.
 */
package com.oplus.gallery.business_lib.model.data.location.impl

import android.content.Context
import android.location.Address
import android.location.Geocoder

import com.oplus.aiunit.vision.CommonUtils
import com.oplus.aiunit.vision.LogTextBuilderUtils
import com.oplus.gallery.business_lib.BusinessLibHelper
import com.oplus.gallery.business_lib.model.config.allowlist.GeoConfig
import com.oplus.gallery.business_lib.model.data.location.api.ConfigAddress
import com.oplus.gallery.business_lib.model.data.location.api.LocationReverseGeocode
import com.oplus.gallery.business_lib.model.data.location.utils.LocationHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.io.IOUtils
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.util.Locale

private const val TAG = "LocationReverseGeocodeImpl"

class LocationReverseGeocodeImpl(context: Context) : LocationReverseGeocode(context) {
    private var geocoder = Geocoder(context)
    /**
     * Delegates to lookupOriginAddress and passes its result to GeoConfig.convertToLegallyBlock,
     * even when that result is null; the elapsed time is logged at debug level.
     */
    override fun lookupAddress(latitude: Double, longitude: Double, flags: Int): ConfigAddress? {
        val startTimesStamp = System.currentTimeMillis()
        val originAddress = lookupOriginAddress(latitude, longitude, flags)
        val address = GeoConfig.convertToLegallyBlock(originAddress)
        GLog.d(TAG, 5) {
            CommonUtils.appendTime(startTimesStamp, LogTextBuilderUtils.newLogBuilder("lookupAddress, "))
        }
        return address
    }

    override fun lookupOriginAddress(latitude: Double, longitude: Double, flags: Int): Address? {
        // The cache probe and the insert use the same key, so an address fetched online lands
        // where the next probe for these coordinates will look.
        val gpsKey = LocationHelper.makeKey(latitude, longitude)
        var address: Address? = null
        // bit 1: look up the local geo cache
        if ((flags and 1) != 0) {
            getGeoCache()?.also {
                try {
                    // Locking on the cache instance keeps this read from overlapping the insert
                    // below or other code that locks the same object.
                    val serialized = synchronized(it) {
                        it.lookup(gpsKey)
                    }
                    // A missing, truncated or other-language record comes back as null, so the
                    // online branch can still run when bit 2 is set.
                    address = deserializeAddress(serialized)
                } catch (e: Throwable) {
                    GLog.e(TAG, "lookupAddress: ", e)
                }
            }
        }
        // bit 2: fall back to the online geocoder
        if (address == null && (flags and 2) != 0) {
            // The checks run in this order; the first one that fails only logs, the geocoder is
            // not called, and null is returned with nothing cached.
            when {
                !NetworkMonitor.isNetworkValidated() -> {
                    GLog.d(TAG, "lookupAddress: network not connected!")
                }
                !BusinessLibHelper.isUseOpenNetwork() -> {
                    GLog.d(TAG, "lookupAddress: is not use open network!")
                }

                !BusinessLibHelper.isPrivacyLocationAuthorized() -> {
                    GLog.d(TAG, "lookupAddress: privacy aggreement button is not permitted!")
                }

                else -> {
                    // compatGetFromLocation returns null on any geocoder error, and then nothing
                    // is cached.
                    address = geocoder.compatGetFromLocation(latitude, longitude)
                    address?.also {
                        try {
                            // If serialization fails, only the caching is skipped; the fetched
                            // address is still returned.
                            val serialized = serializeAddress(address!!)
                            if (serialized != null) {
                                getGeoCache()?.also {
                                    synchronized(it) {
                                        it.insert(gpsKey, serialized)
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            GLog.e(TAG, "lookupAddress: ", e)
                        }
                    }
                }
            }
        }
        return address
    }

    companion object
}

private fun LocationReverseGeocodeImpl.deserializeAddress(serialized: ByteArray?): Address? {
    serialized ?: return null
    val input = DataInputStream(ByteArrayInputStream(serialized))
    return try {
        // Fields are read in exactly the order serializeAddress writes them; an empty language
        // gives a null locale.
        val languge = input.readString()
        val country = input.readString()
        val variant = input.readString()

        // Example: language "en" with an empty country gives Locale("en"); the variant is used
        // only when the country is also present.
        val locale = if (languge != null) {
            when {
                country == null -> Locale(languge)
                variant == null -> Locale(languge, country)
                else -> Locale(languge, country, variant)
            }
        } else {
            null
        }

        // discard a cached address whose language differs from the current system language
        if (locale != null && locale.language != Locale.getDefault().language) {
            // A record in another language is treated like a cache miss; only the language is
            // compared, so a different region still matches.
            input.close()
            return null
        }

        Address(locale).apply {
            subThoroughfare = input.readString()
            thoroughfare = input.readString()
            // If the record is cut short, readInt or readUTF throws EOFException, which the
            // IOException handler turns into null.
            val lineCount = input.readInt()
            for (i in 0 until lineCount) {
                setAddressLine(i, input.readString())
            }
            featureName = input.readString()
            locality = input.readString()
            adminArea = input.readString()
            subAdminArea = input.readString()
            subLocality = input.readString()
            countryName = input.readString()
            countryCode = input.readString()
            postalCode = input.readString()
            phone = input.readString()
            url = input.readString()
        }
    } catch (e: IOException) {
        GLog.e(TAG, "deserializeAddress: ", e)
        null
    } finally {
        IOUtils.closeQuietly(input)
    }
}

/**
 * Reverses writeString: null was stored as an empty string, so an empty entry reads back as null.
 */
private fun DataInputStream.readString() = readUTF().takeIf {
    it.isNotEmpty()
}

private fun LocationReverseGeocodeImpl.serializeAddress(address: Address): ByteArray? {
    val buffer = ByteArrayOutputStream()
    val output = DataOutputStream(buffer)
    return try {
        val locale = address.locale
        // writeUTF throws UTFDataFormatException for a string over 65535 encoded bytes; as an
        // IOException, it makes the whole record null, so the address is not cached.
        output.writeString(locale.language)
        output.writeString(locale.country)
        output.writeString(locale.variant)
        output.writeString(address.subThoroughfare)
        output.writeString(address.thoroughfare)

        // maxAddressLineIndex is -1 when there are no lines, which gives a count of 0; an index of
        // 2 writes three lines.
        val lineCount = address.maxAddressLineIndex + 1
        output.writeInt(lineCount)
        for (i in 0 until lineCount) {
            output.writeString(address.getAddressLine(i))
        }
        output.writeString(address.featureName)
        output.writeString(address.locality)
        output.writeString(address.adminArea)
        output.writeString(address.subAdminArea)
        output.writeString(address.subLocality)
        output.writeString(address.countryName)
        output.writeString(address.countryCode)
        output.writeString(address.postalCode)
        output.writeString(address.phone)
        output.writeString(address.url)

        output.flush()
        buffer.toByteArray()
    } catch (e: IOException) {
        GLog.e(TAG, "serializeAddress: ", e)
        null
    } finally {
        IOUtils.closeQuietly(buffer)
        IOUtils.closeQuietly(output)
    }
}

/**
 * Writes null as an empty string because writeUTF cannot take null, so a truly empty value also
 * reads back as null.
 */
private fun DataOutputStream.writeString(string: String?) {
    if (string == null) {
        writeUTF("")
    } else {
        writeUTF(string)
    }
}
