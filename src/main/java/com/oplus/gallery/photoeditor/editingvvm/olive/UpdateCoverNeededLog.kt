/*
 * Formats, on invoke, a log line with the needUpdateCover flag captured at construction.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

internal class UpdateCoverNeededLog(private val needUpdateCover: Boolean) : Function0<String> {
    override fun invoke(): String = "[updateRecommendCoverTipsPosition] needUpdateCover: $needUpdateCover"
}
