/*
 * Exposes the DisplayEventReceiverManager flag for brightness scale notification as a function
 * object.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.addon.DisplayEventReceiverManager

internal object SupportNotifyBrightnessScaleProvider : () -> Boolean {
    override fun invoke(): Boolean = DisplayEventReceiverManager.SUPPORT_NOTIFY_BRIGHTNESS_SCALE
}
