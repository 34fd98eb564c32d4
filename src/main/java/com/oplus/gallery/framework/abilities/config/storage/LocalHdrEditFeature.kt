/*
 * Decides local HDR edit support by giving FeatureGetter a local check along with an
 * AppFeatureGetter bound to the OS feature name.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GProperty

internal class LocalHdrEditFeature(private val storage: OtherSystemStorage) : () -> Boolean {
    override fun invoke(): Boolean = FeatureGetter(
        storage.context,
        storage.configAbility,
        { isLocalHdrEditEnabled(storage) },
        osGetter = AppFeatureGetter(storage.context, LOCAL_HDR_FEATURE_NAME)
    ).get()

    companion object {
        private const val LOCAL_HDR_FEATURE_NAME = "os.graphic.gallery.photoeditor.local_hdr"

        // All three conditions must hold: storage reports local HDR support, the OS is version 30
        // or later, and the debug property is on. If the property is off, the result is false.
        fun isLocalHdrEditEnabled(storage: OtherSystemStorage): Boolean = storage.isLocalHdrSupported &&
            OSVersionUtils.isAtLeast(30) &&
            GProperty.DEBUG_LOCAL_HDR_EDIT
    }
}
