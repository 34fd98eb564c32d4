/*
 * Writes the auto mosaic download config using the application context of the editing view model.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.component.mosaic.AutoMosaicConfigHelper

internal suspend fun EditingVM.writeAutoMosaicConfigCoroutine() {
    AutoMosaicConfigHelper.writeAutoMosaicDownloadConfig(getApplication<android.app.Application>())
}
