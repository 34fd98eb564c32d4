/*
 * Reads the feature_is_support_ai_eliminate config flag, treating a missing value as false.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

object IsAiEliminateSupported : () -> Boolean {
    override fun invoke() = ConfigAbilityWrapper.getBoolean("feature_is_support_ai_eliminate", false)
}
