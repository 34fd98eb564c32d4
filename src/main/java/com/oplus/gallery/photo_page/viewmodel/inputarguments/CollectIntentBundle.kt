/*
 * Formats a held intent and bundle, either of which may be null, into one "[collect]" log line
 * when invoked.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

import android.content.Intent
import android.os.Bundle
import kotlin.jvm.functions.Function0

class CollectIntentBundle(
    private val intent: Intent?,
    private val bundle: Bundle?
) : Function0<String?> {
    override fun invoke(): String? = "[collect] intent=$intent, bundle=$bundle"
}
