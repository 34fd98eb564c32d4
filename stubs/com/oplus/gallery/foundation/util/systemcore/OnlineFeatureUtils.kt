// Stand-in for the OS's online feature service that FeatureUtils reads: a plain device has no such
// service, so no online feature value is known.
package com.oplus.gallery.foundation.util.systemcore

object OnlineFeatureUtils {
    @JvmStatic
    fun getInfo(key: String): String? = null
}
