/*
 * Builds the log text for a slot invalidation notice, so slot 8 gives "[notifySlotInvalidate]
 * notify slot invalidate: 8".
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * 日志”`[notifySlotInvalidate] notify slot invalidate: `“。
 * [PhotoPagerSection.notifySlotInvalidate]。
 */
private class SlotInvalidateNotifyLog(
    val slot: Int,
) : Function0<String> {
    override fun invoke(): String {
        return buildString {
            append("[notifySlotInvalidate] notify slot invalidate: ")
            append(slot)
        }
    }
}
