/*
 * Wraps the view model's callback-based save of a composed bitmap in a cold Flow of save results.
 * Each collection starts one save. When the save callback fires, it logs the elapsed time and
 * passes the code, path, uri and the flow's channel to the async or the sync handler. The flow
 * stays open until the channel is closed or the collector cancels.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSSaveResult
import com.oplus.gallery.photo_page.viewmodel.liftandshift.PhotoLnSViewModel
import com.oplus.gallery.standard_lib.file.UriType
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

private const val TAG = "PhotoLnSViewModel"

fun PhotoLnSViewModel.saveComposedBitmapFlow(
    bitmap: Bitmap,
    exportDirectoryName: String,
    exportFileName: String,
    isAsyncSave: Boolean,
    uriType: UriType
): Flow<LnSSaveResult> = callbackFlow {
    // Taken before the save starts, so the callback can log the whole save duration.
    val saveStartTime = System.currentTimeMillis()
    saveComposedBitmap(
        bitmap,
        exportDirectoryName,
        exportFileName,
        isAsyncSave,
        uriType
    ) { code, path, uri ->
        GLog.d(TAG) {
            val builder = StringBuilder("[performSaveFile] saveCostMills: ")
            CostTimeLog.appendCostTime(saveStartTime, builder, ", isAsyncSave: ")
            builder.append(isAsyncSave).append(", uriType: ").append(uriType).toString()
        }
        // The same isAsyncSave flag that was passed to saveComposedBitmap also chooses the
        // handler, so the save mode and its result handling always match.
        if (isAsyncSave) {
            handleAsyncSaveCallback(code, path, uri, channel)
        } else {
            handleSaveCallback(code, path, uri, channel)
        }
    }
    // Suspends until the channel closes; without it, callbackFlow fails with an
    // IllegalStateException once the block returns before the callback has fired.
    awaitClose { GLog.d(TAG) { "[performSaveFile] awaitClose" } }
}
