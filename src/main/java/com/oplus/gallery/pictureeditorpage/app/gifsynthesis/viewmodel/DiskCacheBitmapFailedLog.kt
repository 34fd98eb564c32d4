/*
 * Supplies the fixed message, built only when logged, for a failed bitmap lookup.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

internal object DiskCacheBitmapFailedLog : () -> String {
    override fun invoke(): String = "[getBitmapResFromDisCache] failed to get bitmap."
}
