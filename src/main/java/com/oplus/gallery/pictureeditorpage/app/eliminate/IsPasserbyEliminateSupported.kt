/*
 * Reads the is_support_passers_eliminate config flag, using ConfigAbilityWrapper's own default
 * when unset.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

object IsPasserbyEliminateSupported : () -> Boolean {
    override fun invoke() = ConfigAbilityWrapper.getBoolean("is_support_passers_eliminate")
}
