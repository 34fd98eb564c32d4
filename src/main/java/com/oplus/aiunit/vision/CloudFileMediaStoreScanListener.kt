/*
 * Handles the media scanner's completion callback for a newly inserted cloud file. It logs how
 * long the scan took since startTime and stores the scanned uri in the shared FileResponse. When
 * trashAfterScan is set, it also marks the row as trashed through a one-operation batch on the
 * "media" authority. It then resolves the uri back to a file path, written into the caller's Ref
 * holder and, when non-empty, into response.file.
 */
package com.oplus.aiunit.vision

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.net.Uri
import android.text.TextUtils
import com.oplus.gallery.foundation.fileaccess.data.FileResponse
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlin.jvm.internal.Ref

/**
 * Updates [response] with the scanned uri and, if [trashAfterScan] is set, marks the media as trashed
 * and stores its final path in [finalFilePath].
 */
internal class CloudFileMediaStoreScanListener(
    private val startTime: Long,
    private val response: FileResponse,
    private val trashAfterScan: Boolean,
    private val finalFilePath: Ref.ObjectRef<String?>,
) : MediaStoreScannerHelper.OnScanCompletedListenerWrapper {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        GLog.d(
            "CloudFileOperation",
            3,
            "insertToMediaStore: scan file cost = ${GLog.getTime(startTime)} uri is $uri"
        )
        // A null uri skips every update, so response and finalFilePath keep whatever they held
        // before.
        uri?.let {
            response.setUri(it)
            // 新建的媒体若为trash，重扫后设置为trash
            if (trashAfterScan) {
                val values = ContentValues()
                values.put("is_trashed", 1)
                val op =
                    ContentProviderOperation.newUpdate(it).withValues(values).build()
                val ops = ArrayList<ContentProviderOperation>()
                ops.add(op)
                // A failure of applyBatch is only logged and not rethrown, so the path lookup
                // below still runs even if the row was not marked trashed.
                runCatching {
                    ContextGetter.context.contentResolver.applyBatch(
                        "media",
                        ops
                    )
                }.exceptionOrNull()?.let { e -> GLog.d("CloudFileOperation", 3, "moveFileByWriteStreams: $e") }
                // The path is resolved only on the trash branch; an empty result leaves
                // response.file unchanged.
                finalFilePath.element = MediaStoreUriHelper.getFilePathByUri(it)
                if (!TextUtils.isEmpty(finalFilePath.element)) {
                    response.file = File(finalFilePath.element)
                }
            }
        }
    }
}
