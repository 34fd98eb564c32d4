/*
 * Decodes an OLive photo from a data source's file and publishes the results to the view model:
 * first the decoded data with a flag for the restore-original extension, then the path of an
 * exported temporary video. A missing file path or a null decode result ends the work with nothing
 * published. The restore flag comes from opening the file in a FileExtendedContainer and checking
 * for an extension entry.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.InputArgumentsVM
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.OLivePhotoDataSource
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.OlivePhotoEditInfo

class OLivePhotoDecodeCoroutine(
    private val source: DataSource,
    private val vm: InputArgumentsVM
) {
    suspend fun decode() {
        val filePath = source.filePath ?: return
        val create = OLiveDecode.create(filePath)
        val decode = create.decode()
        if (decode != null) {
            // A negative cover time is logged as an error and clamped, for example -1 becomes 0,
            // before the result is published.
            if (decode.coverTimeInUs < 0L) {
                GLog.e("InputArgumentsVM", 3, "[decodeOlivePhoto] decode coverTimeInUs is invalid")
                decode.coverTimeInUs = 0L
            }
            val supportRestoreOrigin = run {
                var hasSupportRestoreOriginalExt = false
                // use closes the container after the check, even on an exception; if the file
                // can't be opened, the flag stays false.
                FileExtendedContainer().use { container ->
                    if (container.setDataSource(filePath)) {
                        hasSupportRestoreOriginalExt = container.getExtensionData("olive.supportRestoreOriginal") != null
                        GLog.d("InputArgumentsVM", 3, OLivePhotoRestoreSupportLog(hasSupportRestoreOriginalExt))
                    } else {
                        GLog.e("InputArgumentsVM", 3, OLivePhotoOpenFailedLog)
                    }
                }
                hasSupportRestoreOriginalExt
            }

            // Each publish is skipped when its channel is null, and edit info is published only
            // when exportTempOliveVideo returns a file.
            vm.olivePhotoDataSourceChannel?.publish(OLivePhotoDataSource(create, decode, supportRestoreOrigin))
            vm.exportTempOliveVideo(create, decode, source)?.let {
                vm.olivePhotoEditInfoChannel?.publish(OlivePhotoEditInfo(it.absolutePath))
            }
        }
    }
}
