package com.oplus.aiunit.vision

/**
 * 执行结束
 */
internal fun doneCallbackAdapter(onDone: () -> Unit): (Int, String?) -> Unit = { _: Int, _: String? ->
    onDone()
}
