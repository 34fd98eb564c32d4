package com.oplus.aiunit.vision

/** Log message built only when the log line is printed; [kind] tells the caller's case apart. */
class GeographicalScopeLogSupplier(private val code: Any?, private val kind: Int) : () -> String? {
    override fun invoke(): String? = if (kind == 0) "countryCode differs from the camera address: $code" else "cityCode differs from the camera address: $code"
}
