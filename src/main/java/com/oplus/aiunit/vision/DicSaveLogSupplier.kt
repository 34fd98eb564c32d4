package com.oplus.aiunit.vision

/** Log message built only when the log line is printed; [kind] tells the caller's case apart. */
class DicSaveLogSupplier(private val saved: Boolean, private val type: Int, private val dic: Any?, private val kind: Int) : () -> String? {
    override fun invoke(): String? = if (kind == 0) "save synonyms dic to db, type=$type, result=$saved" else "save logic relation dic to db, type=$type, result=$saved"
}
