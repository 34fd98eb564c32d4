/*
 * Singleton log-message supplier that always returns the same fixed registration text.
 */
package com.oplus.aiunit.vision


object IntersectsArrayRegisterMessage : Function0<String?> {
    override fun invoke():String? {
        return "addIntersectsArrayFunction:register"
    }
}
