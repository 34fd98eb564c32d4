/*
 * Config the factory returns for a standard landscape window while the editor is not landscape.
 * Its values match the horizontal tablet config: full thumbnail scale and the same preview bottom
 * margin dimension.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.content.res.Resources
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.photoeditor.R

class OLivEditVerticalTabletViewUIConfig(override val appUiConfig: AppUiResponder.AppUiConfig) :
    OLivEditBigScreenViewUIConfig() {

    override val thumbnailContainerScale: Scale
        get() = Scale(1.0f, 1.0f)
    override fun getPreviewAreaMarginBottom(resources: Resources): Int {
        return resources.getDimensionPixelSize(
            R.dimen.olive_edit_preivew_area_container_margin_bottom
        )
    }
}
