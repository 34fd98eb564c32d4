/*
 * During construction, fetches the object at the given path from DataManager and, if it is a
 * MediaAlbum, sets on it an input entry made of the media id list, start index, total and reverse
 * flag.
 */
package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.internal.IdListAlbum
import java.util.ArrayList

/**
 * MediaId list album
 */
class SpecifiedIdListAlbumModel(
    path: Path,
    index: Int,
    idList: ArrayList<String>,
    total: Int,
    reverse: Boolean
) : AlbumModel(modelType = "/Local/IdListAlbum", path) {

    companion object {
        /**
         * The distinctive identification of the
         * [SpecifiedIdListAlbumModel]
         */
        private const val TAG = "SpecifiedIdListAlbumModel"
    }

    override fun getTag(): String = TAG

    init {
        // A null lookup or an object of another type leaves mediaSet null, so the id list is never
        // handed over.
        mediaSet = (DataManager.getMediaObject(path) as? MediaAlbum)?.apply {
            setInputEntry(
                IdListAlbum.IdsInputEntry(index, total, reverse, idList)
            )
        }
    }

}
