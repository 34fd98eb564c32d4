/*
 * Reads, on each call, whether the senior picked feature flag is enabled in ConfigAbilityWrapper.
 */
package com.oplus.gallery.timelinepage

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

object SeniorPickedSupportProvider: () -> Boolean {

    override fun invoke(): Boolean = ConfigAbilityWrapper.getBoolean("feature_is_support_senior_picked")

}
