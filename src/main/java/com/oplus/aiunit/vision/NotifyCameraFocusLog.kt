/*
 * Formats the focus media id, taken as the list's first element, and the whole id list.
 */
package com.oplus.aiunit.vision

internal class NotifyCameraFocusLog(private val quickMediaIdList: ArrayList<Int>): () -> String? {
    override fun invoke(): String? = "<notifyCameraIfNeed> focusMediaId=${quickMediaIdList[0]} quickMediaIdList=$quickMediaIdList"
}
