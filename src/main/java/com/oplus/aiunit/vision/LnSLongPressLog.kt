/*
 * Supplies a fixed log line for refusing to create the LnS result view while olive is handling a
 * long press.
 */
package com.oplus.aiunit.vision

data object LnSLongPressLog : Function0<String> {
    override fun invoke(): String {
        return "[onLnSLaunchParamsChanged] can't create LnSResultView because olive is long press handling."
    }
}
