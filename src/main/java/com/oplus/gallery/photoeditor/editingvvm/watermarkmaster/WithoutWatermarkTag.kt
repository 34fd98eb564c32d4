package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

/**
 * Returns the same constant log message on every call, never null.
 */
internal object WithoutWatermarkTag : () -> String? {
    override fun invoke(): String? {
        return TAG
    }

    private const val TAG = "has not get withoutWatermarkBitmap,send request to pipeline"
}
