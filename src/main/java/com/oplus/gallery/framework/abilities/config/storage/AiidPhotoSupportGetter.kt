/*
 * Reports whether AI ID photo is available by passing a package-and-region check to FeatureGetter,
 * along with the storage's context and config ability.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils

internal class AiidPhotoSupportGetter(private val storage: OtherSystemStorage) : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureGetter(
            storage.context,
            storage.configAbility,
            { isAiidPhotoSupported(storage) }
        ).get()
    }

    /**
     * Both conditions must hold: the app's own manifest metadata flag, and the is_region_cn
     * config. If that config is null, it counts as false.
     */
    fun isAiidPhotoSupported(storage: OtherSystemStorage): Boolean {
        return PackageInfoUtils.getBooleanFromMetaData(
            storage.context.packageName,
            "isSupportAIIDPhoto"
        ) && (storage.configAbility.getBooleanConfig("is_region_cn") ?: false)
    }
}
