package com.oplus.gallery.framework.abilities.ocloudsync.ui

import com.oplus.gallery.framework.abilities.ocloudsync.sync.SwitchStateManager

/**
 * Disabling the mobile data limit function
 * 关闭移动流量限制
 */
internal object MobileDataLimitEnabler : () -> Unit {
    override fun invoke() {
        // Turns on mobile-data sync, lifting the mobile data limit.
        SwitchStateManager.setAllowMobileDataSync(true)
    }
}
