/*
 * When invoked, launches a coroutine on the UI dispatcher that prepares the GIF synthesis edit
 * parameters for the media item and then enters GIF editing, passing onDone along.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.viewModelScope
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuGifActionRule
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GifEditLauncher(val rule: PhotoMenuGifActionRule, val mediaItem: MediaItem, val onDone: () -> Unit) : () -> Unit {
    override fun invoke() = launchGifEdit()
    fun launchGifEdit() {
        // The coroutine belongs to the view model's scope, so clearing that scope before it
        // finishes cancels the edit launch.
        rule.viewModel.viewModelScope.launch(Dispatchers.UI) {
            val editParams = rule.doPrepareGifSynthesisEditParamForCshot(mediaItem)
            rule.doEnterGifEdit(editParams, onDone)
        }
    }
}
