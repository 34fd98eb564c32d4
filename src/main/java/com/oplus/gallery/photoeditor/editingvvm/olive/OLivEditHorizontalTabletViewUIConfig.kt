/*
 * Config the factory returns for tablet landscape windows. It keeps thumbnails at full scale and
 * uses the non-vertical preview bottom margin; every other value comes from the big-screen base
 * class.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.content.res.Resources
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.photoeditor.R

class OLivEditHorizontalTabletViewUIConfig(override val appUiConfig: AppUiResponder.AppUiConfig) :
    OLivEditBigScreenViewUIConfig() {

    override val thumbnailContainerScale: Scale
        get() = Scale(1.0f, 1.0f)

    override fun getPreviewAreaMarginBottom(resources: Resources): Int {
        return resources.getDimensionPixelSize(
            R.dimen.olive_edit_preivew_area_container_margin_bottom
        )
    }
}
