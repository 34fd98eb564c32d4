/*
 * Looks up the object at the given path through DataManager and, when it is a MediaAlbum, gives it
 * an input entry built from the file path list, start index, total and reverse flag, all during
 * construction.
 */
package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.internal.FilePathAlbum
import java.util.ArrayList

/**
 * File path album
 */
class SpecifiedFilePathAlbumModel(
    path: Path,
    index: Int,
    filePathList: ArrayList<String>,
    total: Int,
    reverse: Boolean
) : AlbumModel(modelType = "/Local/FilePathAlbum", path) {

    companion object {
        /**
         * The distinctive identification of the
         * [SpecifiedFilePathAlbumModel]
         */
        private const val TAG = "SpecifiedFilePathAlbumModel"
    }

    override fun getTag(): String = TAG

    init {
        // If DataManager returns null or an object that is not a MediaAlbum, mediaSet stays null
        // and no input entry is set.
        mediaSet = (DataManager.getMediaObject(path) as? MediaAlbum)?.apply {
            setInputEntry(
                FilePathAlbum.FilePathInputEntry(index, total, reverse, filePathList)
            )
        }
    }

}
