/*
 * Ignores the Int result it receives and always passes the stored secure intent to the share
 * action.
 */
package com.oplus.aiunit.vision

import android.content.Intent

internal class SecureShareCallback(
    private val handleShareAction: (Intent) -> Unit,
    private val secureIntent: Intent
) : Function1<Int, Unit> {
    override fun invoke(result: Int) {
        handleShareAction(secureIntent)
    }
}
