/*
 * Returns the same constant string each time it is invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

internal object AddWatermarkTag : () -> String? {
    override fun invoke(): String? {
        return TAG
    }

    private const val TAG = "[addWatermark]"
}
