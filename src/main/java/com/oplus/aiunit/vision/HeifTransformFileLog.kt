package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class HeifTransformFileLog(private val file: com.oplus.gallery.standard_lib.file.File) : () -> String? {
    override fun invoke(): String? = "transform done, file=${com.oplus.gallery.foundation.util.mask.PathMask.mask(file.absolutePath)}"
}
