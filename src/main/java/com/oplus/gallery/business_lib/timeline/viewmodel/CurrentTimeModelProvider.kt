/*
 * On each call, returns the view model's album model for its current window type, or an empty list
 * when there is none.
 */
package com.oplus.gallery.business_lib.timeline.viewmodel

import com.oplus.gallery.framework.abilities.data.model.AlbumModel

internal class CurrentTimeModelProvider(
    private val viewModel: TimelineViewModel
) : () -> List<AlbumModel> {
    override fun invoke(): List<AlbumModel> {
        return listOfNotNull(viewModel.getTimeModelByType(viewModel.getCurrentWindowType()))
    }
}
