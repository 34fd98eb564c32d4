/*
 * Formats, on invoke, a log line with the needUpdateOriginal flag passed at construction.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

internal class UpdateOriginalNeededLog(
    private val needUpdateOriginal: Boolean
) : Function0<String> {
    override fun invoke(): String {
        return "[updateRecommendCoverTipsPosition] needUpdateOriginal: $needUpdateOriginal"
    }

}
