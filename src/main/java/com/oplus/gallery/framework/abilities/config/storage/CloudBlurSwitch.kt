/*
 * Exposes the cloud blur switch state from a new BlurSwitchParser as a nullable supplier.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.business_lib.photoeditor.BlurSwitchParser

object CloudBlurSwitch : () -> Boolean? {
    override fun invoke(): Boolean? {
        return BlurSwitchParser().isCloudSwitchOn()
    }
}
