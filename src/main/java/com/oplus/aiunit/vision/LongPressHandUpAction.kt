/*
 * Adapts the section to a Function0, so each invocation calls onLongPressHandUp; it keeps no
 * state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

/**
 * @description 长按抬手时通知 [PhotoLnSSection] 处理。
 */
class LongPressHandUpAction(private val section: PhotoLnSSection) : Function0<Unit> {
    override fun invoke() {
        section.onLongPressHandUp()
    }
}
