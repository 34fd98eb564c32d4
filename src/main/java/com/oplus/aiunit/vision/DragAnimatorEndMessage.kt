/*
 * Supplies a fixed log message for the drag animator's end callback.
 */
package com.oplus.aiunit.vision

/**
 * [startDragAnimator]
 */
object DragAnimatorEndMessage : Function0<String?> {
    override fun invoke(): String? = "[startDragAnimator],doOnEnd"
}
