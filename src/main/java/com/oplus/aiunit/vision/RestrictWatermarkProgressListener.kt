package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.cloud.RestrictWatermarkMetadata
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.restrict.RestrictWatermarkLoadingTemplate
import kotlin.jvm.internal.Ref

/**
 * Download progress listener for restrict watermark loading.
 *
 * @param mode 0 forwards progress to [RestrictWatermarkLoadingTemplate.onJsonDownloadProgress],
 * any other value to [RestrictWatermarkLoadingTemplate.onImageDownloadProgress]
 */
class RestrictWatermarkProgressListener(
    private val progressRef: Ref.FloatRef,
    private val loadingTemplate: RestrictWatermarkLoadingTemplate,
    private val watermarkMetadata: RestrictWatermarkMetadata,
    private val mode: Int,
) : ProgressListener {

    /**
     * downloaded and total go through untouched (finished is not used); the only state held is the
     * shared progress reference handed on.
     */
    override fun progress(downloaded: Long, total: Long, finished: Boolean) {
        when (mode) {
            // Only mode 0 selects the JSON path; every other value, negatives included, goes to
            // the image path.
            0 -> loadingTemplate.onJsonDownloadProgress(
                progressRef, watermarkMetadata, downloaded, total
            )
            else -> loadingTemplate.onImageDownloadProgress(
                progressRef, watermarkMetadata, downloaded, total
            )
        }
    }
}
