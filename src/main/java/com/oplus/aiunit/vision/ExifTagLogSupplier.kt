package com.oplus.aiunit.vision

/** Log message built only when the log line is printed; [kind] tells the caller's case apart. */
class ExifTagLogSupplier(private val path: Any?, private val tag: Any?, private val kind: Int) : () -> String? {
    override fun invoke(): String? = if (kind == 1) "exif tag written, path=${com.oplus.gallery.foundation.util.mask.PathMask.mask(path?.toString())}, tag=$tag" else "exif tag, path=${com.oplus.gallery.foundation.util.mask.PathMask.mask(path?.toString())}, tag=$tag"
}
