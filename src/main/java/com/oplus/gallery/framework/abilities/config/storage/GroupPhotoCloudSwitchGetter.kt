/*
 * Reads the group photo cloud switch from a new manager instance on each call.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.business_lib.photopage.GroupPhotoSwitchManager

internal object GroupPhotoCloudSwitchGetter : () -> Boolean? {
    override fun invoke(): Boolean? {
        return GroupPhotoSwitchManager().isCloudSwitchOn
    }
}
