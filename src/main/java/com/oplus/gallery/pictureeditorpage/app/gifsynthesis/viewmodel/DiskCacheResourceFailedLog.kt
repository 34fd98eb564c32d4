/*
 * Supplies the fixed message, built only when logged, for a failed bitmap resource lookup.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

internal object DiskCacheResourceFailedLog : () -> String {
    override fun invoke(): String = "[getBitmapResourceFromDisCache] failed to get bitmap."
}
