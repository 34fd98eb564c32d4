/*
 * Tells the view model's model that its content changed; when no model is set, nothing happens.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.viewmodel.AlbumViewModel

class AlbumModelNotifier(private val viewModel: AlbumViewModel) {
    fun notifyModel() {
        viewModel.model?.notifyContentChanged()
    }
}
