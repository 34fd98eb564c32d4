/*
 * True only when DISPLAY_FLAG_FOUR_LAZY is off and UserManagerUtils reports the user as unlocked.
 * When the flag is on, the unlock check is skipped.
 */
package com.oplus.gallery.foundation.util.systemcore

object UserUnlockedProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return !FeatureUtils.DisplayFeatureConfig.DISPLAY_FLAG_FOUR_LAZY.value && UserManagerUtils.isUserUnLocked()
    }
}
