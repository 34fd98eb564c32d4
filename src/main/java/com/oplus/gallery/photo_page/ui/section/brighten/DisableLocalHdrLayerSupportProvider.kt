/*
 * Reads the feature_is_support_disable_local_hdr_layer config flag each time it is invoked,
 * without passing a default value.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

private object DisableLocalHdrLayerSupportProvider : () -> Boolean {

    override fun invoke(): Boolean {
        return ConfigAbilityWrapper.getBoolean("feature_is_support_disable_local_hdr_layer")
    }
}
