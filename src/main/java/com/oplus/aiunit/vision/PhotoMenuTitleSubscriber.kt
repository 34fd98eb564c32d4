/*
 * Receives title updates and, after a debug log, mirrors each one into the menu view model's
 * photoTitleData.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel

class PhotoMenuTitleSubscriber(private val viewModel: PhotoMenuControlViewModel) :
    Function1<PhotoInputArgumentsViewModel.Title, Unit> {
    override fun invoke(title: PhotoInputArgumentsViewModel.Title) {
        GLog.d(
            "PhotoMenuControlViewModel",
            3,
            "[subscribeStatesFromViewModel] title=$title"
        )
        // copy keeps every field except titleType and title. tryEmit does not suspend, and its
        // result is ignored.
        viewModel.photoTitleData.tryEmit(
            viewModel.photoTitleData.value.copy(
                titleType = title.navigationIconResId,
                title = title.titleContent
            )
        )
    }
}
