/*
 * Computes the SuperTextV2 flag through FeatureGetter and stores it in the storage's
 * cachedSuperTextV2 field, so readers see the value only after load has run. The support check
 * runs inside runCatching, so exceptions from VersionUtils are logged and turned into false.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.supertext.core.utils.VersionUtils
import kotlinx.coroutines.CoroutineScope

/** Resolves whether SuperTextV2 should be enabled. */
internal class SuperTextV2FeatureLoader(private val storage: OtherSystemStorage) {
    companion object {
        /** SuperTextV2 needs SuperText support, toolbar support and the CN region; any failure counts as unsupported. */
        fun isSuperTextV2Supported(scope: CoroutineScope, storage: OtherSystemStorage): Boolean = scope.runCatching {
            // If this returns false, takeIf yields null and the elvis below gives false without
            // querying the toolbar.
            VersionUtils.isSupportSuperText(storage.context, true).also {
                GLog.d("OtherSystemStorage", "isSupportSuperText = $it")
            }.takeIf { isSupportSuperText -> isSupportSuperText }?.run {
                VersionUtils.isSuperTextToolBarSupported.also {
                    GLog.d("OtherSystemStorage", "isSuperTextV2Supported = $it")
                }
            } ?: false
        }.onFailure {
            // Reached only on an exception; getOrNull then gives null and the overall result is
            // false.
            GLog.w("OtherSystemStorage", "isSupportSuperText: permission denied.")
        }.getOrNull() ?: false && storage.isRegionCN()
    }

    suspend fun load(scope: CoroutineScope) {
        storage.cachedSuperTextV2 = FeatureGetter(
            context = storage.context,
            configAbility = storage.configAbility,
            osGetter = AppFeatureGetter(
                storage.context,
                "os.graphic.gallery.supertextv2"
            ),
            basicCondition = { isSuperTextV2Supported(scope, storage) },
        ).get()
    }
}
