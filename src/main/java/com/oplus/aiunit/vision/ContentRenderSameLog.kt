/*
 * Log text noting that the content and render images match, so L&S is skipped.
 */
package com.oplus.aiunit.vision

/**
 * L&S内容和渲染相同消息
 *
 */
object ContentRenderSameLog : Function0<String> {
    override fun invoke() = "[canDoContentLns] content and render images are the same. no need to lns."
}
