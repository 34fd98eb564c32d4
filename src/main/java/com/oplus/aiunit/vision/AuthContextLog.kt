/*
 * Builds an auth log line showing the context's text, or null.
 */
package com.oplus.aiunit.vision

import android.content.Context

class AuthContextLog(
    private val context: Context?,
) : () -> String {
    override fun invoke(): String = "[initAuth] context is null:$context"
}
