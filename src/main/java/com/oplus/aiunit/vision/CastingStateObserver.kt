/*
 * Reacts to a casting-enabled value by logging it and pushing updated menu data into the view
 * model's mutable menu state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel

class CastingStateObserver(private val viewModel: PhotoMenuControlViewModel) :
    (Boolean?) -> Unit
{
    override fun invoke(isCastingEnable: Boolean?)
    {
        GLog.d("PhotoMenuControlViewModel", 3, "[subscribeStatesFromViewModel] isCastingEnable=$isCastingEnable")
        // A copy of the current menu value is emitted with only isCastingEnable replaced, and a
        // null value is stored as null.
        viewModel.mutableMenuData.tryEmit(
            viewModel.mutableMenuData.value.copy(
                isCastingEnable = isCastingEnable
            )
        )
    }
}
