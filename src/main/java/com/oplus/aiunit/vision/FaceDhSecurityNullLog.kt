package com.oplus.aiunit.vision

/**
 * Returns a constant message stating that the face dh Security query gave null.
 */
object FaceDhSecurityNullLog : Function0<String> {
    override fun invoke(): String {
        return "query face dh Security is null"
    }
}
