/*
 * Runs preview pre-checks for a uri as a suspend block: it waits for the media to become valid,
 * then has all four pre-checks parse the uri and check sizes against the current preview bitmap.
 */
package com.oplus.aiunit.vision

import android.net.Uri
import com.oplus.gallery.photoeditor.base.PhotoPreCheck
import com.oplus.gallery.pictureeditorpage.app.preview.section.PreviewPreCheckSection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PreviewPreCheckCoroutine(
    private val uri: Uri,
    private val section: PreviewPreCheckSection
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Up to six tries 150 ms apart, at most about 900 ms of waiting; getMediaItem is requested
        // only on the first miss. If the uri never becomes valid, the parsing below still runs.
        for (i in 0..5) {
            if (!PhotoPreCheck.isValid(uri)) {
                if (i == 0) {
                    PhotoPreCheck.getMediaItem(uri)
                }
                delay(150)
            } else {
                break
            }
        }

        section.aiRepairPreCheck.parseUri(uri)
        section.aiFilterPreCheck.parseUri(uri)
        section.beautyPreCheck.parseUri(uri)
        section.mosaicPreCheck.parseUri(uri)

        // The bitmap is read once, after parsing, and shared by all four size checks.
        val bitmap = section.adapter.textureDrum.previewScreennail

        section.aiRepairPreCheck.ensureSizeValid(bitmap)
        section.aiFilterPreCheck.ensureSizeValid(bitmap)
        section.beautyPreCheck.ensureSizeValid(bitmap)
        section.mosaicPreCheck.ensureSizeValid(bitmap)
    }
}
