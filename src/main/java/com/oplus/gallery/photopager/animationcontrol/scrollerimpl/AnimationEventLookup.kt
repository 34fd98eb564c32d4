/*
 * Holds an integer animation state and sorts its low three bits into one of four event kinds;
 * AbsScrollerAnimControl treats kinds 1 and 2 as animating.
 */
package com.oplus.gallery.photopager.animationcontrol.scrollerimpl

class AnimationEventLookup {
    private companion object {
        const val STATE_FLAG_UP_MASK = 0x07

        const val STATE_FLAG_GO_DOWN = 0
        const val STATE_FLAG_FRAMING = 1
        const val STATE_FLAG_STARTING = 2
        const val STATE_FLAG_COMPLETE = 3
    }

    var state: Int = 0

    /**
     * 根据状态的低三位返回对应的动画事件类别
     */
    fun classifyState(): Int {
        // 0 is going down, 4 is complete, bit 0 without bit 1 is framing, and any value with bit 1
        // is starting; e.g. 0x0D masks to 5, which is framing.
        return when ((state and STATE_FLAG_UP_MASK).toUInt()) {
            0u -> STATE_FLAG_GO_DOWN
            1u, 5u -> STATE_FLAG_FRAMING
            4u -> STATE_FLAG_COMPLETE
            2u, 3u, 6u, 7u -> STATE_FLAG_STARTING
            else -> throw IllegalMonitorStateException(
                "Animation state bits is overflow, check your state flow mask"
            )
        }
    }
}
