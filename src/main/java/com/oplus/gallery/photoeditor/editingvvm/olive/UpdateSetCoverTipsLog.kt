/*
 * Formats, on invoke, a log line showing the needUpdateSetCoverTips flag it was built with.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive

internal class UpdateSetCoverTipsLog(
    private val needUpdateSetCoverTips: Boolean
) : Function0<String> {
    override fun invoke(): String {
        return "[updateRecommendCoverTipsPosition] needUpdateSetCoverTips: $needUpdateSetCoverTips"
    }

}
