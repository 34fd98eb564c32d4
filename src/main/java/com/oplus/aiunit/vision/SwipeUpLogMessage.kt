package com.oplus.aiunit.vision

/**
 * 通知上滑
 */
internal fun onSwipeUp(): () -> String = { "[onSwipeUp] notify onSwipeUp" }
