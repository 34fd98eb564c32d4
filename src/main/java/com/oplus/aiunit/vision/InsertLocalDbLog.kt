/*
 * Builds the insertToLocalDB log line, where a null result prints as null.
 */
package com.oplus.aiunit.vision

import android.net.Uri

internal class InsertLocalDbLog(
    private val result: Uri?
) : Function0<String?> {
    override fun invoke(): String? = "insertToLocalDB: result = $result"
}
