/*
 * Stores the scan detection rectangles, null included, in the DetectingVM, then calls
 * saveForTracking so tracking sees the new result.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import com.oplus.gallery.photoeditor.editingvvm.detect.DetectingVM

internal class ScanDetectResultCallback(private val detectingVM: DetectingVM) :
    Function1<List<Rect>?, Unit> {

    override fun invoke(rectList: List<Rect>?) {
        detectingVM.setScanningDetectResult(rectList)
        detectingVM.saveForTracking()
    }
}
