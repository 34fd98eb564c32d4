/*
 * Returns a fixed message reporting a null ability whenever it is invoked.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

internal object LoadRestrictStyleTag : () -> String? {
    override fun invoke(): String? {
        return TAG
    }

    private const val TAG = "[loadRestrictStyleListViewDataAsync] ability is null"
}
