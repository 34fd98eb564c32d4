package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.config.storage.IFeatureBasicCondition
import com.oplus.gallery.framework.abilities.config.storage.ThumbLineSupplier

/**
 * Basic conditions of the config storage's feature getters, chosen by [kind]
 * (kind 27: the photo page thumb line needs Android 10, the same check as
 * [CompositeCallbackDispatcher.THUMB_LINE_SUPPLIER]).
 */
class StorageType private constructor(private val kind: Int) : IFeatureBasicCondition {

    override fun check(): Boolean = when (kind) {
        27 -> ThumbLineSupplier.isAtLeastAndroid10()
        else -> false
    }

    companion object {
        @JvmField val STORAGE_CHECK_27 = StorageType(27)
    }
}
