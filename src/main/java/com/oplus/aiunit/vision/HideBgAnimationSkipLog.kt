/*
 * Singleton that supplies a fixed log message for skipping the background hide animation when it
 * is not showing.
 */
package com.oplus.aiunit.vision

/**
 * 尝试隐藏背景动画，但当前并未显示时的LOG打印内容
 */
object HideBgAnimationSkipLog : Function0<String> {
    override fun invoke(): String {
        return "[startHideBgAnimation] skip, not showing"
    }
}
