/*
 * Decides HeyCast relay support by giving FeatureGetter both a local check and an AppFeatureGetter
 * bound to the OS feature name. FeatureGetter decides how those two sources combine. The local
 * check reads relay meta-data from two system packages.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils

internal class HeyCastRelayFeature(private val storage: OtherSystemStorage) : () -> Boolean {
    override fun invoke(): Boolean = FeatureGetter(
        storage.context,
        storage.configAbility,
        { isHeyCastRelayEnabled() },
        osGetter = AppFeatureGetter(
            storage.context,
            HEYCAST_FEATURE_NAME
        )
    ).get()

    companion object {
        private const val HEYCAST_FEATURE_NAME = "os.graphic.gallery.photoview.heycast"
        private const val APP_PACKAGE_CAST = "com.oplus.cast"
        private const val APP_PACKAGE_LINKER = "com.oplus.linker"
        private const val META_DATA_PROPERTY = "self_adaption_relay_enable"

        fun isHeyCastRelayEnabled(): Boolean {
            // A null meta-data result counts as false.
            val selfAdapationRelay1 = PackageInfoUtils.getMetaData(APP_PACKAGE_CAST, META_DATA_PROPERTY) as Boolean?
                ?: false
            val selfAdapationRelay2 = PackageInfoUtils.getMetaData(APP_PACKAGE_LINKER, META_DATA_PROPERTY) as Boolean?
                ?: false
            // Both packages must declare the flag true. For example, a true value in the cast
            // package with no value in the linker package gives false.
            return selfAdapationRelay1 && selfAdapationRelay2
        }
    }
}
