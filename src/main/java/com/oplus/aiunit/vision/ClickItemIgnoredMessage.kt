/*
 * Supplies a lazily built log line saying that a click at the given position was skipped while a
 * scroll was being interrupted.
 */
package com.oplus.aiunit.vision

/**
 * 滚动被打断时忽略点击的日志
 */
internal fun performClickItem(position: Int): () -> String = {
    "[performClickItem] ignore, position=$position, isCurrentInterruptingScroll=true"
}

class ClickItemIgnoredMessage(position: Int) : () -> String by performClickItem(position)
