/*
 * Exposes a fixed log line as a shared singleton message provider.
 */
package com.oplus.aiunit.vision

// 焦点缩略图数据日志
internal fun focusSlotViewData(): () -> String = { "PhotoMenuControlViewModel.focusSlotViewData" }
object FocusSlotViewDataMessage : () -> String by focusSlotViewData()
