package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace

/**
 * Runs an action of HdrVideoTransformChannel inside a trace section, logging errors and time spent
 */
internal class HdrVideoTraceJob(
  private val functionTag: String,
  private val runAction: () -> Unit,
  private val errorAction: ((Throwable) -> Unit)?
) {

  fun run() {
    // The functionTag suffix gives each action its own trace section name.
    GTrace.trace("HdrVideoTransformChannel_$functionTag", TimedRunAction(runAction, errorAction, functionTag))
  }

  private class TimedRunAction(
    private val runAction: () -> Unit,
    private val errorAction: ((Throwable) -> Unit)?,
    private val functionTag: String,
  ) : () -> Unit {
    override fun invoke() {
      val start = System.currentTimeMillis()
      // The failure is logged and passed to errorAction when one is given. It is never rethrown,
      // so the time spent is logged whether or not the action fails.
      runCatching(runAction).onFailure {
        GLog.e(TAG, 3, TransformErrorLog(functionTag, it))
        errorAction?.invoke(it)
      }
      GLog.d(TAG, 3, TimeSpentLog(functionTag, start))
    }

    /**
     * Log class for transform error.
     * @param functionTag function name
     * @param throwable error
     */
    private class TransformErrorLog(private val functionTag: String, private val throwable: Throwable) : () -> String {
      override fun invoke(): String =
        "<$functionTag>  transform error $throwable"
    }

    /**
     * Log class for timeSpent.
     * @param functionTag function name
     * @param start start time
     */
    private class TimeSpentLog(private val functionTag: String, private val start: Long) : () -> String {
      override fun invoke(): String {
        // Elapsed time is computed when this message is built, so any delay before the logger
        // invokes it is included.
        return "<$functionTag> timeSpent ${(System.currentTimeMillis() - start)}"
      }
    }
  }

  companion object {
    private const val TAG: String = "HdrVideoTransformChannel"
  }
}
