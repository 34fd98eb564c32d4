package com.oplus.aiunit.vision

import android.net.Uri
import com.oplus.gallery.business_lib.menuoperation.item.HEIFImageTransformOperation
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.standard_lib.scheduler.JobContext

/**
 * The job a canceled HEIF transform submits once saving ends: the transcoded copy is removed again.
 */
class HEIFImageTransformOperationSaveJobCallback(
    private val operation: HEIFImageTransformOperation,
    private val filePath: String,
    private val result: Uri,
    private val albumPath: Path,
) : (JobContext) -> Unit {
    override fun invoke(jc: JobContext) {
        operation.deleteSavedImageIfNeed(filePath, result, albumPath.toString())
    }
}
