/*
 * Lazy log-message supplier that returns a fixed text for a null UI bean.
 */
package com.oplus.aiunit.vision

object InitDataNullBeanLog : Function0<String?> {
    override fun invoke(): String? {
        return "onInitDataFinished, ui bean is null, return"
    }
}
