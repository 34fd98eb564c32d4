/*
 * Bridges a loader callback to a suspended coroutine. onLoaded first marks the optional deferred
 * as done, then resumes the waiting continuation with the bitmap, which may be null.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import android.graphics.Bitmap

import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader.BitmapCallback

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred

internal class BitmapLoadCallback(
    private val deferred: CompletableDeferred<Boolean>?,
    private val continuation: CancellableContinuation<Bitmap?>
) : BitmapCallback {
    override fun onLoaded(bitmap: Bitmap?) {
        deferred?.complete(true)
        continuation.resume(bitmap)
    }
}
