/*
 * Static helpers that read and write app preferences for network consent, privacy location, photo
 * order, last travel locale and area-list config version, and that turn a reverse-geocoded
 * location into a three-part address. Permission checks combine the device region with the stored
 * open-network flag. All members are stateless except isFirstEnterGallery, which this object never
 * reads or writes itself.
 */
package com.oplus.gallery.business_lib

import android.content.Context
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.business_lib.model.data.config.PhotoOrder
import com.oplus.gallery.business_lib.model.data.location.LocationManager
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.multiprocess.MultiProcessSpUtil
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.File
import java.util.Locale

object BusinessLibHelper {
    /**
     * Mutable process-wide flag; callers decide when to set or clear it.
     */
    var isFirstEnterGallery: Boolean = true

    const val PREFERENCE_USE_OPEN_NETWORK = "use_open_network"

    const val PREF_KEY_LAST_TRAVEL_LOCALE = "last_travel_locale"
    const val PREF_KEY_USER_PROFILE_AREA_LIST_CONFIG_VERSION = "userprofile_areaListConfigVersion"

    /**
     * Passed as the result count to lookupAddress; the three index constants match the order of
     * the array getAddress returns.
     */
    const val ADDRESS_MAX_COUNT = 3
    const val ADDRESS_INDEX_COUNTRY = 0
    const val ADDRESS_INDEX_PROVINCE = 1
    const val ADDRESS_INDEX_CITY = 2

    object RouterName {
        const val SEARCH_ACTIVITY = "router://search/search_activity"
    }

    @JvmStatic
    fun getNetWorkPermissionNotifyUri(): Uri {
        // Joins the gallery URI string, File.separator and a fixed segment into one URI for change
        // notifications.
        return Uri.parse(GalleryStore.getGalleryUri() + File.separator + "network_permission_status")
    }

    @JvmStatic
    fun isTurnOnCardCaseSwitch(context: Context): Boolean {
        return ComponentPrefUtils.getBooleanPref(context, "pref_card_case_key", false)
    }

    @JvmStatic
    fun getAddress(latitude: Double, longitude: Double): Array<String>? {
        // Returns null when the lookup yields nothing.
        val locationAddress = LocationManager.lookupAddress(latitude, longitude, ADDRESS_MAX_COUNT)
        val address = locationAddress?.let {
            val country = it.country
            // Because let is inline, this return exits getAddress itself, so an empty country,
            // province or city gives null rather than a partial array.
            if (country.isNullOrEmpty()) return null
            val province = it.province
            if (province.isNullOrEmpty()) return null
            val city = it.getCity()
            if (city.isNullOrEmpty()) return null

            arrayOf(country, province, city)
        }
        return address
    }

    @JvmStatic
    fun isUseOpenNetwork(): Boolean {
        // Read from multi-process shared preferences with a false default, so an unset flag counts
        // as not using the open network.
        val isUseOpenNetwork = MultiProcessSpUtil.getBoolean(PREFERENCE_USE_OPEN_NETWORK, false)
        GLog.d("BusinessLibHelper", "isUseOpenNetwork, isUseOpenNetwork = $isUseOpenNetwork")
        return isUseOpenNetwork
    }

    @JvmStatic
    fun isPermissionUnavailable(): Boolean {
        // Equivalent to !isUseOpenNetwork() && (isRegionCN() ||
        // isRuntimePermissionAlertFirstShow()); for example, outside CN with the alert not first
        // shown it returns false even without network consent.
        return ((FeatureUtils.isRegionCN() &&
            !isUseOpenNetwork()) ||
            (!FeatureUtils.isRegionCN() &&
                RuntimePermissionUtils.isRuntimePermissionAlertFirstShow() &&
                !isUseOpenNetwork())
            )
    }

    @JvmStatic
    fun setLastTravelLocale(context: Context?) {
        setLastTravelLocale(context, Locale.getDefault())
    }

    @JvmStatic
    fun setLastTravelLocale(context: Context?, locale: Locale) {
        // A null context makes the write a no-op; Locale.toString gives forms like "en_US".
        context?.let { SPUtils.setString(it, null, PREF_KEY_LAST_TRAVEL_LOCALE, locale.toString()) }
    }

    @JvmStatic
    fun getLastTravelLocale(context: Context?): String? {
        // Null when the context is null or nothing has been stored yet.
        return context?.let { SPUtils.getString(it, null, PREF_KEY_LAST_TRAVEL_LOCALE, null) }
    }

    @JvmStatic
    fun setLastAreaListConfigVersion(context: Context?, version: Int) {
        context?.let { SPUtils.setInt(it, null, PREF_KEY_USER_PROFILE_AREA_LIST_CONFIG_VERSION, version) }
    }

    @JvmStatic
    fun getLastAreaListConfigVersion(context: Context?, version: Int): Int {
        // The passed version is the fallback both for a missing key and for a null context.
        return context?.let { SPUtils.getInt(it, null, PREF_KEY_USER_PROFILE_AREA_LIST_CONFIG_VERSION, version) } ?: version
    }

    @JvmStatic
    fun isPositiveOrder(): Boolean {
        // An unset preference falls back to DESC and gives false; any other stored value, NIL
        // included, gives true.
        return ComponentPrefUtils.getIntPref(
            ContextGetter.getContext(), "pref_photo_order", PhotoOrder.DESC.value()
        ) != PhotoOrder.DESC.value()
    }

    @JvmStatic
    fun isPhotoOrderNotSet(): Boolean {
        // True both when the key is absent and when NIL is stored explicitly.
        return ComponentPrefUtils.getIntPref(
            ContextGetter.getContext(), "pref_photo_order", PhotoOrder.NIL.value()
        ) == PhotoOrder.NIL.value()
    }

    @JvmStatic
    fun isPrivacyLocationAuthorized(): Boolean {
        // Only the CN region needs the stored authorization, which defaults to false; other
        // regions always count as authorized.
        return if (FeatureUtils.isRegionCN()) {
            MultiProcessSpUtil
                .getBoolean("authorize_location_resolve", false)
        } else {
            true
        }
    }
}
