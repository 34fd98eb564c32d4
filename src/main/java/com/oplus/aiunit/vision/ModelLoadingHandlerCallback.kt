/*
 * Periodic watchdog for a model loading template, running on the given handler thread: each
 * message whose what is 1 checks whether the task may go on. If it is not allowed, the template is
 * cancelled, pending checks are removed and the thread quits. If the task is no longer running,
 * only the checks are removed and the thread quits. Otherwise the check posts itself again after
 * ten seconds.
 */
package com.oplus.aiunit.vision

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.download.template.ModelLoadingTemplate
import kotlin.jvm.internal.Ref

class ModelLoadingHandlerCallback(
    private val template: ModelLoadingTemplate,
    private val handlerRef: Ref.ObjectRef<Any?>,
    MSG_TIMEOUT: Int,
    private val handlerThread: HandlerThread,
) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == 1) {
            // The double-bang throws if the template has no allowContinueAction set.
            if (!template.allowContinueAction!!.invoke()) {
                GLog.w(template.tag, "checkAllowContinue, cancel and exit task.")
                template.cancel()
                (handlerRef.element as Handler?)?.run {
                    removeMessages(1)
                }
                handlerThread.quit()
                return false
            }
            if (!template.isRunning) {
                (handlerRef.element as Handler?)?.run {
                    removeMessages(1)
                }
                handlerThread.quit()
                GLog.d(template.tag, "checkAllowContinue, exit looper")
            } else {
                (handlerRef.element as Handler?)?.run {
                    // 1000 * 10L is 10,000 ms; nothing is scheduled while the shared handler ref
                    // is null.
                    sendEmptyMessageDelayed(1, 1000 * 10L)
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false
    }
}
