/*
 * Forwards three drag lifecycle actions from a View to injected callbacks: start, drop, and end,
 * which receives the drag result.
 */
package com.oplus.gallery.framework.abilities.draganddrop.dragevent

import android.view.DragEvent
import android.view.View
import com.oplus.gallery.addon.wrapper.view.DragEventWrapper
import com.oplus.gallery.foundation.util.debug.GLog

/** 接收到拖拽开始、拖放、拖拽结束事件的代理 */
class DragEventProxy(
    private val onStarted: () -> Unit,
    private val onDrop: () -> Unit,
    private val onEnded: (Boolean) -> Unit,
) : View.OnDragListener {
    override fun onDrag(v: View, event: DragEvent): Boolean {
        when (event.action) {
            // Returning true on start makes this view keep receiving the later events of the same
            // drag.
            DragEvent.ACTION_DRAG_STARTED -> {
                onStarted.invoke()
                return true
            }

            DragEvent.ACTION_DROP -> {
                onDrop.invoke()
            }

            // The drag surface is released after onEnded runs, and any Throwable from the wrapper
            // is logged and swallowed so the listener still returns normally.
            DragEvent.ACTION_DRAG_ENDED -> {
                onEnded.invoke(event.result)
                try {
                    DragEventWrapper.getDragSurface(event)?.release()
                } catch (ex: Throwable) {
                    GLog.e(TAG, "<onDrag> drag finish, but release surface fail!")
                }
            }
        }
        return false
    }

    companion object {
        private const val TAG = "DragEventProxy"
    }
}
