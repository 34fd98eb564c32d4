package com.oplus.gallery.photo_page.viewmodel.menucontrol

import android.graphics.drawable.Drawable
import android.os.Bundle

/**
 * 气泡行为抽象，由业务提供。
 */
data class BubbleAction(
    val actionPreview: Drawable,
    val payload: Bundle? = null,
    val onAction: (BubbleAction) -> Unit
)
