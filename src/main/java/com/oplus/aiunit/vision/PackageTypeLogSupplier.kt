package com.oplus.aiunit.vision

/** Log message built only when the log line is printed. */
class PackageTypeLogSupplier(private val outputPackage: Any?, private val kind: Int) : () -> String? {
    override fun invoke(): String? = "unexpected output package type: $outputPackage"
}
