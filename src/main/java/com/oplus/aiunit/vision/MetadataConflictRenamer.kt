package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataConflictStrategy.rename

/**
 * Resolves an original-data conflict: the first file of the list is kept, every other file
 * that is in the recycle bin is renamed and its new path is stored as `_original_data`.
 */
object MetadataConflictRenamer : (String, MutableList<ImageFile>) -> Unit {
    override fun invoke(dataPath: String, imageFileList: MutableList<ImageFile>) {
        // Removes the kept first file from the caller's own list, so the caller sees it shortened;
        // an empty list throws IndexOutOfBoundsException.
        imageFileList.removeAt(0)
        for (file in imageFileList) {
            if (file.isRecycle()) {
                // The update is keyed by this file's local id, so only its row gets the new
                // _original_data.
                file.rename { originalData: String, _: String ->
                    LocalSyncDataVisitor.updateById(
                        BitmapSizeAppender.contentValuesOf("_original_data", originalData),
                        file.mLocalId,
                    )
                }
                GLog.v("MetadataBackupProcessor", "[processOriginalDataConflict], rename $file")
            }
        }
    }
}
