/*
 * Acts only when the switch is turned off while the helper still reports it open, no confirm
 * dialog has been shown and the plugin state can download; then it advances the helper's chain.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import com.oplus.gallery.framework.abilities.download.canDownload
import com.oplus.gallery.settingpage.IntelliFuncSwitchHelper

/**
 * Handler for switch change events
 */
class SwitchChangeHandler(private val helper: IntelliFuncSwitchHelper) : (Boolean) -> Unit {
    override operator fun invoke(isOpen: Boolean) {
        if (!this.helper.confirmDialogShown && this.helper.isSwitchOpen() && !isOpen) {
            val pluginState = this.helper.pluginState
            if (pluginState.canDownload()) {
                // The chain proceeds on the UI thread with a new, empty Bundle.
                runOnUiThread {
                    this@SwitchChangeHandler.helper.chains.proceed(Bundle())
                }
            }
        }
    }
}
