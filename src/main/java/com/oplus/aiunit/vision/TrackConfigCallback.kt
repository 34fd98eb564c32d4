package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.permission.NetworkPermissionManager

/**
 * The tracker's network check: tracks go out only while the user allows open network use.
 */
object TrackConfigCallback : () -> Boolean {
    override fun invoke(): Boolean = NetworkPermissionManager.isUseOpenNetwork
}
