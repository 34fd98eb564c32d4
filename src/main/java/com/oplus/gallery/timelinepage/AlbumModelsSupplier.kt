/*
 * Collects the view model's time models for YEAR, MONTH, DAY and DAY_M in that fixed order, and
 * the element type lets any entry be null.
 */
package com.oplus.gallery.timelinepage

import com.oplus.gallery.framework.abilities.data.model.AlbumModel

class AlbumModelsSupplier(private val model: TimelineTabViewModel) : () -> List<AlbumModel?>? {
    override fun invoke(): List<AlbumModel?>? {
        return listOf(
            model.getTimeModelByType("YEAR"),
            model.getTimeModelByType("MONTH"),
            model.getTimeModelByType("DAY"),
            model.getTimeModelByType("DAY_M"),
        )
    }
}
