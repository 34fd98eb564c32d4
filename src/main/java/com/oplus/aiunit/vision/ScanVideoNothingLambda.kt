/*
 * Returns the same fixed string on every invoke; holds no state.
 */
package com.oplus.aiunit.vision

object ScanVideoNothingLambda : Function0<String> {
    override fun invoke(): String {
        return "scanVideo. Nothing insert or update. "
    }
}
