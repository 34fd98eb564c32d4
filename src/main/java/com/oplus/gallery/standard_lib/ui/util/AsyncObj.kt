/*
 * Builds a value once on the CPU dispatcher and delivers it to every callback queued through
 * getIt. getIt queues the callback under the lock, then starts the single load when no value is
 * held and none is running, or else posts delivery at once. The load stores obj and calls
 * notifyCallbacks, which drains the queue on the UI dispatcher under the same lock. destroy
 * empties the queue and drops the value, so the next getIt loads again.
 */
package com.oplus.gallery.standard_lib.ui.util

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.app.loggingExceptionHandler
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 生成一个数据，并把它存至变量上
 * @param objFun 生成数据的方法
 */
class AsyncObj<T> constructor(
  private val scope: CoroutineScope,
  private val tag: String = "AsyncObj",
  private val objFun: () -> T,
) {
  /** 存储的 object */
  @Volatile
  var obj: T? = null
    private set

  /** 回调 */
  private val callbackList: ArrayList<(result: T) -> Unit> = ArrayList()

  @Volatile
  private var isLoading = false
  private val reentrantLock = ReentrantLock()

  companion object {
    private const val TAG = "AsyncObj"
  }

  /** notifyCallback */
  fun notifyCallbacks() {
    GLog.d(tag, "notifyCallback")
    scope.launch(Dispatchers.UI.immediate) {
      reentrantLock.withLock {
        GLog.d(TAG, "notifyCallback: ")
        // Callbacks run from a snapshot, so one that calls getIt again adds to the emptied list
        // and is served by a later notify, not this loop.
        val callbacks = ArrayList(callbackList)
        callbackList.clear()
        callbacks.forEach {
          // If obj was cleared by destroy, callbacks are skipped but still dropped.
          it(obj?.apply { this } ?: return@forEach)
        }
      }
    }
  }

  /** destroy */
  fun destroy() {
    GLog.d(tag, "destroy")
    reentrantLock.withLock {
      callbackList.clear()
      isLoading = false
      obj = null
    }
  }

  /** 获取 */
  fun getIt(func: (result: T) -> Unit) {
    reentrantLock.withLock {
      GLog.d(tag, "getIt: obj:$obj isLoading:$isLoading")
      callbackList.add(func)

      if (obj == null) {
        // A getIt during a running load only queues its callback, which that load's notify will
        // deliver.
        if (isLoading) {
          return
        }
        isLoading = true
        scope.launch(Dispatchers.CPU + loggingExceptionHandler) {
          try {
            obj = objFun.invoke()
          } finally {
            // If objFun throws, isLoading still resets but notify is skipped, so queued callbacks
            // wait for a later getIt to start a new load.
            isLoading = false
          }
          notifyCallbacks()
        }
      }
      else {
        notifyCallbacks()
      }
    }
  }
}
