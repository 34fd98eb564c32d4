/*
 * Decides whether Olive photo editing is supported. A test-mode debug flag forces true, and a
 * second debug value can force either outcome. Otherwise a FeatureGetter evaluates the companion
 * check against the storage's flags.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.debug.GProperty

internal class OliveSupport(private val storage: OtherSystemStorage) : () -> Boolean {

    companion object {

        /**
         * True only when the storage reports both Olive support and project-save support.
         */
        fun isOliveAndProjectSaveSupported(storage: OtherSystemStorage): Boolean {
            return storage.isSupportOLive && storage.isSupportProjectSave
        }
    }

    /**
     * The test-mode flag is checked before the debug Olive value, so it wins when both are set.
     */
    override fun invoke(): Boolean {
        val isSupport = if (GProperty.DEBUG_OLIVE_EDIT_TEST_MODEL) {
            true
        } else {
            // Debug value -1 forces off, 1 forces on, anything else uses the feature config.
            when (GProperty.DEBUG_OLIVE_PHOTO) {
                -1 -> false
                1 -> true
                else -> {
                    FeatureGetter(
                            storage.context, storage.configAbility,
                            { isOliveAndProjectSaveSupported(storage) },
                    ).get()
                }
            }
        }
        return isSupport
    }
}
