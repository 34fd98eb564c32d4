/*
 * Sink for the preview cover: it logs the bitmap size, hands the bitmap and the frame's gain
 * bitmap to coverResult, then re-emits the parametric records through the view model.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink.HdrMetadataFrame
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.priority

class PreviewCoverBitmapSink(
    private val coverResult: (Bitmap?, Bitmap?) -> Unit,
    private val parametricRecordList: List<OperatingRecord>,
    private val vm: OliveVM
) : (Bitmap, HdrMetadataFrame?) -> Unit {
    override fun invoke(picture: Bitmap, frame: HdrMetadataFrame?) {
        GLog.d("OliveVM", 3, PreviewBitmapSizeLog(picture))
        coverResult(picture, frame?.gainBitmap)
        // Ascending sort then reversal emits the highest priority first, with each record as a
        // recorded step.
        parametricRecordList.sortedBy { it.priority() }.reversed()
            .forEach { record -> vm.emitRecord(record, recordStep = true) }
    }
}
