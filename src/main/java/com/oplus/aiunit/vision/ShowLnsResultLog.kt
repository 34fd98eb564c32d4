/*
 * Singleton that supplies a fixed log message for showing the LnS result view.
 */
package com.oplus.aiunit.vision

/**
 * 显示LnS结果视图的LOG打印内容
 */
object ShowLnsResultLog : Function0<String> {
    override fun invoke(): String {
        return "[showLnSResultView] show LnSResultView"
    }
}
