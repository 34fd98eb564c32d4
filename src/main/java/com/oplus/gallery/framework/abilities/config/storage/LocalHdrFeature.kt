/*
 * Decides local HDR editing by giving FeatureGetter an OS feature key and a condition on device
 * support and debug flags, and returning its result.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.os.Build
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GProperty

/**
 * 本地 HDR 编辑 (Local HDR editing) capability.
 */
internal class LocalHdrFeature(private val storage: OtherSystemStorage) : () -> Boolean {
    companion object {
        /**
         * True when local HDR support pairs with DEBUG_LOCAL_HDR_EDIT, or Ultra HDR support pairs
         * with DEBUG_UHDR_EDIT, and the OS is at least R; e.g. a device with only UHDR support and
         * its flag set passes on R but fails on Q.
         */
        fun isLocalHdrAvailable(storage: OtherSystemStorage): Boolean = (
            (storage.isLocalHdrSupported && GProperty.DEBUG_LOCAL_HDR_EDIT) ||
                (storage.isUltraHdrSupported() && GProperty.DEBUG_UHDR_EDIT)
            ) &&
                OSVersionUtils.isAtLeast(Build.VERSION_CODES.R)
    }

    override fun invoke(): Boolean = FeatureGetter(
        context = storage.context,
        configAbility = storage.configAbility,
        osGetter = AppFeatureGetter(
            storage.context,
            "os.graphic.gallery.photoeditor.local_hdr"
        ),
        basicCondition = { isLocalHdrAvailable(storage) }
    ).get()
}
