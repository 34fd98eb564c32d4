/*
 * Provides a constant, lazily evaluated log line for leaving touch handling when video is ignored.
 */
package com.oplus.aiunit.vision

/**
 * 忽略视频时退出触摸处理的日志
 */
internal fun processShortLongEvent(): () -> String = {
    "[processShortLongEvent] shouldIgnoreVideo=true exit touch handle"
}

object ShortLongEventIgnoredMessage : () -> String by processShortLongEvent()
