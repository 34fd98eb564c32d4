/*
 * Supplies, when invoked, a fixed message for logging an invalid duration.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

internal object InvalidDurationLog : Function0<String> {
    override fun invoke(): String = "[updateRecommendCoverTipsPosition] duration is invalid"
}
