package com.oplus.gallery.foundation.uikit.app

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.core.util.Pools
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * 通过Handler异步加载View
 */
public class AsyncLayoutInflaterUseHandler @UiThread constructor(context: Context) {
    private val handler: Handler
    internal val inflater: LayoutInflater
    internal val inflateThread: InflateThread

    /**
     * Bare tag names are tried under these framework prefixes first. The base class then falls
     * back to android.view., so a ClassNotFoundException just moves on to the next prefix.
     */
    private class BasicInflater(context: Context?) : LayoutInflater(context) {

        override fun cloneInContext(newContext: Context): LayoutInflater {
            return BasicInflater(newContext)
        }

        @Throws(ClassNotFoundException::class)
        override fun onCreateView(name: String, attrs: AttributeSet): View {
            for (prefix in packagePrefixes) {
                try {
                    val view = createView(name, prefix, attrs)
                    if (view != null) {
                        return view
                    }
                } catch (e: ClassNotFoundException) {
                    // In this case we want to let the base class take a crack
                    // at it.
                }
            }
            return super.onCreateView(name, attrs)
        }

        companion object {
            private val packagePrefixes = arrayOf(
                "android.widget.",
                "android.webkit.",
                "android.app."
            )
        }
    }

    init {
        inflater = BasicInflater(context)
        inflateThread = InflateThread.getInstance()
        // Handler without a Looper binds to the calling thread, which is why the constructor must
        // run on the UI thread; results are delivered there.
        handler = Handler(CallbackHandler())
    }

    /**
     * Asynchronously inflates the view hierarchy defined in the specified layout
     * resource. The view is inflated on a background thread and the result is
     * delivered to the specified listener. You must keep a strong reference to
     * the inflater until the callback is executed.
     *
     * @param resId The resource ID to inflate
     * @param parent The parent that the resulting view hierarchy will be attached to. This
     * argument is optional and can be `null` if no parent is desired.
     * @param callback The callback to invoke when the inflation is complete
     */
    @UiThread
    fun inflate(
        @LayoutRes resId: Int,
        parent: ViewGroup?,
        callback: OnInflateFinishedListener,
    ) {
        // Requests are reused from a pool that keeps up to 10; when the pool is empty, a new
        // request is made.
        val request = inflateThread.requestPool.acquire() ?: InflateRequest()
        request.apply {
            inflaterUseHandler = this@AsyncLayoutInflaterUseHandler
            this.resId = resId
            this.parent = parent
            this.callback = callback
        }
        inflateThread.enqueue(request)
    }

    public interface OnInflateFinishedListener {
        /**
         * Invoked when the inflate request is complete. This method is invoked on the
         * UI thread.
         *
         * @param view The inflated view
         * @param resid The resource used to inflate the view (same as initially requested)
         * @param parent The parent the view should be attached to (same as initially requested)
         */
        public fun onInflateFinished(view: View, @LayoutRes resid: Int, parent: ViewGroup?)
    }

    internal class InflateRequest : Runnable {
        var inflaterUseHandler: AsyncLayoutInflaterUseHandler? = null
        var resId = 0
        var parent: ViewGroup? = null
        var callback: OnInflateFinishedListener? = null
        var view: View? = null

        override fun run() {
            try {
                // attachToRoot is false: the parent only supplies layout params, and attaching is
                // left to the caller on the UI thread.
                view = inflaterUseHandler?.inflater?.inflate(resId, parent, false)
                GLog.d(LOG_TAG, "InflateRequest:run: success" + view)
            } catch (th: Throwable) {
                // The view stays null, which makes the UI thread inflate it again.
                GLog.w(LOG_TAG, "Failed to inflate resource in the background! Retrying on the UI thread", th)
            }
            // Posts back whether inflation succeeded or failed, so the callback and the pool
            // release always happen on the UI handler.
            Message.obtain(inflaterUseHandler?.handler, 0, this).sendToTarget()
        }
    }

    internal class InflateThread : HandlerThread("InflateThread") {
        val requestPool = Pools.SynchronizedPool<InflateRequest>(10)
        var handler: Handler? = null

        fun enqueue(request: InflateRequest) {
            // Created on first use; getLooper waits until the started thread has prepared its
            // looper.
            if (handler == null) {
                handler = Handler(looper)
            }
            handler?.post(request)
        }

        companion object {
            private val instance: InflateThread = InflateThread()

            fun getInstance(): InflateThread {
                return instance
            }

            init {
                // A single thread is shared by the whole process and starts when this class is
                // first loaded.
                instance.start()
            }
        }

    }

    companion object {
        private const val LOG_TAG = "AsyncLayoutInflaterUseHandler"

        @WorkerThread
        internal fun initThread() {
            // Touching the instance loads the class, and loading it starts the thread.
            val instance = InflateThread.getInstance()
            GLog.d(LOG_TAG) { "initThread:$instance" }
        }
    }

    private inner class CallbackHandler : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            val request = msg.obj as InflateRequest
            var view = request.view
            if (view == null) {
                // Perform inflation on the UI thread if the background version failed
                view = inflater.inflate(request.resId, request.parent, false)
            }
            request.callback?.onInflateFinished(view, request.resId, request.parent)
            // Fields are cleared before pooling so a reused request keeps no stale view, parent,
            // listener or inflater.
            request.callback = null
            request.inflaterUseHandler = null
            request.resId = 0
            request.parent = null
            request.view = null
            inflateThread.requestPool.release(request)
            return true
        }
    }
}
