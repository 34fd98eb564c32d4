package com.oplus.aiunit.vision

import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.fileaccess.data.FileResponse
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoSaveResultInfo
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoSaver

/**
 * Media scan completion of a saved group photo (GroupPhotoSaver step 6, [kind] 6): the saved file's
 * item and album paths are looked up and reported with the scanned uri and the saved main image,
 * result code 0 (the same work as VisionCallbackDispatcher.onScanCompleted). The paths stay null when
 * no media item is found for the file; the result is still reported.
 */
class ScannerResultCallback(
    private val response: FileResponse,
    private val resultCallback: (GroupPhotoSaveResultInfo) -> Unit,
    private val saveParams: GroupPhotoSaver.SaveParams,
    @Suppress("unused") private val kind: Int
) : MediaStoreScannerHelper.OnScanCompletedListenerWrapper {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        val filePath = response.filePath
        val itemPath: Path? = LocalMediaDataHelper.preloadMediaItem(filePath)?.path
        val defaultSetPath: Path? = itemPath?.let { DataManager.getDefaultSetOf(it) }
        resultCallback(GroupPhotoSaveResultInfo(uri, itemPath, defaultSetPath, filePath, saveParams.srcMainImage, 0))
    }
}
