/*
 * Supplies an album model on demand. Each invocation calls DataRepository.getAlbumModel with the
 * stored model type and bundle, so no lookup happens when the provider is constructed.
 */
package com.oplus.gallery.timelinepage

import android.os.Bundle
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.BaseModel

class AlbumModelProvider(
    private val modelType: String,
    private val bundle: Bundle
): () -> BaseModel<MediaItem> {
    override fun invoke(): BaseModel<MediaItem> {
        return DataRepository.getAlbumModel(modelType, bundle)
    }
}
