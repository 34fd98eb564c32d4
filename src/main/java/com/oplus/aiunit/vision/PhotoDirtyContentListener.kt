/*
 * Listens for data content changes and turns each one into a dirty-source event for the photo
 * data-loading decider.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataKey
import com.oplus.gallery.framework.abilities.data.OnContentChangedListener
import com.oplus.gallery.photo_page.viewmodel.dataloading.DataLoadingDecider
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel

class PhotoDirtyContentListener(private val viewModel: PhotoDataLoadingViewModel) :
    OnContentChangedListener {
    override fun onContentChanged(key: DataKey) {
        GLog.i("PhotoDataLoadingViewModel", msgBlock = DataDirtyLogMessage)
        // The changed key is not inspected, so every change sends the same event and the decider
        // decides whether to reload.
        this.viewModel.dataLoadingDecider.notifyEvent(DataLoadingDecider.StateEvent.DataSourceDirtyEvent)
    }
}
