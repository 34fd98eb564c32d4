/*
 * Builds a grid drawable from the explore page's location thumbnails and publishes it to the
 * location binding data.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.explorepage.ExplorerViewModel
import com.oplus.gallery.standard_lib.graphics.StyleDrawableMaker

class LocationThumbnailGridUpdater(private val viewModel: ExplorerViewModel) {
    operator fun invoke() {
        val array = viewModel.locationViewDataArray
            .filterNotNull()
            .map { it.thumbnail?.content }
            .toTypedArray()

        val drawable = StyleDrawableMaker(viewModel.getStyle(StyleType.TYPE_EXPLORE_LOCATION_THUMB_STYLE))
            .generateGridDrawable(array)
        viewModel.locationBindingData.drawable.postValue(drawable)
    }
}
