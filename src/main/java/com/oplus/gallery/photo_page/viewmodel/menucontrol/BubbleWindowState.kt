package com.oplus.gallery.photo_page.viewmodel.menucontrol

/**
 * 气泡窗口的状态。
 */
data class BubbleWindowState(
    val eventId: Long,
    val eventTime: Long,
    val eventAction: BubbleAction
)
