package com.oplus.gallery.foundation.util.ext

import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

// 主线程直接执行，否则在 context 中启动协程执行
fun CoroutineScope.runOrLaunch(context: CoroutineContext, block: () -> Unit) {
    // On the main thread block runs to completion before this returns; on any other thread it is
    // only queued, so callers cannot rely on it having run yet.
    if (ThreadUtils.isMainThread()) {
        block.invoke()
    } else {
        launch(context) { block.invoke() }
    }
}

fun CoroutineScope.runOnUIThreadImmediate(block: () -> Unit) = runOrLaunch(Dispatchers.UI.immediate, block)

fun runOnUiThread(scope: CoroutineScope = AppScope, block: () -> Unit) = scope.runOrLaunch(Dispatchers.UI, block)

fun runOnUiThreadImmediate(scope: CoroutineScope = AppScope, block: () -> Unit) =
    scope.runOrLaunch(Dispatchers.UI.immediate, block)

fun runOnWorkThread(
    scope: CoroutineScope = AppScope,
    dispatcher: CoroutineContext = Dispatchers.Default,
    block: () -> Unit
) {
    // This is the reverse of runOrLaunch. A main-thread caller is moved to dispatcher, while
    // any other thread runs block in place even if dispatcher names a different one.
    if (ThreadUtils.isMainThread()) {
        scope.launch(dispatcher) { block.invoke() }
    } else {
        block.invoke()
    }
}
