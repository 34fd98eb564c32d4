package com.oplus.aiunit.vision

import java.util.function.Supplier

/** Log message built only when the log line is printed; [kind] tells the caller's case apart. */
class GeographicalScopeLogSupplier(private val code: Any?, private val kind: Int) : Supplier<String> {
    override fun get(): String = if (kind == 0) "countryCode differs from the camera address: $code" else "cityCode differs from the camera address: $code"
}
