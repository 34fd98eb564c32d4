/*
 * Installs itself as the process-wide default uncaught-exception handler when constructed, and
 * keeps whatever handler was installed before it. On a crash with type VIBRATION it first writes
 * the touch-node file. It then hands the exception to the saved handler, if there is one, so the
 * usual crash handling still runs.
 */
package com.valberen.vfxsdk.doodleengine.stylus

import com.oplus.touchnode.OplusTouchNodeManager

class CrashHandler(type: TaskType = TaskType.NONE) : Thread.UncaughtExceptionHandler {
    private var taskType: TaskType = TaskType.NONE

    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    init {
        taskType = type
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Each new instance saves the current default before replacing it, so constructing a
        // second one chains it in front of the first.
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    enum class TaskType {
        VIBRATION, NONE
    }

    fun vibrate() {
        OplusTouchNodeManager.getInstance().writeNodeFile(38, "2")
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        when (taskType) {
            // VIBRATION writes the node file, then passes the exception on to the previous
            // handler.
            TaskType.VIBRATION -> {
                try {
                    vibrate()
                } finally {
                    previousHandler?.uncaughtException(t, e)
                }
            }

            TaskType.NONE -> {
                previousHandler?.uncaughtException(t, e)
            }
        }
    }

    companion object{
    }
}
