/*
 * Holds an app UI config and a system-bar-changed flag; updateConfig replaces both in place on the
 * same instance.
 */
package com.oplus.gallery.business_lib.template.editor

import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder.AppUiConfig

data class EditorAppUiConfig(
    var appUiConfig: AppUiConfig,
    var isSystembarchanged: Boolean
) {
    fun updateConfig(appUiConfig: AppUiConfig, isSystembarchanged: Boolean) {
        this.appUiConfig = appUiConfig
        this.isSystembarchanged = isSystembarchanged
    }
}
