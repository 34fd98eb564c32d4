package com.oplus.aiunit.vision

import android.net.Uri
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSSaveResult
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnSSaveResultCode
import kotlin.jvm.internal.Ref

/**
 * Writes the scan result into resultRef. Mode 0 stores the raw uri, even null; any other mode
 * stores a save result.
 */
class MediaUriScanListener(
    @JvmField val resultRef: Ref.ObjectRef<Any?>,
    @JvmField val mode: Int
) : MediaStoreScannerHelper.OnScanCompletedListenerWrapper {

    /** Handles the completion of a media scan operation.
     *
     * @param path The path that was scanned.
     * @param uri The URI of the scanned media, or null.
     */
    override fun onScanCompleted(path: String?, uri: Uri?) {
        when (mode) {
            0 -> {
                resultRef.element = uri
                return
            }
            else -> {
                // A null uri leaves resultRef untouched in this mode, so the caller still sees
                // whatever was there before.
                if (uri != null) {
                    resultRef.element = LnSSaveResult(LnSSaveResultCode.SAVE_SUCCESS, uri)
                }
                return
            }
        }
    }
}
