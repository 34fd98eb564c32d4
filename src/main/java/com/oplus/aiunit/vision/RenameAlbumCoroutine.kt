/*
 * Renames the custom album behind a copy operation. It resolves the album's bucket path and ids,
 * renames it with the current time, then reloads the first matching album and passes its new
 * display name to cloud sync.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.menuoperation.helper.RenameAlbumHelper
import com.oplus.gallery.business_lib.menuoperation.item.CopyToOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.standard_lib.file.Dir
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import java.util.Calendar

fun renameAlbum(operation: CopyToOperation, targetCustomAlbumName: String) {
    // targetAlbumName must be set. A null value throws NullPointerException here, before anything
    // is renamed.
    val bucketPath = Dir.MYALBUMS.makeBucketPath(operation.targetAlbumName!!)
    val bucketIds = FilePathUtils.getBucketIds(bucketPath)
    // The current wall-clock time in milliseconds is passed with the rename.
    RenameAlbumHelper.doRename(bucketIds, bucketPath, targetCustomAlbumName, Calendar.getInstance().timeInMillis)
    // The follow-up only runs when at least one bucket id exists. Only the first id is used to
    // build the album path. If that path does not resolve to a MediaAlbum, the sync step is
    // skipped.
    if (bucketIds.isNotEmpty()) (Path.fromString(SourceConstants.Local.PATH_ALBUM_ANY_ALL.toString() + '/'.toString() + bucketIds[0]).getObject() as? MediaAlbum)
        ?.let {
            // Reloads first, so the album handed to updateAlbumDisplayName carries its state after
            // the rename.
            it.reload()
            ApiDmManager.getCloudSyncDM().updateAlbumDisplayName(it)
        }
}
