/*
 * Combines the explorer view model's person thumbnails into one grid drawable styled for explore
 * person thumbs, then posts it to the person binding data.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.explorepage.ExplorerViewModel
import com.oplus.gallery.standard_lib.graphics.StyleDrawableMaker

class PersonThumbnailGridLoader(val model: ExplorerViewModel) {

    fun load() {
        // Null persons are dropped, but a person without a thumbnail still adds a null drawable,
        // so the array has one slot per non-null person.
        val drawables = model.personViewDataArray.filterNotNull()
            .map { it.thumbnail?.content }.toTypedArray()

        val gridDrawable = StyleDrawableMaker(
            model.getStyle(StyleType.TYPE_EXPLORE_PERSON_THUMB_STYLE),
        ).generateGridDrawable(drawables)
        model.personBindingData.drawable.postValue(gridDrawable)
    }
}
