/*
 * Singleton log-message supplier that always returns one fixed method-name text.
 */
package com.oplus.aiunit.vision

object CreatePreviewSectionsLog : Function0<String?> {
    override fun invoke(): String {
        return "createPreviewSectionsForMultiDisplay"
    }
}
