/*
 * Checks whether an Olive item is valid for GIF synthesis before opening GIF editing. The check
 * uses the rule's activity and view model scope. The checker gets two callbacks, one for an
 * invalid item and one for a valid item, and each path handles onDone its own way.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.viewModelScope
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.gifsynthesis.GifSynthesisSpecificationChecker
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuGifActionRule
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OliveGifCheckAction(
    private val rule: PhotoMenuGifActionRule,
    private val mediaItem: MediaItem,
    private val onDone: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        GifSynthesisSpecificationChecker.checkOliveItemValid(
            rule.activity,
            rule.viewModel.viewModelScope,
            mediaItem,
            {
                // Invalid item: show the corrupted-file toast and call onDone, so this path never
                // enters GIF editing.
                ToastUtil.showShortToast(R.string.gif_synthesis_corrupted_file_cannot_save)
                onDone()
            },
            {
                // Valid item: prepare the edit params on the UI dispatcher, then pass onDone on to
                // doEnterGifEdit instead of calling it here.
                rule.viewModel.viewModelScope.launch(Dispatchers.UI) {
                    val data = rule.doPrepareGifSynthesisEditParamForOlive(mediaItem)
                    rule.doEnterGifEdit(data, onDone)
                }
            }
        )
    }
}
