/*
 * Lets a page supply its own preview margins. Custom margins are on by default and are computed
 * from resources and the UI configuration.
 */
package com.oplus.gallery.photoeditor.editingvvm

import android.content.res.Resources
import android.graphics.Rect
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder.AppUiConfig

interface ICustomPreviewMargin {

    fun useCustomMargins(appUiConfig: AppUiConfig) = true

    fun calculateMargins(resources: Resources, appUiConfig: AppUiConfig): Rect
}
